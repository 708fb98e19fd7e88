/*
 * Lets a thread die with an uncaught exception and checks that the crash handler writes it to
 * DebugConfig.StoragePaths.logFile, kills the process and calls System.exit(0). A temporary
 * SecurityManager turns that exit into a recorded status and an exception, so the test JVM
 * survives.
 */
package com.brirorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.brirorex.app.DebugConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    @SuppressWarnings("removal")
    public void crashIsWrittenToTheLogFileBeforeTheProcessEnds() throws Exception {
        List<Integer> exits = new ArrayList<>();
        // the JVM stays: the handler's exit is refused and recorded instead
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission keeps the rest of the run working, including the
            // removal of this manager.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                // Throwing stops System.exit from ending the JVM; the status is kept for the
                // assertion.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom", new IOException("disk gone"));
            });
            crashing.start();
            // The uncaught-exception handler runs on the dying thread, so join returns only after
            // the handler has finished.
            crashing.join();
        } finally {
            // Removed in finally so that later tests can exit normally even if the thread part
            // throws.
            System.setSecurityManager(null);
        }

        assertEquals(List.of(0), exits);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        String log = new String(Files.readAllBytes(new File(DebugConfig.StoragePaths.logFile).toPath()), "UTF-8");
        assertTrue(log.contains("[---error---]:java.lang.IllegalStateException: boom"));
        // The cause chain is expected in the log too, not just the top exception.
        assertTrue(log.contains("Caused by: java.io.IOException: disk gone"));
    }
}
