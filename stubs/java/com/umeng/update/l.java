package com.umeng.update;

// Stand-in for Umeng's update settings (debug switch).
public class l {
    public static void a(boolean debug) {
    }
}
