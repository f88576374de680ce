/*
 * Keeps the raw login response string in the "login" preferences file and the token extracted from
 * it in TokenStore. Login state is judged only from that stored string. parseStatus reads a
 * "status" field from any JSON response. clearUser empties a separate "user" preferences file.
 */
package com.fenrerio.jyj.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

	public static boolean isLoggedIn(Context context) {
		// An absent value reads as "no", so being logged in means a stored value other than "" or
		// "no"; after clearLogin this returns false.
		if (getLogin(context).equals("")||"no".equals(getLogin(context))) {
			return false;
		} else {
			return true;
		}
	}

	public static void saveLogin(Context context, String login) {
		SharedPreferences.Editor editor = context.getSharedPreferences("login",
				Context.MODE_PRIVATE).edit();
		editor.putString("login", login);
		// The token is saved before the login string is committed; a login that is not JSON or
		// lacks "token" is still stored while the token file stays unchanged.
		parseAndSaveToken(context, login);
		editor.commit();
	}

	public static String getLogin(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		String login = preferences.getString("login", "no");
		return login;
	}

	public static void clearLogin(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("login",
				Context.MODE_PRIVATE).edit();
		// Clears only the "login" file; the token stays until TokenStore.clearToken.
		editor.clear();
		editor.commit();
	}

	/**
	 * 解析token并保存
	 */
	public static String parseAndSaveToken(Context context, String content) {
		String token = null;
		if (content != null && content.length() > 0) {
			try {
				JSONObject jsonObj = new JSONObject(
						content);
				// getString throws on a missing key, so nothing is saved and null is returned in
				// that case.
				TokenStore.saveToken(context, jsonObj.getString("token"));
				token = jsonObj.getString("token");
			} catch (JSONException e) {
				Logger.logThrowable(e);
			}
		}
		return token;
	}

	/**
	 * 简单解析login
	 */
	public static String parseStatus(String response) {
		// Returns null for empty input, invalid JSON or a missing "status" key.
		String status = null;
		if (response != null && response.length() > 0) {
			try {
				JSONObject result = new JSONObject(
						response);
				status = result.getString("status");
			} catch (JSONException e) {
				Logger.logThrowable(e);
			}
		}
		return status;
	}

	public static void clearUser(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("user",
				Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();

	}
}
