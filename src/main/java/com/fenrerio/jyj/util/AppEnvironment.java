/*
 * Wraps the application Context in a lazily created singleton that answers device questions:
 * whether a network is active, whether external storage is mounted, and the package name. The
 * static getCacheDir combines these answers into a cache directory path, preferring external
 * storage when mounted and falling back to the app's internal files directory. It creates that
 * directory on disk before returning the path.
 */
package com.fenrerio.jyj.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class AppEnvironment {

	private static AppEnvironment sInstance;

	/**
	 * The Context passed on the first call is the one kept; arguments on later calls are ignored.
	 */
	public static AppEnvironment getInstance(final Context context) {
		if (sInstance == null) {
			sInstance = new AppEnvironment(context);
		}
		return sInstance;
	}

	private Context context;

	private AppEnvironment(Context context) {
		// Holding the application context rather than the caller's keeps the singleton from
		// holding on to an Activity.
		this.context = context.getApplicationContext();
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network makes getActiveNetworkInfo yield null, which reads as unavailable.
		return info != null && info.isAvailable();
	}

	public String getAppPackageName() {
		return context.getPackageName();
	}

	public boolean isSdCardMounted() {
		boolean result = false;
		try {
			String storageState = Environment.getExternalStorageState();
			result = Environment.MEDIA_MOUNTED.equals(storageState);
		} catch (Throwable e) {

			// Any failure reading the storage state is logged and reported as not mounted.
			Logger.logThrowable(e);
		}
		return result;
	}

	public String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	private static String sAppDirName;

	public static String getCacheDir(Context context, String subDirName) {
		final String appDir = TextUtils.isEmpty(sAppDirName) ? "com.nvrenjie"
				: sAppDirName;

		String cachePath = context.getFilesDir().getAbsolutePath() + "/"
				+ appDir + "/cache/";

		AppEnvironment env = AppEnvironment.getInstance(context);
		// Example with package "a.b" and subdirectory "img": when mounted the path is
		// <external>/com.nvrenjie/a.b/cache/img/, otherwise <files>/com.nvrenjie/cache/img/,
		// without the package segment.
		if (env.isSdCardMounted()) {
			cachePath = env.getExternalStoragePath() + "/" + appDir + "/"
					+ env.getAppPackageName() + "/cache/";
		}

		if (!TextUtils.isEmpty(subDirName)) {
			cachePath += subDirName + "/";
		}

		File file = new File(cachePath);
		if (!file.exists()) {
			file.mkdirs();
		}

		// The path always ends with a slash, so callers can append a file name directly.
		return cachePath;
	}

}
