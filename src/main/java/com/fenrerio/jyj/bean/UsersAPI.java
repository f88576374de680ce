/*
 * Answers every users/show call at once, on the caller's thread, with a WeiboException that
 * carries the uid; the constructor keeps nothing from the token it receives.
 */
package com.fenrerio.jyj.bean;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * 微博 users/show 接口
 */
public class UsersAPI {

	public UsersAPI(Oauth2AccessToken accessToken) {
	}

	/**
	 * 没有可访问的微博服务器: 直接以异常回应 listener
	 */
	public void show(long uid, RequestListener listener) {
		listener.onWeiboException(new WeiboException("users/show unavailable, uid " + uid));
	}
}
