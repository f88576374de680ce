package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

// Stand-in for Tencent's QQ sign-in SDK: QQ sign-in is not available here, so no session is ever valid.
public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError("QQ登录不可用"));
    }

    public void logout(Context context) {
    }

    public boolean isSessionValid() {
        return false;
    }

    public QQToken getQQToken() {
        return new QQToken();
    }
}
