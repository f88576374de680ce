package com.umeng.update;

// Stand-in for Umeng's update settings (debug switch).
public class UpdateConfig {
    public static void setDebug(boolean debug) {
    }
}
