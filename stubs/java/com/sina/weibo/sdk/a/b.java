package com.sina.weibo.sdk.a;

import android.content.Context;

// Stand-in for Weibo's WeiboAuth (b) and its AuthInfo (b.a_2): kept only to be handed to the SSO handler.
public class b {
    public b(Context context, a_2 authInfo) {
    }

    public static class a_2 {
        public a_2(Context context, String appKey, String redirectUrl, String scope) {
        }
    }
}
