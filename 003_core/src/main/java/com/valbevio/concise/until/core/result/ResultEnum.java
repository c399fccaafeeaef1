/*
 * Pairs a numeric status code with a message, and only SUCCESS uses 200.
 */
package com.valbevio.concise.until.core.result;

/**
 * 返回结果状态码:200 成功,500 失败
 */
public enum ResultEnum {
    SUCCESS(200, "成功"),
    FAIL(500, "失败"),
    /**
     * FAIL, SERVER_FAIL and ERROR share code 500 and differ only in message, so the code alone
     * cannot tell them apart.
     */
    SERVER_FAIL(500, "服务异常"),
    ERROR(500, "系统错误");

    private final Integer code;
    private final String msg;

    ResultEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
