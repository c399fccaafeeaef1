/*
 * Two status constants, each pairing the field name "code" with a numeric code: 200 for success
 * and 500 for failure.
 */
package com.valbevio.concise.core.oplog.enums;

/**
 * 系统日志常量
 */
public enum SysOpLogEnum {
    SUCCESS("code", 200),
    FAIL("code", 500);

    private final String codeName;
    private final Integer code;
    SysOpLogEnum(String codeName, Integer code) {
        this.codeName = codeName;
        this.code = code;
    }

    public String getCodeName() {
        return codeName;
    }
    public Integer getCode() {
        return code;
    }
}
