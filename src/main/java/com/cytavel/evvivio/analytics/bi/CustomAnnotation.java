/*
 * Marks a method with an analytics event name or a metadata key, both empty by default; runtime
 * retention keeps them readable by reflection.
 */
package com.cytavel.evvivio.analytics.bi;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface CustomAnnotation {
  String event() default "";
  String metadata() default "";
}
