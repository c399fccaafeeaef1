/*
 * Defines a single operation-log constant, DEFAULT, pairing the field name "code" with the value
 * 200, both read through getters.
 */
package com.valbevio.concise.core.oplog;

/**
 * 操作日志:返回值\返回值编号
 *
 */
public enum CodeEnum {
    DEFAULT("code",200);

    CodeEnum(String codeName, Integer code) {
        this.codeName = codeName;
        this.code = code;
    }

    private final String codeName;
    private final Integer code;

    public String getCodeName() {
        return codeName;
    }

    public Integer getCode() {
        return code;
    }
}
