/*
 * Runs an external command and turns its outcome into a Command object instead of throwing. The
 * exec overloads each fill in one default (system charset, Constants.COMMAND_TIMEOUT, null
 * environment, null working directory) and delegate down to the five-argument exec. That method
 * starts the process, reads stdout on one daemon thread and drains stderr on another, and waits up
 * to the timeout in seconds. It then records the exit code and stdout, or a timeout code and
 * message, or an exception code and message. whetherWin and getCommandPrefix choose a shell prefix
 * from the operating-system name.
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
 * 本地命令行调用工具
 */
public class LocalCommandLine {

    private static final Logger log = LoggerFactory.getLogger(LocalCommandLine.class);


    /**
     * 执行命令-使用默认的超时时间
     *
     * @param commandLines 命令行参数
     * @return 命令结果
     */
    public static Command exec(String[] commandLines) {
        return exec(commandLines, CharsetUtil.systemCharset());
    }

    /**
     * 执行命令
     *
     * @param commandLines 命令行参数
     * @param timeout      超时时间(秒)
     * @return 命令结果
     */
    public static Command exec(String[] commandLines, Long timeout) {
        return exec(commandLines, CharsetUtil.systemCharset(), timeout);
    }

    /**
     * 执行命令-使用默认的超时时间
     *
     * @param commandLines 命令行参数
     * @param charset      字符集
     * @return 命令结果
     */
    public static Command exec(String[] commandLines, Charset charset) {
        return exec(commandLines, charset, Constants.COMMAND_TIMEOUT);
    }

    /**
     * 执行命令
     *
     * @param commandLines 命令行参数
     * @param charset      字符集
     * @param timeout      超时时间(秒)
     * @return 命令结果
     */
    public static Command exec(String[] commandLines, Charset charset, Long timeout) {
        return exec(null, commandLines, charset, timeout);
    }

    /**
     * 执行命令
     *
     * @param commandLines 命令行参数
     * @param charset      字符集
     * @param timeout      超时时间(秒)
     * @return 命令结果
     */
    public static Command exec(String[] envp, String[] commandLines, Charset charset, Long timeout) {
        return exec(envp, null, commandLines, charset, timeout);
    }

    /**
     * 执行命令
     *
     * @param commandLines 命令行参数
     * @param charset      字符集
     * @param envp         环境变量
     * @param dir          文件
     * @param timeout      超时时间(秒)
     * @return 命令结果
     */
    public static Command exec(String[] envp, File dir, String[] commandLines, Charset charset, Long timeout) {
        // This check sits outside the try, so a null or empty array reaches the caller as an
        // exception rather than as an error Command.
        Assert.notEmpty(commandLines, "Command line data cannot be empty");
        // Each branch below fills only some fields: a normal run sets exitCode and stdOut, a
        // timeout sets exitCode and stdErr, and stdOut stays unset.
        Command command = new Command();
        try {
            Process process = RuntimeUtil.exec(envp, dir, commandLines);
            // 等待的同时读出标准输出与错误输出(错误输出丢弃),输出超过管道缓冲区时子进程才不会阻塞
            FutureTask<String> stdOutTask = new FutureTask<>(() -> IoUtil.read(process.getInputStream(), charset));
            ThreadUtil.newThread(stdOutTask, "command-stdout", true).start();
            ThreadUtil.newThread(new FutureTask<>(() -> IoUtil.copy(process.getErrorStream(), NullOutputStream.NULL_OUTPUT_STREAM)), "command-stderr", true).start();
            // Returns false if the process is still alive after timeout seconds; a null timeout
            // fails on unboxing here and ends in the catch block.
            boolean completed = process.waitFor(timeout, TimeUnit.SECONDS);
            if (completed) {
                // The process has already ended at this point, so the blocking waitFor inside
                // getExitCode returns at once.
                command.setExitCode(getExitCode(process));
                // get() blocks until the reader thread hits end of stream; a read failure comes
                // back as an ExecutionException and is handled by the catch.
                command.setStdOut(stdOutTask.get());
            } else {
                command.setExitCode(Constants.COMMAND_TIMEOUT_EXIT_CODE);
                // The timeout in seconds is filled into the COMMAND_TIMEOUT_MSG template, e.g. a
                // timeout of 10 inserts "10".
                command.setStdErr(StrUtil.format(Constants.COMMAND_TIMEOUT_MSG, timeout));
            }
            // 结束进程(超时时终止它)并关闭它的流
            RuntimeUtil.destroy(process);
        } catch (Exception e) {
            log.error("Command execution failure:{} ", e.toString());
            // getMessage() may be null, so stdErr can be null in this error result.
            command.setStdErr(e.getMessage());
            command.setExitCode(Constants.COMMAND_EXC_EXIT_CODE);
        }
        return command;
    }

    @SneakyThrows
    public static int getExitCode(Process process) {
        process.waitFor();
        return process.exitValue();
    }

    public static boolean whetherWin() {
        String osName = SystemUtil.getOsInfo().getName();
        // Case-insensitive prefix match, so any OS name that starts with Constants.WIN counts as
        // Windows.
        return StrUtil.startWithIgnoreCase(osName, Constants.WIN);
    }

    public static String getCommandPrefix() {
        String commandStr = Constants.OS_COMMAND;
        if (whetherWin()) {
            commandStr = Constants.WIN_COMMAND;
        }
        return commandStr;
    }
}
