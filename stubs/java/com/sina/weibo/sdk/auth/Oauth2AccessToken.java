package com.sina.weibo.sdk.auth;

import android.os.Bundle;

// Stand-in for Weibo's Oauth2AccessToken: the session is never valid here; getUid() is the uid handed back.
public class Oauth2AccessToken {
    private final String uid;

    private Oauth2AccessToken(String uid) {
        this.uid = uid;
    }

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        // Reads only uid, unlike Weibo's parseAccessToken, which also reads access_token and
        // expires_in.
        return new Oauth2AccessToken(values.getString("uid"));
    }

    public boolean isSessionValid() {
        return false;
    }

    public String getUid() {
        return uid;
    }
}
