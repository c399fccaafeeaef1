/*
 * Tests LocalCommandLine.exec, which runs an argument array as a local process and returns a
 * Command holding the exit code and output. The cases cover normal output, a large stdout and
 * stderr together, the inherited environment, and a non-zero exit. They also cover a timeout that
 * yields -777 and stops the process, a missing program that yields -1, and an empty array rejected
 * with IllegalArgumentException.
 */
package com.valbevio.concise.core.command;

import com.valbevio.concise.core.command.entity.Command;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
    void largeOutputAndInheritedEnvironment() {
        // Stderr also gets 100000 lines here. The expected 588895 stdout characters are the 488895
        // digits of 1 to 100000 plus 100000 newlines.
        Command large = LocalCommandLine.exec(new String[]{"sh", "-c", "seq 100000 >&2; seq 100000"}, 10L);
        assertEquals(0, large.getExitCode());
        assertEquals(588895, large.getStdOut().length());

        assertEquals(System.getenv("PATH") + "\n", LocalCommandLine.exec(new String[]{"printenv", "PATH"}).getStdOut());
    }

    @Test
    void failuresGiveTheirExitCodes(@TempDir Path dir) throws Exception {
        assertEquals(3, LocalCommandLine.exec(new String[]{"sh", "-c", "exit 3"}).getExitCode());

        Path done = dir.resolve("done");
        Command timeout = LocalCommandLine.exec(new String[]{"sh", "-c", "sleep 2; touch " + done}, 1L);
        assertEquals(-777, timeout.getExitCode());
        assertEquals("Wait for process over time 1s, so return result", timeout.getStdErr());
        // Waits past the 2 second sleep, so the file would exist by now if the process had kept
        // running.
        Thread.sleep(2500);
        assertFalse(Files.exists(done), "the timed-out process is stopped");

        Command missing = LocalCommandLine.exec(new String[]{"no-such-command-concise"});
        assertEquals(-1, missing.getExitCode());
        assertNotNull(missing.getStdErr());

        assertThrows(IllegalArgumentException.class, () -> LocalCommandLine.exec(new String[0]));
    }
}
