package com.valbevio.concise.until.core;

import cn.hutool.crypto.Mode;
import cn.hutool.crypto.Padding;

/**
 * 基础配置参数
 */
public class BaseConstants {
    /**
     * 加密及解密模式
     */
    public static final Mode DEF_MODE = Mode.CBC;
    /**
     * 填充方式
     */
    public static final Padding DEF_PADD = Padding.PKCS5Padding;
    /**
     * 默认的key值
     */
    public static final String DEF_KEY="YOUR_DEFAULT_KEY";
    /**
     * 默认的iv
     */
    public static final String DEF_IV="0102030405060708";
}
