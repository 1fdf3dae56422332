/*
 * Writes messages at info level under a fixed tag and prefixes short ones with the caller's file
 * and line, found by scanning the current stack. The static enabled flag controls printing, and
 * null becomes an empty message.
 */
package com.calvilin.towermodule.util;

import android.util.Log;

public class LogUtil2 {
    private static String tag = "TTT";
    private static boolean enabled = true;

    public static void print(Object obj) {
        if (obj == null) {
            obj = "";
        }
        if (enabled) { //是否进行日志打印
            String str = obj.toString();
            if (str.length() > 3800) {   //过长的日志分段打印
                // Long text is split into 3800-character chunks without the caller prefix; 8000
                // characters give chunks 0-3800, 3800-7600 and 7600-8000.
                for (int i = 0; i < str.length(); i = i + 3800) {
                    if (i + 3800 < str.length()) {
                        Log.i(tag, str.substring(i, i + 3800));
                    } else {
                        Log.i(tag, str.substring(i, str.length()));
                    }
                }
            } else {
                StackTraceElement callerElement = getCallerElement();
                Log.i(tag, "(" + callerElement.getFileName() + ":" + callerElement.getLineNumber() + ")" + obj.toString());
            }
        }
    }

    private static StackTraceElement getCallerElement() {
        StackTraceElement ret = null;
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        final String className = LogUtil2.class.getName();

        boolean found = false;
        for (StackTraceElement el : stackTrace) {
            final String classNameTmp = el.getClassName();
            final boolean isLogClass = classNameTmp.equals(className);
            if (found && !isLogClass) {
                ret = el;
                break;
            }
            // found is true only while the previous frame was LogUtil2, so the first frame of
            // another class after the logger's own frames is returned.
            found = isLogClass;
        }
        return ret;
    }
}
