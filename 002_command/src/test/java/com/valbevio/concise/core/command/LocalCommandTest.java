/*
 * Tests LocalCommand.exec, which runs a single command string and returns a Command with the exit
 * code, the whole stdout and stdout split into lines. It can also take an environment, a working
 * folder, a charset and a timeout. The cases cover line splitting, large stdout, large stderr, the
 * inherited PATH, the shell template in Constants.OS_COMMAND_STR and a non-zero exit. They also
 * cover a timeout that yields -777 and stops the process, a missing program that gives -1, and an
 * empty string that is rejected.
 */
package com.valbevio.concise.core.command;

import cn.hutool.core.util.CharsetUtil;
import cn.hutool.core.util.StrUtil;

import com.valbevio.concise.core.command.entity.Command;
import com.valbevio.concise.core.common.Constants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class LocalCommandTest {

    @Test
    void runsCommandAndKeepsEachLine() {
        // The Java literal passes a backslash followed by n, which printf turns into newlines.
        Command command = LocalCommand.exec("printf one\\ntwo\\n");
        assertEquals(0, command.getExitCode());
        assertEquals("one\ntwo\n", command.getStdOut());
        assertEquals(Arrays.asList("one", "two"), command.getStdOuts());
    }

    @Test
    void largeOutputAndInheritedEnvironment(@TempDir Path dir) throws Exception {
        Command large = LocalCommand.exec("seq 100000", 10L);
        assertEquals(0, large.getExitCode());
        assertEquals(100000, large.getStdOuts().size());

        // The redirect sits inside a script run by sh, so only the final echo reaches stdout.
        Path script = Files.write(dir.resolve("err.sh"), "seq 100000 >&2\necho end\n".getBytes());
        Command err = LocalCommand.exec("sh " + script, 10L);
        assertEquals(0, err.getExitCode());
        assertEquals("end\n", err.getStdOut());

        assertEquals(System.getenv("PATH") + "\n", LocalCommand.exec("printenv PATH").getStdOut());
    }

    @Test
    void shellTemplateRunsItsCommand(@TempDir Path dir) throws Exception {
        // LANG is passed as en_US.UTF-8, yet the output is C, so the template sets its own locale
        // before running the command.
        Path script = Files.write(dir.resolve("t.sh"), StrUtil.format(Constants.OS_COMMAND_STR, "printenv LANG").getBytes());
        // PATH is listed in the explicit environment so that sh and printenv can be found.
        String[] envp = {"LANG=en_US.UTF-8", "PATH=" + System.getenv("PATH")};
        assertEquals("C\n", LocalCommand.exec(envp, "sh " + script, CharsetUtil.CHARSET_UTF_8, 10L).getStdOut());
    }

    @Test
    void failuresGiveTheirExitCodes(@TempDir Path dir) throws Exception {
        // ls exits with 2 when the named path does not exist.
        assertEquals(2, LocalCommand.exec("ls /no-such-path-concise").getExitCode());

        Path script = Files.write(dir.resolve("late.sh"), "sleep 2\ntouch done\n".getBytes());
        // With dir as the working folder, touch done would create the file in dir, which is
        // checked after the wait.
        Command timeout = LocalCommand.exec(null, dir.toFile(), "sh " + script, CharsetUtil.CHARSET_UTF_8, 1L);
        assertEquals(-777, timeout.getExitCode());
        assertEquals("Wait for process over time 1s, so return result", timeout.getStdErr());
        Thread.sleep(2500);
        assertFalse(Files.exists(dir.resolve("done")), "the timed-out process is stopped");

        Command missing = LocalCommand.exec("no-such-command-concise");
        assertEquals(-1, missing.getExitCode());
        assertNotNull(missing.getStdErr());

        assertThrows(IllegalArgumentException.class, () -> LocalCommand.exec(""));
    }
}
