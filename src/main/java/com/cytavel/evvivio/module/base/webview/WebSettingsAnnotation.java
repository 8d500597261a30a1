/*
 * Marks a method as one WebView setting and gives the string key WebSettingsManager looks it up
 * by; the annotation is kept at runtime so reflection can read it.
 */
package com.cytavel.evvivio.module.base.webview;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * WebSettings
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface WebSettingsAnnotation {
    String index() default "0";
}
