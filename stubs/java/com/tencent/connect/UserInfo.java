package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

// Stand-in for Tencent's QQ user info request: without a session it answers with an error.
public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        // Fails at once, before returning; Tencent's UserInfo sends a network request and answers
        // later.
        listener.onError(new UiError("QQ登录不可用"));
    }
}
