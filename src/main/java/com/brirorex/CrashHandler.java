/*
 * Replaces the process default uncaught-exception handler. On any uncaught throwable it logs it,
 * appends the full stack trace to the application's log file through LogWriter, and then restarts
 * the app. The earlier default handler is captured when the object is constructed and restored
 * when the object is finalized, so construction must come before register.
 */
package com.brirorex;

import com.brirorex.app.LogWriter;
import com.brirorex.app.Logger;
import com.brirorex.app.SystemUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashHandler implements java.lang.Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        // Captured before register runs, so this holds the earlier handler and not this one.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public void register() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.log("CrashHandler", "catch", throwable);
        stackTraceToString(throwable);
        uploadCrash(throwable);
        // The app is restarted instead of handing the throwable to the saved handler.
        SystemUtils.restartApp(BrirorexApplication.getInstance());
    }

    private void uploadCrash(Throwable throwable) {
        // writes the full stack trace, causes included, to the log file
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.close();
        String result = sw.toString();
        LogWriter.write(BrirorexApplication.getInstance().getStoragePath(), "[---error---]:" + result);
    }

    private String stackTraceToString(Throwable throwable) {
        String result = null;
        Writer sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            Throwable cause = throwable.getCause();
            // Walks the cause chain, printing each cause's trace after the top one. If any step
            // throws, both writers are closed and null is returned.
            while (cause != null) {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }
            result = sw.toString();
        }
        catch(Exception ex) {
            if (sw != null) {
                try {
                    sw.close();
                }
                catch(IOException ie) {
                }
            }
            if (pw != null) {
                pw.close();
            }
        }

        return result;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Thread.setDefaultUncaughtExceptionHandler(this.defaultHandler);
    }
}
