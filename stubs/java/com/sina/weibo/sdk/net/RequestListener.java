/*
 * Receives a Weibo request's response or error.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

// Stand-in for Weibo's RequestListener.
public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
