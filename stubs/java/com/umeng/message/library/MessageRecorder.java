package com.umeng.message.library;

import android.content.Context;
import android.util.Log;

// Stand-in for Umeng push's message recorder: logs what it is given.
public class MessageRecorder {
    public static void recordErrorCode(Context context, String errorCode) {
        Log.w("MessageRecorder", "error code " + errorCode);
    }

    public static void recordRawMessage(Context context, String message) {
        Log.w("MessageRecorder", "raw message " + message);
    }

    public static void recordBatchReceived(Context context) {
        Log.i("MessageRecorder", "batch received");
    }
}
