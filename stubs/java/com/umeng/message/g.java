package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

// Stand-in for Umeng push's PushAgent: there is no push server; it only keeps whether push is enabled.
public class g {
    private final SharedPreferences prefs;

    private g(Context context) {
        prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static g a(Context context) {
        return new g(context);
    }

    public void a() {
        prefs.edit().putBoolean("enabled", true).apply();
    }

    public void b() {
        prefs.edit().putBoolean("enabled", false).apply();
    }

    public void i() {
    }
}
