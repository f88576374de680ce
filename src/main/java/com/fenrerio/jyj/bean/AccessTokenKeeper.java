/*
 * Saves only the uid of a Weibo access token into the private com_weibo_sdk_android preferences
 * file, committing synchronously; no other token field is stored.
 */
package com.fenrerio.jyj.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存微博授权信息
 */
public class AccessTokenKeeper {

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE).edit();
		editor.putString("uid", token.getUid());
		editor.commit();
	}
}
