package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

// Stand-in for Weibo's SsoHandler: Weibo sign-in is not available here, so authorizing comes back without a valid
// token (refused), which the app's listener reports.
public class SsoHandler {
    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
    }

    public void authorize(WeiboAuthListener listener) {
        // Answers at once with an empty Bundle; Weibo's SsoHandler answers only after its sign-in
        // screen closes.
        listener.onComplete(new Bundle());
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
