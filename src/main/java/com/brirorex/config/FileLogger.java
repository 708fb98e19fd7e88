/*
 * Writes debug lines to logcat and appends them to a timestamped text file under external
 * storage/logs. It keeps one cached logger per tag, but all loggers share a single static file
 * path. Each getInstance call deletes older log files and then points that path at a new file
 * named from the current second. Each line is prefixed with the thread name and the caller's file
 * and line number, taken from the stack.
 */
package com.brirorex.config;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public class FileLogger {
	private static final String logDir = Environment
			.getExternalStorageDirectory().getPath() + "/logs";
	private static String logFilePath = null;

	/**
	 * log returns early only when this is above 3, so at 2 every call is written.
	 */
	private static int logLevel = 2;
	private static Hashtable<String, FileLogger> instances = null;
	private String tag = "";

	private FileLogger() {
	}

	private FileLogger(String tag) {
		this.tag = tag;
	}

	/**
	 * Every call prunes old logs and starts a new file named brirorex_ plus yyyyMMddHHmmss.
	 */
	public static FileLogger getInstance(String tag) {
		cleanOldLogs();
		if (instances == null) {
			instances = new Hashtable<String, FileLogger>();
		}
		
		Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String logFileName = String.format("brirorex_%s", sdf.format(now));
		// Static and shared, so every cached logger writes into whichever file the latest
		// getInstance call named.
		logFilePath = String.format(logDir + "/" + logFileName + ".log.txt");

		// One logger per tag: a repeated tag returns the cached instance and only refreshes the
		// file path.
		FileLogger logger = instances.get(tag);
		if (logger == null) {
			logger = new FileLogger(tag);
			instances.put(tag, logger);
		}
		return logger;
	}

	public static FileLogger getInstance() {
		return getInstance("");
	}

	public static void cleanOldLogs() {
		File dir = new File(logDir);
		if (dir == null || !dir.exists() || !dir.isDirectory()) {
			return;
		}
		File[] files = new File(logDir).listFiles();
		if (files == null || files.length <= 0)
			return;

		String prefix = "brirorex_";
		Date now = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);
		// The cutoff is now minus one day. A parsed file date is local midnight, so yesterday's
		// files fall before the cutoff and are deleted, while today's are kept.
		calendar.add(Calendar.DATE, -1);
		Date borderDate = calendar.getTime();
		for (File file : files) {
			if (file.isHidden() || !file.isFile())
				continue;
			if (!file.getName().contains(prefix) || file.getName().length() < 15)
				continue;
			// The eight characters starting at the prefix length are read as yyyyMMdd.
			int yearIndex = prefix.length();
			Date fileDate = parseLogDate(file.getName().substring(yearIndex,
					yearIndex + 8));
			if (fileDate.before(borderDate)) {
				file.delete();
			}
		}
	}

	private String getCallerInfo() {
		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		if (stacks != null) {
			StackTraceElement s;
			// Skips native frames, Thread frames (getStackTrace itself) and this class's own
			// frames. The first frame left is the external caller.
			for (int i = 0; i < stacks.length; i++) {
				s = stacks[i];
				if (s.isNativeMethod())
					continue;
				if (s.getClassName().equals(Thread.class.getName()))
					continue;
				if (s.getClassName().equals(this.getClass().getName()))
					continue;
				return "[ " + Thread.currentThread().getName() + ": "
						+ s.getFileName() + ":" + s.getLineNumber() + " ]";
			}
		}
		return null;
	}

	public void log(Object text) {
		if (logLevel > 3)
			return;
		String msg = buildLogMessage(text);
		String tag = "brirorex-log";
		Log.d(tag, msg);
		msg = String.format("%s - %s", getCallerInfo(), msg);
		writeToFile(msg);
	}

	private String buildLogMessage(Object text) {
		String msg = getCallerInfo();
		String contentMsg = text.toString();
		if (msg != null) {
			msg = msg + " - " + text.toString();
		} else {
			msg = contentMsg;
		}
		return msg;
	}

	/**
	 * Before any getInstance call, logFilePath is null, so new File fails inside the try and only
	 * prints a stack trace. If the log directory can't be created, the method returns without
	 * writing.
	 */
	public static void writeToFile(Object log) {

		FileOutputStream fileOutputStream = null;
		PrintWriter printWriter = null;
		if (!new File(logDir).exists() && !new File(logDir).mkdirs())
			return;
		try {
			File file = new File(logFilePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			// Opened in append mode, so repeated writes to the same file add lines with CRLF
			// endings.
			fileOutputStream = new FileOutputStream(file, true);
			printWriter = new PrintWriter(fileOutputStream);
			if (printWriter != null) {
				printWriter.print(log + "\r\n");
				printWriter.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileOutputStream != null)
					fileOutputStream.close();
				if (printWriter != null)
					printWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static Date parseLogDate(String datetimeStr) {

		int year = Integer.parseInt(datetimeStr.substring(0, 4));
		int month = Integer.parseInt(datetimeStr.substring(4, 6));
		int day = Integer.parseInt(datetimeStr.substring(6, 8));
		// Uses the deprecated year-1900, zero-based-month Date constructor, which gives local
		// midnight. Non-digit input throws NumberFormatException.
		return new Date(year - 1900, month - 1, day);
	}
}
