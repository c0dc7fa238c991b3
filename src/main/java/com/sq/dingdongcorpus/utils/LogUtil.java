/*
 * Sends messages to android.util.Log: log at debug level, error at error level.
 */
package com.sq.dingdongcorpus.utils;

import android.util.Log;

public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
