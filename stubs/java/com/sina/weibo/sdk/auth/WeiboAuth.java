package com.sina.weibo.sdk.auth;

import android.content.Context;

// Stand-in for Weibo's WeiboAuth and its AuthInfo: kept only to be handed to the SSO handler.
public class WeiboAuth {
    public WeiboAuth(Context context, AuthInfo authInfo) {
    }

    public static class AuthInfo {
        public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        }
    }
}
