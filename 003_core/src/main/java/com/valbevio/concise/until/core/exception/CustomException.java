/*
 * Unchecked exception that carries only a message.
 */
package com.valbevio.concise.until.core.exception;

/**
 * 自定义业务异常
 */
public class CustomException extends RuntimeException {

    public CustomException(String message) {
        super(message);
    }
}
