/*
 * Holds one shared string constant, readable anywhere through the class name.
 */
package com.valbevio.concise.until.core;

public class BaseConstons {
    // 默认加密的盐值
    public final static String SALT_VALUE = "YOUR_SALT_VALUE";
}
