package com.sina.weibo.sdk.a;

import android.os.Bundle;

// Stand-in for Weibo's Oauth2AccessToken: a() session valid (never, here), b() uid.
public class a_2 {
    private final String uid;

    private a_2(String uid) {
        this.uid = uid;
    }

    public static a_2 a(Bundle values) {
        return new a_2(values.getString("uid"));
    }

    public boolean a() {
        return false;
    }

    public String b() {
        return uid;
    }
}
