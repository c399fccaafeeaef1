package com.valbevio.concise.until.core.oplog;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 操作日志注解
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SystemOpLogTag {

    /**
     * 应用名称,可用 ${} 占位符
     */
    String appName() default "";

    /**
     * 模块名称
     */
    String moduleName() default "";

    /**
     * 菜单名称
     */
    String menuName() default "";

    /**
     * 操作名称
     */
    String operaName() default "";
}
