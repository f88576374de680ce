package com.sina.weibo.sdk.a;

import android.os.Bundle;

// Stand-in for Weibo's WeiboAuthListener.
public interface c {
    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(com.sina.weibo.sdk.b.c e);
}
