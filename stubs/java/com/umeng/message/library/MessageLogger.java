package com.umeng.message.library;

import android.util.Log;

// Stand-in for Umeng push's message logger: logs with android.util.Log.
public class MessageLogger {
    public static void logFailure(String tag, String method, Throwable t) {
        Log.w(tag, method, t);
    }

    public static void logParseFailure(String tag, String method, Throwable t) {
        Log.w(tag, method, t);
    }
}
