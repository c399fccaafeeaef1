package com.valbevio.concise.core.command;

import com.valbevio.concise.core.command.entity.Command;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class LocalCommandLineTest {

    @Test
    void runsCommandLine() {
        Command command = LocalCommandLine.exec(new String[]{"sh", "-c", "echo one; echo two"});
        assertEquals(0, command.getExitCode());
        assertEquals("one\ntwo\n", command.getStdOut());
    }

    @Test
    void failuresGiveTheirExitCodes() {
        assertEquals(3, LocalCommandLine.exec(new String[]{"sh", "-c", "exit 3"}).getExitCode());

        Command timeout = LocalCommandLine.exec(new String[]{"sleep", "5"}, 1L);
        assertEquals(-777, timeout.getExitCode());
        assertEquals("Wait for process over time 1s, so return result", timeout.getStdErr());

        Command missing = LocalCommandLine.exec(new String[]{"no-such-command-concise"});
        assertEquals(-1, missing.getExitCode());
        assertNotNull(missing.getStdErr());

        assertThrows(IllegalArgumentException.class, () -> LocalCommandLine.exec(new String[0]));
    }
}
