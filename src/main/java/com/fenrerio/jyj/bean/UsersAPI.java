package com.fenrerio.jyj.bean;

import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.net.c;

/**
 * 微博 users/show 接口
 */
public class UsersAPI {

	public UsersAPI(a_2 accessToken) {
	}

	/**
	 * 没有可访问的微博服务器: 直接以异常回应 listener
	 */
	public void show(long uid, c listener) {
		listener.onWeiboException(new com.sina.weibo.sdk.b.c("users/show unavailable, uid " + uid));
	}
}
