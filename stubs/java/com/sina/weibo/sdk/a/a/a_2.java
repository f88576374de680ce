package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.a.b;
import com.sina.weibo.sdk.a.c;

// Stand-in for Weibo's SsoHandler: Weibo sign-in is not available here, so authorizing answers with an exception.
public class a_2 {
    public a_2(Activity activity, b weiboAuth) {
    }

    public void a(c listener) {
        listener.onWeiboException(new com.sina.weibo.sdk.b.c("微博登录不可用"));
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }
}
