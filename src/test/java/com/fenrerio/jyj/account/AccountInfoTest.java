package com.fenrerio.jyj.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrerio.jyj.R;
import com.fenrerio.jyj.ui.activity.PersonActivity;
import com.fenrerio.jyj.ui.activity.PersonInfoActivity;
import com.fenrerio.jyj.util.TokenStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest extends AccountBase {

	static PersonInfoActivity openInfo(String phone) throws Exception {
		login(phone, "pw1234");
		final PersonActivity person = start(PersonActivity.class);
		person.findViewById(R.id.nine_user_loginly).performClick();
		waitFor(() -> shadowOf(person).peekNextStartedActivity() != null);
		final PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class,
				shadowOf(person).getNextStartedActivity()).setup().get();
		waitFor(() -> phone.equals(((TextView) info.findViewById(R.id.tv_headName)).getText().toString()));
		return info;
	}

	/** 点一项，在弹出的对话框里输入并确定。 */
	static Dialog edit(Activity info, int row, String text) {
		info.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_change)).setText(text);
		dialog.findViewById(R.id.btn_change_commit).performClick();
		return dialog;
	}

	@Test
	public void fieldsEditThroughDialogsAndAreSaved() throws Exception {
		String phone = newUser();
		final PersonInfoActivity info = openInfo(phone);
		final TextView realName = (TextView) info.findViewById(R.id.tv_realName_right);
		edit(info, R.id.rl_realName, "李四");
		waitFor(() -> "李四".equals(realName.getText().toString()));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		Dialog empty = edit(info, R.id.rl_addr, "");
		assertEquals("修改不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isShowing());
		Dialog noAt = edit(info, R.id.rl_email, "li.example");
		assertEquals("邮箱格式输入有误", ShadowToast.getTextOfLatestToast());
		assertTrue(noAt.isShowing());

		final TextView email = (TextView) info.findViewById(R.id.tv_email_right);
		edit(info, R.id.rl_email, "li@shop.example");
		waitFor(() -> "li@shop.example".equals(email.getText().toString()));
		edit(info, R.id.rl_qq, "123456");
		final TextView qq = (TextView) info.findViewById(R.id.tv_qq_right);
		waitFor(() -> "123456".equals(qq.getText().toString()));
		edit(info, R.id.rl_addr, "上海市");
		waitFor(() -> "上海市".equals(((TextView) info.findViewById(R.id.tv_addr_right)).getText().toString()));

		com.alibaba.fastjson.JSONObject saved = info(TokenStore.getToken(info));
		assertEquals("李四", saved.getString("realname"));
		assertEquals("上海市", saved.getString("address"));
		assertEquals("li@shop.example", saved.getString("email"));
		assertEquals("123456", saved.getString("qq"));
	}

	/** 系统的媒体库：targetSdk 19 的应用交给相机的 file:// 地址，Android 先扫描文件换成媒体库的 content:// 地址。 */
	public static class MediaStore_ extends ContentProvider {
		static final Map<String, File> files = new HashMap<String, File>();

		@Override public Bundle call(String method, String arg, Bundle extras) {
			Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
			files.put(uri.toString(), new File(arg));
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, uri);
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** 像相机、相册、裁剪程序那样把图片写到给的地址（媒体库地址写到它登记的文件）。 */
	static void write(Uri to, byte[] data) throws Exception {
		File file = "content".equals(to.getScheme()) ? MediaStore_.files.get(to.toString()) : new File(to.getPath());
		Files.write(file.toPath(), data);
	}

	/** 回答裁剪：把裁好的图写到 PhotoUtils 给的输出处，等头像上传成功，返回新头像的地址。 */
	static String answerCropAndUpload(final PersonInfoActivity info, byte[] cropped) throws Exception {
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		write((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), cropped);
		final String before = info.getSharedPreferences("user", 0).getString("touxiang", "");
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
		waitFor(() -> !before.equals(info.getSharedPreferences("user", 0).getString("touxiang", "")));
		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
		String url = info.getSharedPreferences("user", 0).getString("touxiang", "");
		assertEquals(url, info(TokenStore.getToken(info)).getString("touxiang"));
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			for (int n; (n = in.read()) >= 0; ) {
				got.write(n);
			}
			assertArrayEquals(cropped, got.toByteArray());
		}
		return url;
	}

	@Test
	public void avatarFromCameraOrAlbumIsCroppedUploadedAndKept() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStore_.class, "media");
		PersonInfoActivity info = openInfo(newUser());

		info.findViewById(R.id.iv_personal).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_1).performClick(); // 拍照
		ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		write((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "camera-picture".getBytes());
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Uri shot = shadowOf(info).peekNextStartedActivityForResult().intent.getData(); // 裁剪 PhotoUtils 给相机的文件
		assertEquals("camera-picture", new String(Files.readAllBytes(new File(shot.getPath()).toPath())));
		String fromCamera = answerCropAndUpload(info, "cropped-camera".getBytes());

		info.findViewById(R.id.iv_personal).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_2).performClick(); // 相册
		ShadowActivity.IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		Uri picked = Uri.fromFile(new File(info.getCacheDir(), "album.jpg"));
		write(picked, "album-picture".getBytes());
		shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, shadowOf(info).peekNextStartedActivityForResult().intent.getData());
		String fromAlbum = answerCropAndUpload(info, "cropped-album".getBytes());
		assertTrue(!fromAlbum.equals(fromCamera));

		PersonActivity person = start(PersonActivity.class);
		assertEquals(fromAlbum, person.getSharedPreferences("user", 0).getString("touxiang", ""));
	}

	@Test
	public void cancelledCropUploadsNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final PersonInfoActivity info = openInfo(newUser());
		info.findViewById(R.id.iv_personal).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_2).performClick(); // 相册
		ShadowActivity.IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
		Uri picked = Uri.fromFile(new File(info.getCacheDir(), "album.jpg"));
		write(picked, "album-picture".getBytes());
		shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		waitFor(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", info(TokenStore.getToken(info)).getString("touxiang"));
	}
}
