package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.a.b;
import com.sina.weibo.sdk.a.c;

// Stand-in for Weibo's SsoHandler: Weibo sign-in is not available here, so authorizing comes back without a valid
// token (refused), which the app's listener reports.
public class a_2 {
    public a_2(Activity activity, b weiboAuth) {
    }

    public void a(c listener) {
        listener.onComplete(new Bundle());
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }
}
