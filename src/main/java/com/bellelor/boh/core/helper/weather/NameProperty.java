/*
 * Marks a field with the JSON key it is read from; WeatherMiscUtils maps that key onto the field's
 * name when parsing.
 */
package com.bellelor.boh.core.helper.weather;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用来标注其他的name
 * 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface NameProperty {
    String value();
}
