/*
 * Prints messages to standard output with the calling class, method, file and line added.
 * Optionally it also appends timestamped MCU lines to a log file. The file path is active only
 * when Config.isLogMcu is true, and it returns false, so the constructor opens nothing and logMcu
 * just prints.
 */
package com.velredor.android.driver;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LogTool {
	public static final String MCU_LOG_FILE = "/data/data/com.torbevan.launcher/files/mcu.log";
	private static final int LOG_LEVEL = 0;
	private static LogTool instance = null;
	private static File logfile = null;
	private static FileOutputStream logfileStream = null;
	private static Timer rollingFileTimer = null;
	private static int MAX_LOG_FILE_SIZE = 10 * 1024 * 1024;

	private LogTool(Context context) {
		// When enabled, the file is opened for appending. A daemon timer checks it every 10
		// seconds and rotates it at 10 MiB or more.
		if (Config.getInstance().isLogMcu()) {
			try {
				logfile = new File(MCU_LOG_FILE);
				System.out.println(logfile.getAbsolutePath());
				logfileStream = new FileOutputStream(logfile, true);
				rollingFileTimer = new Timer(true);
				rollingFileTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (logfile.length() >= MAX_LOG_FILE_SIZE) {
							// Rotation and logMcu writes lock the same monitor, so a write never
							// lands on the stream while it is being swapped.
							synchronized (Config.class) {
								try {
									File bakFile = new File(logfile.getAbsolutePath() + ".1");
									if (bakFile.exists())
										bakFile.delete();
									// Only one backup is kept. An existing .1 file is deleted
									// before the current log is renamed over it.
									logfile.renameTo(bakFile);
									logfileStream.close();
									logfile = new File(MCU_LOG_FILE);
									logfileStream = new FileOutputStream(logfile, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}, 0, 1000 * 10);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public static LogTool getInstance() {
		if (instance == null)
			synchronized (LogTool.class) {
				if (instance == null)
					instance = new LogTool(null);
			}
		return instance;
	}

	public void logMcu(String logStr) {
		try {
			// The timestamp is appended after the text, and the same string is also printed
			// through d.
			String s = logStr + new Date().toLocaleString() + "\n";
			if (Config.getInstance().isLogMcu() && logfileStream != null) {
				synchronized (Config.class) {
					try {
						logfileStream.write(s.getBytes());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			d(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*****************************************************************/
	/***************************** 辅助方法 ****************************/
	/*****************************************************************/
	public static void d(String msg) {
		msg += codeLine();
		System.out.println(msg);
	}

	public static void i(String msg) {
		msg += codeLine();
		System.out.println(msg);
	}

	public static void e(String msg) {
		msg += codeLine();
		System.out.println(msg);
	}

	/**
	 * 输出到dalvik vm调用的是 第几个地方
	 */
	private static String codeLine() {
		StackTraceElement[] eles = Thread.currentThread().getStackTrace();
		if (eles == null || eles.length == 0)
			return "";
		int i = 0;
		for (; i < eles.length; i++) {
			// Finds this method's own frame. The frame two above it is the caller of d, i or e.
			if (eles[i].getClassName().equals(LogTool.class.getName()) && eles[i].getMethodName().equals("codeLine")) {
				break;
			}
		}
		// If codeLine's frame was not found, i equals the stack length and the check fails, so no
		// location is added.
		if (eles.length >= i + 3) {
			StackTraceElement ele = eles[i + 2];
			return " " + ele.getClassName() + "." + ele.getMethodName() + "(" + ele.getFileName() + ":" + ele.getLineNumber() + ")";
		}
		return "";
	}
}
