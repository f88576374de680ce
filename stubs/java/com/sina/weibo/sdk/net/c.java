package com.sina.weibo.sdk.net;

// Stand-in for Weibo's RequestListener.
public interface c {
    void onComplete(String response);

    void onWeiboException(com.sina.weibo.sdk.b.c e);
}
