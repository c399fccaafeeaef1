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

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * LocalCommand - 执行本地命令
 */
public class LocalCommand {
    private static final Logger log = LoggerFactory.getLogger(LocalCommand.class);

    /**
     * Run a local command.
     * @param commandLine 命令
     * @return command execution result
     */
    public static Command exec(String commandLine) {
        return exec(commandLine, CharsetUtil.systemCharset());
    }

    /**
     * Run a local command.
     *
     * @param commandLine 命令
     * @param timeout     超时时间
     * @return command execution result
     */
    public static Command exec(String commandLine, Long timeout) {
        return exec(commandLine, CharsetUtil.systemCharset(), timeout);
    }

    /**
     * Run a local command.
     *
     * @param commandLine 命令
     * @param charset     编码
     * @return command execution result
     */
    public static Command exec(String commandLine, Charset charset) {
        return exec(commandLine, charset, Constants.COMMAND_TIMEOUT);
    }

    /**
     * Run a local command.
     *
     * @param commandLine 命令
     * @param charset     编码
     * @param timeout     超时时间
     * @return command execution result
     */
    public static Command exec(String commandLine, Charset charset, Long timeout) {
        return exec(null, commandLine, charset, timeout);
    }

    /**
     * Run a local command.
     *
     * @param envp        环境变量
     * @param commandLine 命令
     * @param charset     编码
     * @param timeout     超时时间
     * @return command execution result
     */
    public static Command exec(String[] envp, String commandLine, Charset charset, Long timeout) {
        return exec(envp, null, commandLine, charset, timeout);
    }

    /**
     * Run a local command.
     *
     * @param envp        环境变量
     * @param dir         工作目录
     * @param commandLine 命令
     * @param charset     编码
     * @param timeout     超时时间
     * @return command execution result
     */
    public static Command exec(String[] envp, File dir, String commandLine, Charset charset, Long timeout) {
        // The assertion rejects a null or empty command line before the try block, so it throws to
        // the caller instead of returning an error result.
        Assert.notEmpty(commandLine, "Command line data cannot be empty");
        Command command = new Command();
        try {
            // The overloads without envp or dir pass a null envp, so the child inherits this
            // environment, and a null dir.
            Process process = RuntimeUtil.exec(envp, dir, commandLine.trim());
            // 等待的同时读出标准输出与错误输出(错误输出丢弃),输出超过管道缓冲区时子进程才不会阻塞
            FutureTask<String> stdOutTask = new FutureTask<>(() -> IoUtil.read(process.getInputStream(), charset));
            ThreadUtil.newThread(stdOutTask, "command-stdout", true).start();
            ThreadUtil.newThread(new FutureTask<>(() -> IoUtil.copy(process.getErrorStream(), NullOutputStream.NULL_OUTPUT_STREAM)), "command-stderr", true).start();
            // Waits at most timeout seconds. A null timeout fails on unboxing inside the try, so
            // it ends in the catch branch.
            boolean completed = process.waitFor(timeout, TimeUnit.SECONDS);
            if (completed) {
                // The process has already ended here, so this second wait returns at once.
                command.setExitCode(getExitCode(process));
                // the output stream can only be read once, so the lines are split from the full output
                String stdOut = stdOutTask.get();
                command.setStdOut(stdOut);
                // Example: output "a\nb\n" gives the lines ["a", "b"], and an empty output gives
                // an empty list.
                command.setStdOuts(new BufferedReader(new StringReader(stdOut)).lines().collect(Collectors.toList()));
            } else {
                // On timeout only the exit code and stdErr are set; stdOut and stdOuts stay null.
                command.setExitCode(Constants.COMMAND_TIMEOUT_EXIT_CODE);
                command.setStdErr(StrUtil.format(Constants.COMMAND_TIMEOUT_MSG, timeout));
            }
            // 结束进程(超时时终止它)并关闭它的流
            RuntimeUtil.destroy(process);
        } catch (Exception e) {
            log.error("Command execution failure:{} ", e.toString());
            command.setExitCode(Constants.COMMAND_EXC_EXIT_CODE);
            command.setStdErr(e.getMessage());
        }
        return command;
    }

    /**
     * Waits for the process to end and returns its exit code.
     *
     * @param process Process.
     * @return int exit code
     */
    @SneakyThrows
    public static int getExitCode(Process process) {
        // Blocks with no time limit, and @SneakyThrows rethrows an interruption unchecked.
        process.waitFor();
        return process.exitValue();
    }

    /**
     * 判断是否为 Windows 系统
     */
    public static boolean whetherWin() {
        String osName = SystemUtil.getOsInfo().getName();
        // Any OS name starting with "win" in any case matches, e.g. "Windows 10".
        return StrUtil.startWithIgnoreCase(osName, Constants.WIN);
    }

    /**
     * 选择执行命令
     */
    public static String getCommandPrefix() {
        // Every system not detected as Windows uses this shell.
        String commandStr = Constants.OS_COMMAND;
        if (whetherWin()) {
            commandStr = Constants.WIN_COMMAND;
        }
        return commandStr;
    }
}
