/*
 * Holds the date, second and millisecond patterns used across the code and one shared formatter
 * per pattern. Each formatter is a SyncDateFormat, so the constants can be reused from any thread
 * instead of building a SimpleDateFormat per call.
 */
package com.bellelor.boh.core;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public interface DateFormats
{
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    
    public static final String TIME_COMP_FORMAT = "yyyy-MM-dd HH:mm:ss SSS";
    
    public static final DateFormat DATE_FORMATER = new SyncDateFormat(DATE_FORMAT); 
    
    public static final DateFormat TIME_FORMATER = new SyncDateFormat(TIME_FORMAT);
    
    public static final DateFormat TIME_COMP_FORMATER = new SyncDateFormat(TIME_COMP_FORMAT);
    
    /**
     * 常量共用的日期格式：格式化与解析加锁，多个线程可同时使用
     */
    class SyncDateFormat extends SimpleDateFormat
    {
        private static final long serialVersionUID = 1L;

        SyncDateFormat(String pattern)
        {
            super(pattern);
        }

        /**
         * DateFormat.format(Date) delegates to this overload, so locking here also covers the
         * one-argument call.
         */
        @Override
        public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos)
        {
            return super.format(date, toAppendTo, pos);
        }

        /**
         * DateFormat.parse(String) delegates to this overload, so the one-argument parse is
         * serialized as well.
         */
        @Override
        public synchronized Date parse(String text, ParsePosition pos)
        {
            return super.parse(text, pos);
        }
    }
}
