package com.valbevio.concise.until.core.crypt;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解说明:用来加在controller层上的注解数据 , 不用进行加密解密
 */
@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface IgnoreCryptTag {

	/**
	 * 忽略加密
	 */
	boolean igEncrpy() default true;
	/**
	 * 忽略解密
	 */
	boolean igDecrpy() default true;
}
