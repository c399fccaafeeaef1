/*
 * Carries the outcome of an execution as three strings: the execute code, its result text and the
 * stack trace.
 */
package com.valbevio.concise.core.oplog.entity;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Chained setters return this, and toString includes Object's own toString because of callSuper.
 */
@Setter
@Getter
@Accessors(chain = true)
@AllArgsConstructor
@NoArgsConstructor
@ToString(callSuper = true)
public class ErrorInfo implements Serializable {

    /**
     * 执行代码
     */
    private String executeCode;

    /**
     * 执行结果
     */
    private String executeResult;

    /**
     * 异常堆栈
     */
    private String stack;

}
