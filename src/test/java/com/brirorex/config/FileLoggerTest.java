/*
 * Checks that starting a screen writes a log file for today in the logger's folder, with the
 * activity's class name and its onResume, and that a later screen start deletes an older log but
 * leaves files without the log prefix alone. The folder path is read from FileLogger's private
 * static logDir field after Launcher.setUpHost. A null there would make the File constructor
 * throw.
 */
package com.brirorex.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirorex.host.Launcher;
import com.brirorex.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    @Test
    public void screensLogToTodaysFileAndOlderLogsArePruned() throws Exception {
        Launcher.setUpHost();
        // logDir is private and static, so it needs setAccessible and is read with get(null).
        Field logDir = FileLogger.class.getDeclaredField("logDir");
        logDir.setAccessible(true);
        File dir = new File((String) logDir.get(null));
        // This is a prefix, not a full name, so a file with a time or suffix after today's
        // yyyyMMdd date still matches.
        String today = "brirorex_" + new SimpleDateFormat("yyyyMMdd").format(new Date());

        // the first screen makes the logs folder and writes today's file
        Robolectric.buildActivity(LoginActivity.class).setup();
        StringBuilder log = new StringBuilder();
        // All of today's files are joined, so the checks pass whichever file holds the lines;
        // listFiles gives null if the folder was never made, and the loop then throws.
        for (File file : dir.listFiles((d, name) -> name.startsWith(today))) {
            log.append(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        }
        assertTrue(log.toString().contains("class name = " + LoginActivity.class.getName()));
        assertTrue(log.toString().contains(LoginActivity.class.getName() + " onResume"));

        // The name follows the log pattern but carries a date long past, so pruning should remove
        // it; notes.txt lacks the prefix and must survive.
        File old = new File(dir, "brirorex_20000101120000.log.txt");
        File other = new File(dir, "notes.txt");
        // createNewFile returns false if the file already exists, so a leftover from an earlier
        // run fails here instead of later.
        assertTrue(old.createNewFile() && other.createNewFile());
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertFalse(old.exists());
        assertTrue(other.exists());
    }
}
