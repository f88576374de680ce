package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

// Stand-in for Umeng's update agent: there is no update server, so a check always answers status 1 (no update).
public class UmengUpdateAgent {
    private static UmengUpdateListener listener;

    // the user's check: answered on the main thread, to the listener set by then
    public static void forceUpdate(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onUpdateReturned(1, null);
            }
        });
    }

    // the silent check at start-up: nothing to report
    public static void update(Context context) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }
}
