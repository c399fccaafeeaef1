package com.valbevio.concise.core.command;

import com.valbevio.concise.core.command.entity.Command;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class LocalCommandTest {

    @Test
    void runsCommandAndKeepsEachLine() {
        Command command = LocalCommand.exec("printf one\\ntwo\\n");
        assertEquals(0, command.getExitCode());
        assertEquals("one\ntwo\n", command.getStdOut());
        assertEquals(Arrays.asList("one", "two"), command.getStdOuts());
    }

    @Test
    void failuresGiveTheirExitCodes() {
        assertEquals(2, LocalCommand.exec("ls /no-such-path-concise").getExitCode());

        Command timeout = LocalCommand.exec("sleep 5", 1L);
        assertEquals(-777, timeout.getExitCode());
        assertEquals("Wait for process over time 1s, so return result", timeout.getStdErr());

        Command missing = LocalCommand.exec("no-such-command-concise");
        assertEquals(-1, missing.getExitCode());
        assertNotNull(missing.getStdErr());

        assertThrows(IllegalArgumentException.class, () -> LocalCommand.exec(""));
    }
}
