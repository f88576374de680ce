package com.umeng.a;

import android.content.Context;

// Stand-in for Umeng analytics (MobclickAgent): page start/end, resume/pause and kill are not reported anywhere.
public class f {
    public static void a(String page) {
    }

    public static void b(String page) {
    }

    public static void b(Context context) {
    }

    public static void a(Context context) {
    }

    public static void c(Context context) {
    }
}
