package com.sina.weibo.sdk.b;

// Stand-in for Weibo's WeiboException.
public class c extends RuntimeException {
    public c(String message) {
        super(message);
    }
}
