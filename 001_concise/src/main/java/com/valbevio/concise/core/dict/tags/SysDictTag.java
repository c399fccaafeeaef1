package com.valbevio.concise.core.dict.tags;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.constraints.NotBlank;

/**
 * @Description : 数据字典字段注解
 *        dictCode   必须指定表名  @NotBlank
 *
 *        SysDictEnum.ATTRIBUTE  为属性模式   使用字段的值做映射处理
 *        假如字段名 sex 字段类型为{String  或者 Object }类型 必须存在一个sexDictTag(ATTRIBUTE:DictTag)
 *        映射处理        1,2 ->男,女
 *        字段值按 limiter 分割后 去字典中找 字典中不存在的值保持原样
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SysDictTag {

    /**
     * 指定表名  拼接name : 1-男|2-女
     *
     * @return
     */
    @NotBlank
    String dictCode() default "";

    /**
     * 分割象征意义
     *
     * @return
     */
    boolean orLimiter() default false;

    // Passed to String.split, so it is read as a regular expression. The mapped result is
    // re-joined with "," regardless of this value.
    String limiter() default ",";
}
