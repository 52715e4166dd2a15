/*
 * Wraps android.util.Log behind a settable level: d, e and i print only when currentStage equals
 * their own level or VERBOSE. Loading the class also creates a timestamped .txt file under
 * logdata/ on mounted external storage and opens an appending stream to it.
 */
package com.Sdk.Tool;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class LogUtil {

	public static final int INFO = 0;
	public static final int DEBUG = 1;
	public static final int ERROR = 2;
	public static final int VERBOSE = 3;

	/**
	 * Levels match exactly, not as thresholds: the default ERROR lets only e() print, and VERBOSE
	 * enables all three.
	 */
	public static  int currentStage = ERROR;
	private static  String path;
	private static  File file;
	private static FileOutputStream outputStream;

	static {

		String state = Environment.getExternalStorageState();

		// If storage isn't mounted, path, file and outputStream remain null.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			
			File sd = Environment.getExternalStorageDirectory();
			path = sd.getAbsolutePath() +"/logdata/";
			Date date = new Date();
			java.util.Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh-mm-ss", Locale.getDefault());
			String string = formatter.format(calendar.getTime());
			File p = new File(path);
			if (!p.exists()) {
				p.mkdirs();
			}
			file = new File(new File(path), string+".txt");
			Log.i("SDCAEDTAG", path);
			Log.i("SDCAEDTAG", string);
			try {
				// Append mode extends an existing same-named file; on failure only the message is
				// logged and outputStream stays null.
				outputStream = new FileOutputStream(file, true);
			} catch (FileNotFoundException e) {
				Log.i("SDCAEDTAG", e.getMessage());
			}
		}
	}
	public static void d(String tag, String msg) {
		if (currentStage == DEBUG || currentStage == VERBOSE) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (currentStage == ERROR || currentStage == VERBOSE) {
			Log.e(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (currentStage == INFO || currentStage == VERBOSE) {
			Log.i(tag, msg);
		}
	}

	private static void writeToSdCard(String tag, String msg) {
	}

}
