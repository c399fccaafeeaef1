/*
 * Defaults the crypt classes fall back on: the JSON field whose value is encrypted, CBC with PKCS5
 * padding for every symmetric cipher, and the key and IV used when the properties leave them
 * empty.
 */
package com.valbevio.concise.until.core;

import cn.hutool.crypto.Mode;
import cn.hutool.crypto.Padding;

public class ConciseConstants {
    /**
     * 通用属性 默认需要处理的数据字段名
     */
    public static final String EXECUTE_CODE_NAME = "data";
    /**
     * 对称加密算法默认的加密模式
     */
    public static final Mode DEF_MODE = Mode.CBC;
    /**
     * 对称加密算法默认的填充模式
     */
    public static final Padding DEF_PADD = Padding.PKCS5Padding;

    /**
     * 默认的密钥
     */
    public static final String DEF_KEY = "0CoJUm6Qyw8W8jud";
    /**
     * 默认的向量
     */
    public static final String DEF_IV = "0102030405060708";

}
