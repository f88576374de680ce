/*
 * Stores a single token string under the key "token" in the "token" preferences file; LoginManager
 * writes it after parsing a login response. A missing token reads as an empty string. clearToken
 * wipes the whole file.
 */
package com.fenrerio.jyj.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenStore {

    public static void saveToken(Context context, String token) {
        SharedPreferences.Editor editor = context.getSharedPreferences("token", Context.MODE_PRIVATE).edit();
        editor.putString("token", token);
        // commit writes synchronously, so the caller waits until the token is on disk.
        editor.commit();
    }

    public static String getToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("token", Context.MODE_PRIVATE);
        String token = preferences.getString("token", "");
        return token;
    }

	public static void clearToken(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("token",
				Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}
}
