/*
 * Static logger that sends each message to logcat and appends it to one text file. Every public
 * level method funnels into log, which checks the master switch, then the console switch, then the
 * file switch and minimum level before calling writeToFile. writeToFile creates the file and its
 * parent directory on demand. Once the file grows past the size limit, it is truncated to empty
 * rather than rotated. All settings are static fields shared by every caller.
 */
package app.util;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件日志记录
 */
public class FileLogger {
	// log文件路径
	protected static String LOG_PATH = "/sdcard/data/Leon/log.txt";
	/**
	 * 1024 * 1024 * 10 = 10,485,760 bytes.
	 */
	protected static int maxFileSize = 1024 * 1024 * 10;

	private static boolean enabled = true;
	private static boolean consoleEnabled = true;
	/**
	 * VERBOSE is below DEBUG, so verbose messages reach the console but never the file.
	 */
	private static int fileLevel = Log.DEBUG;
	private static boolean fileEnabled = true;


	public static void setFileEnabled(boolean value) {
		fileEnabled = value;
	}

	public static void setConsoleEnabled(boolean value) {
		consoleEnabled = value;
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	public static void debug(String msg) {
		log(Log.DEBUG, "LeonLogger", msg, null);
	}


	public static void debugWithTag(String tag, String msg) {
		log(Log.DEBUG, tag, msg, null);
	}

	public static void info(String tag,String msg) {
		log(Log.INFO, tag, msg, null);
	}

	public static void warn(String msg) {
		log(Log.WARN, "LeonLogger", msg, null);
	}

	public static void warnWithTag(String tag,String msg) {
		log(Log.WARN, tag, msg, null);
	}

	public static void error(String tag,String msg) {
		log(Log.ERROR, tag, msg, null);
	}


	private static void log(int level, String tag, String msg, Throwable ex) {
		if(!enabled){
			return;
		}
		if (consoleEnabled) {
			switch (level) {
				case Log.VERBOSE:
					Log.v(tag, String.format("[DEBUG] %s",  msg));
					break;
				case Log.DEBUG:
					Log.d(tag, String.format("[DEBUG] %s",  msg));
					break;
				case Log.INFO:
					Log.i(tag, String.format("[DEBUG] %s",  msg));
					break;
				case Log.WARN:
					Log.w(tag, String.format("[DEBUG] %s",  msg));
					break;
				case Log.ERROR:
					Log.e(tag, String.format("[DEBUG] %s",  msg));
					break;
				default:
					break;
			}
		}
		if (fileEnabled && level >= fileLevel) {
			writeToFile(tag, msg);
			if (ex != null) {
				writeToFile(tag, getStackTrace(ex));
			}
		}
	}


	private static void writeToFile(String tag, String msg) {
		File file = new File(LOG_PATH);
		if (!file.exists()) {
			// 目录不存在
			String path = LOG_PATH.substring(0, LOG_PATH.lastIndexOf("/"));
			File fileDir = new File(path);
			if (!fileDir.exists()) {
				// 创建目录
				fileDir.mkdirs();
			}
			// 创建文件
			try {
				// A creation failure is only printed; opening in "rw" mode below also creates the
				// file where possible.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try (RandomAccessFile raf = new RandomAccessFile(LOG_PATH, "rw")) {
			long pos = raf.length();
			// 文件大于上限，清空文件
			if (pos > maxFileSize) {
				raf.setLength(0);
				pos = 0;
			}
			raf.seek(pos);
			// Each entry starts with a newline and is encoded as GB2312, so readers must decode
			// with that charset.
			raf.write(String.format("\n%s %s %s", getTimestamp(), tag, msg)
					.getBytes("gb2312"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 日志文件路径，包含文件名 */
	public static void setLogPath(String logPath) {
		LOG_PATH = logPath;
	}


	/** 日志文件大小限制，默认10M */
	public static void setMaxFileSize(int fileSize) { maxFileSize = fileSize; }


	private static String getTimestamp() {
		// A new formatter is built per call because SimpleDateFormat is not thread-safe; it gives
		// a two-digit year with milliseconds.
		SimpleDateFormat formater = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS");
		Date date = new Date(System.currentTimeMillis());
		return formater.format(date);
}

	private static String getStackTrace(Throwable ex) {
		Writer buffer = new StringWriter();
		PrintWriter pw = new PrintWriter(buffer);
		ex.printStackTrace(pw);
		pw.close();
		return buffer.toString();
	}


}
