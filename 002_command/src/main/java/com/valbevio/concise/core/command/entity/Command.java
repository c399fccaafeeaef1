/*
 * Holds the result of one local command run, filled through its setters by LocalCommand.exec.
 * After a normal finish, exitCode is the process exit value and stdOut holds the full standard
 * output. On a timeout or exception, stdOut and stdOuts stay null and stdErr carries the message.
 */
package com.valbevio.concise.core.command.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Result of a command execution.
 */
public class Command implements Serializable {
    /**
     * Hold exit code received after run the command.
     */
    private Integer exitCode;

    /**
     * 标准输出信息
     */
    private String stdOut;

    /**
     * 标准输出信息（按行）
     */
    private List<String> stdOuts;
    /**
     * If some errors are received after calling the command.
     */
    private String stdErr;

    public Command() {
    }

    public void setExitCode(final Integer exitCode) {
        this.exitCode = exitCode;
    }

    public void setStdOut(final String stdOut) {
        this.stdOut = stdOut;
    }

    /**
     * The list is split from the same text given to setStdOut, one entry per line.
     */
    public void setStdOuts(final List<String> stdOuts) {
        this.stdOuts = stdOuts;
    }

    public void setStdErr(final String stdErr) {
        this.stdErr = stdErr;
    }

    public Integer getExitCode() {
        return this.exitCode;
    }

    public String getStdOut() {
        return this.stdOut;
    }

    public List<String> getStdOuts() {
        return this.stdOuts;
    }

    public String getStdErr() {
        return this.stdErr;
    }

    @Override
    public String toString() {
        // The output appears twice, once whole and once as the line list.
        return "Command(exitCode=" + this.getExitCode() + ", stdOut=" + this.getStdOut() + ", stdOuts=" + this.getStdOuts() + ", stdErr=" + this.getStdErr() + ")";
    }
}
