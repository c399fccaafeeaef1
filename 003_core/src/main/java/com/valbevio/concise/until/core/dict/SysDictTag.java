package com.valbevio.concise.until.core.dict;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName SysDictTag
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SysDictTag {

    /**
     * 字典编码
     */
    String dictCode() default "";

    /**
     * 数值是否是多个 true = 多个 false = 单个
     */
    boolean orLimiter() default false;

    /**
     * 返回数值多个情况下的分隔符号
     */
    String limiter() default ",";
}
