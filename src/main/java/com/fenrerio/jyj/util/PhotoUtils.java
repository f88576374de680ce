/*
 * Static helpers that start the album picker, the camera or the crop screen with
 * startActivityForResult. The camera and crop helpers first pick a new file in the "photo" cache
 * directory and return it, so the caller keeps that File and reads the image from it when the
 * result for its requestCode arrives.
 */
package com.fenrerio.jyj.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 相册选图、拍照、裁剪
 */
public class PhotoUtils {

	public static void pickFromAlbum(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * @return 相机写入的文件
	 */
	public static File takePhoto(Activity activity, int requestCode) {
		File file = newPhotoFile(activity);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
		return file;
	}

	/**
	 * @return 裁剪结果写入的文件
	 */
	public static File cropPhoto(Activity activity, Uri uri, int requestCode) {
		File file = newPhotoFile(activity);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Setting both aspect values to 1 asks the crop screen for a square selection.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
		return file;
	}

	private static File newPhotoFile(Context context) {
		// The file is named after the current time in milliseconds, so two calls within the same
		// millisecond get the same name.
		return new File(AppEnvironment.getCacheDir(context, "photo"), System.currentTimeMillis() + ".jpg");
	}
}
