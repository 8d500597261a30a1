package com.cytavel.evvivio.module.analysis.bi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the BI mapping methods, read by reflection: on an Event handler, value is the event name
 * it builds; on an EventMetaData getter, name is the property key it answers.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventMapping {
    String value() default "";

    String name() default "";
}
