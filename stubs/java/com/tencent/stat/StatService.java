package com.tencent.stat;

import android.content.Context;

// Stand-in for Tencent analytics (MTA): nothing is reported.
public class StatService {
    public static void trackBeginPage(Context context, String page) {
    }

    public static void trackEndPage(Context context, String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
