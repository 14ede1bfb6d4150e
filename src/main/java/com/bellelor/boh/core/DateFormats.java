package com.bellelor.boh.core;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public interface DateFormats
{
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    
    public static final String TIME_COMP_FORMAT = "yyyy-MM-dd HH:mm:ss SSS";
    
    public static final DateFormat DATE_FORMATER = new SimpleDateFormat(DATE_FORMAT); 
    
    public static final DateFormat TIME_FORMATER = new SimpleDateFormat(TIME_FORMAT);
    
    public static final DateFormat TIME_COMP_FORMATER = new SimpleDateFormat(TIME_COMP_FORMAT);
}
