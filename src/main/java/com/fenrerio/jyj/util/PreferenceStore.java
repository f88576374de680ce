/*
 * Singleton wrapper over one SharedPreferences file, chosen by open as dbName + "_" + version;
 * e.g. open("DB_9Y9_CONFIG", 1) uses "DB_9Y9_CONFIG_1". open must run before any get or set,
 * because prefs starts out null. A later open switches the file for every holder of the instance.
 */
package com.fenrerio.jyj.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 相应的存储文件
 *
 */
public class PreferenceStore {
	private static PreferenceStore sInstance;

	public static PreferenceStore getInstance(Context _context) {
		if (sInstance == null) {
			sInstance = new PreferenceStore(_context);
		}
		return sInstance;
	}

	private Context context;

	private SharedPreferences prefs;

	private PreferenceStore(Context _context) {
		this.context = _context.getApplicationContext();
	}

	public void open(String dbName, int version) {
		String fullDbName = dbName + "_" + version;
		prefs = context.getSharedPreferences(fullDbName, Context.MODE_PRIVATE);
	}

	public void setBoolean(String key, Boolean value) {
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean(key, value);
		// commit writes synchronously, so the call blocks until the value is on disk.
		editor.commit();
	}

	public boolean getBoolean(String key) {
		// Missing keys read as false.
		return prefs.getBoolean(key, false);
	}

}
