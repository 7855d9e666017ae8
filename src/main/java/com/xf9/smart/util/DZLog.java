package com.xf9.smart.util;

import android.util.Log;

import com.xf9.smart.constant.AppConstant;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * App logging: printf-style logcat lines, bean dumps as JSON, hex dumps, and a daily log file in
 * AppConstant.FileStorage.CACHE_LOG.
 */
public class DZLog {

    private static final String TAG = "DZLog";

    /**
     * Logs String.format(format, args); with no args the text is logged as it is.
     */
    public static void e(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    /**
     * Logs String.format(format, args); with no args the text is logged as it is.
     */
    public static void i(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void jsonLog(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * Logs the message followed by the bean as JSON.
     */
    public static void jsonLog(String msg, Object bean) {
        Log.i(TAG, msg + " " + JsonUtil.toJson(bean));
    }

    public static void dumpHex(String msg, byte[] data) {
        Log.i(TAG, msg + " " + getHexString(data));
    }

    /**
     * Bytes as upper-case hex pairs separated by spaces, e.g. "05 01 FF"; null gives "null".
     */
    public static String getHexString(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder hex = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                hex.append(' ');
            }
            hex.append(String.format("%02X", data[i] & 0xff));
        }
        return hex.toString();
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Appends the message with a time stamp to today's file log_yyyy-MM-dd.txt in CACHE_LOG. A
     * failed write is only reported to logcat.
     */
    public static synchronized void printToDisk(String msg) {
        Date now = new Date();
        File folder = new File(AppConstant.FileStorage.CACHE_LOG);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, "log_" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".txt");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "printToDisk failed: " + e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            // The text is not a valid format for these args: log both unformatted.
            return format + " " + Arrays.toString(args);
        }
    }
}
