/*
 * Runs one command line as a child process and returns its exit code and standard output in a
 * Command. The shorter exec overloads fill in defaults and pass inward to the five-argument exec,
 * which does the work. The defaults are the system charset, a Constants.COMMAND_TIMEOUT of 60
 * seconds, no environment and no working directory. Failures and timeouts come back as negative
 * exit codes instead of exceptions. The last two helpers pick a shell prefix from the operating
 * system name.
 */
package com.valbevio.concise.core.command;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.io.NullOutputStream;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.CharsetUtil;
import cn.hutool.core.util.RuntimeUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.system.SystemUtil;

import com.valbevio.concise.core.command.entity.Command;
import com.valbevio.concise.core.common.Constants;

import java.io.File;
import java.nio.charset.Charset;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 本地命令
 *
 **/
public class LocalCommand {

    private static final Logger log = LoggerFactory.getLogger(LocalCommand.class);

    /**
     * 执行命令
     *
     * @param commandLine 命令行数据
     */
    public static Command exec(String commandLine) {
        return exec(commandLine, CharsetUtil.systemCharset());
    }

    /**
     * 执行命令
     *
     * @param commandLine 命令行数据
     */
    public static Command exec(String commandLine, Long timeout) {
        return exec(commandLine, CharsetUtil.systemCharset(), timeout);
    }

    /**
     * 执行命令
     *
     * @param commandLine 命令行数据
     * @param charset     字符集
     */
    public static Command exec(String commandLine, Charset charset) {
        return exec(commandLine, charset, Constants.COMMAND_TIMEOUT);
    }

    /**
     * 执行命令
     *
     * @param commandLine 命令行数据
     * @param charset     字符集
     */
    public static Command exec(String commandLine, Charset charset, Long timeout) {
        return exec(null, commandLine, charset, timeout);
    }

    /**
     * 执行命令
     *
     * @param envp        环境变量
     * @param commandLine 命令行数据
     * @param charset     字符集
     * @return 返回结果
     */
    public static Command exec(String[] envp, String commandLine, Charset charset, Long timeout) {
        return exec(envp, null, commandLine, charset, timeout);
    }

    /**
     * 执行命令
     *
     * @param envp        环境变量
     * @param dir         命令执行目录
     * @param commandLine 命令行数据
     * @param charset     字符集
     * @return 返回结果
     */
    public static Command exec(String[] envp, File dir, String commandLine, Charset charset, Long timeout) {
        // Sits outside the try, so an empty command line throws to the caller instead of returning
        // a Command with exit code -1.
        Assert.notEmpty(commandLine, "Command line data cannot be empty");
        final Command command = new Command();
        try {
            final Process exec = RuntimeUtil.exec(envp, dir, commandLine.trim());
            // 等待的同时读出标准输出与错误输出(错误输出丢弃),输出超过管道缓冲区时子进程才不会阻塞
            final FutureTask<String> stdOutTask = new FutureTask<>(() -> IoUtil.read(exec.getInputStream(), charset));
            ThreadUtil.newThread(stdOutTask, "command-stdout", true).start();
            ThreadUtil.newThread(new FutureTask<>(() -> IoUtil.copy(exec.getErrorStream(), NullOutputStream.NULL_OUTPUT_STREAM)), "command-stderr", true).start();
            // Waits at most timeout seconds while the reader threads keep draining both pipes. A
            // null timeout fails on unboxing and is caught below.
            final boolean waitFor = exec.waitFor(timeout, TimeUnit.SECONDS);
            if (waitFor) {
                // The process has already ended here, so the second wait inside getExitCode
                // returns at once.
                command.setExitCode(getExitCode(exec));
                // Blocks until the reader thread reaches end of stream. StdErr stays unset on this
                // path, because error output is discarded.
                command.setStdOut(stdOutTask.get());
            } else {
                // With timeout 5 and the process still running, the exit code is -777 and stdErr
                // is "Wait for process over time 5s, so return result". StdOut stays unset.
                command.setExitCode(Constants.COMMAND_TIMEOUT_EXIT_CODE);
                command.setStdErr(StrUtil.format(Constants.COMMAND_TIMEOUT_MSG, timeout));
            }
            // 结束进程(超时时终止它)并关闭它的流
            RuntimeUtil.destroy(exec);
        } catch (Exception e) {
            // Any failure to start, wait or read lands here, including an interrupt or a reader
            // error rethrown by get(). It gives exit code -1 and puts the exception message in
            // stdErr.
            log.error("Command execution failure:{} ", e.toString());
            command.setExitCode(Constants.COMMAND_EXC_EXIT_CODE);
            command.setStdErr(e.getMessage());
        }
        return command;
    }

    /**
     * 返回运行过程结果状态码
     *
     * @param process 运行过程
     * @return int 结果
     */
    @SneakyThrows
    public static int getExitCode(Process process) {
        // Blocks with no limit. @SneakyThrows lets an InterruptedException escape unchecked.
        process.waitFor();
        return process.exitValue();
    }

    /**
     * 判断系统
     *
     * @return boolean
     */
    public static boolean whetherWin() {
        String osName = SystemUtil.getOsInfo().getName();
        // Case-insensitive prefix test against "win", so "Windows 10" gives true.
        return StrUtil.startWithIgnoreCase(osName, Constants.WIN);
    }

    /**
     * 获取命令执行前缀
     */
    public static String getCommandPrefix() {
        String commandStr = Constants.OS_COMMAND;
        if (whetherWin()) {
            commandStr = Constants.WIN_COMMAND;
        }
        return commandStr;
    }

}
