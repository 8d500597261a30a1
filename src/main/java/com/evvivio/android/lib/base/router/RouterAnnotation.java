/*
 * Runtime-visible route description for fields or methods. It scopes a route by scheme, host and
 * path, and lists required and optional query parameters. It also sets a path level and a
 * priority, defaulting to 10, which is above the -1 sentinel BaseRouterTable uses when choosing
 * among tables.
 */
package com.evvivio.android.lib.base.router;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 路由注解
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface RouterAnnotation {

    /**
     * 作用范围
     */
    String scheme() default "";//协议

    String host() default "";//域

    String path() default "";//路径

    /**
     * 参数判断
     */
    String[] paramRequire() default {};//必须的参数

    String[] paramOptional() default {};//非必须的参数

    /**
     * 其他
     */
    int pathLevel() default 1;//路径级数

    int priority() default 10;//优先级

}
