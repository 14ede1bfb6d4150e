/*
 * Runtime type marker with an optional value, default empty; its @Component meta-annotation lets
 * Spring scanning register annotated classes.
 */
package com.bellelor.boh.core.persistence.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Component
public @interface Audit {
  public String value() default "";
}
