/*
 * Static logging helpers that do nothing unless isDebug is true; the one-argument forms use a
 * fixed tag.
 */
package com.peltavan.utils;

import android.util.Log;

/**
 * 封装的日志类
 */
public class LogUtil {
    private static final String TAG = "way";

    /**
     * Throwing here blocks instantiation even through reflection.
     */
    private LogUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Defaults to false, so nothing is logged until a caller sets it.
     */
    public static boolean isDebug = false;


    public static void i(String msg) {
        if (isDebug) {
            LogUtil.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            LogUtil.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            LogUtil.e(TAG, msg);
        }
    }

    public static void v(String msg) {
        if (isDebug) {
            LogUtil.v(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    /**
     * Forwards to i(tag, msg), so d, e and v with a tag all log at info level.
     */
    public static void d(String tag, String msg) {
        if (isDebug) {
            LogUtil.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            LogUtil.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            LogUtil.i(tag, msg);
        }
    }

}
