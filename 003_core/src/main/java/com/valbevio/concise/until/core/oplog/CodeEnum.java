/*
 * Enum with one constant, DEFAULT, which pairs the name "code" with the value 200; its getters
 * expose these immutable values.
 */
package com.valbevio.concise.until.core.oplog;

public enum CodeEnum {

    /**
     * 默认值
     */
    DEFAULT("code",200);

    CodeEnum(String codeName, Integer code ) {
        this.codeName = codeName;
        this.code = code;
    }

    /**
     * 属性名
     */
    private final  String codeName;
    /**
     * 结果成功返回数据编码
     */
    private final  Integer code;

    public String getCodeName() {
        return codeName;
    }

    public Integer getCode() {
        return code;
    }

}
