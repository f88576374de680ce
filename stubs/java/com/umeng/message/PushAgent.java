package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

// Stand-in for Umeng push's PushAgent: there is no push server; it only keeps whether push is enabled.
public class PushAgent {
    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        // A new object each call, unlike Umeng's single shared instance; the flag lives in
        // preferences, so all copies agree.
        return new PushAgent(context);
    }

    public void enable() {
        prefs.edit().putBoolean("enabled", true).apply();
    }

    public void disable() {
        prefs.edit().putBoolean("enabled", false).apply();
    }

    public void onAppStart() {
    }
}
