package com.fenrerio.jyj.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.ServerTestBase;
import com.fenrerio.jyj.ui.activity.PersonActivity;
import com.fenrerio.jyj.ui.activity.PersonInfoActivity;
import com.fenrerio.jyj.util.Dialogs;
import com.fenrerio.jyj.util.TokenStore;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest extends ServerTestBase {

	/**
	 * Mounts external storage first, logs in, and follows the person center's avatar entry to
	 * PersonInfoActivity. It returns once the header shows the phone as the name.
	 */
	static PersonInfoActivity openInfo(final String phone) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login(phone, PASSWORD);
		Intent intent = opened(start(PersonActivity.class), R.id.nine_user_loginly);
		final PersonInfoActivity info = start(PersonInfoActivity.class, intent);
		waitFor(() -> phone.equals(text(info, R.id.tv_headName)));
		return info;
	}

	/** 点一项，在对话框里输入并确定，等 field 显示 shown。 */
	static Dialog edit(final Activity info, int row, String text, final int field, final String shown) throws Exception {
		info.findViewById(row).performClick();
		// getLatestDialog picks the dialog the row click just opened. The dialog is returned so
		// callers can check it stays open after a refused input.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_change)).setText(text);
		dialog.findViewById(R.id.btn_change_commit).performClick();
		// For refused inputs the caller passes the field's unchanged text, so the wait ends at
		// once and the toast is checked next.
		waitFor(() -> shown.equals(text(info, field)));
		return dialog;
	}

	@Test
	public void fieldsEditThroughDialogsAndAreSaved() throws Exception {
		PersonInfoActivity info = openInfo(newUser());
		edit(info, R.id.rl_realName, "李四", R.id.tv_realName_right, "李四");
		assertEquals("修改成功", toast());
		assertTrue(edit(info, R.id.rl_addr, "", R.id.tv_addr_right, "").isShowing());
		assertEquals("修改不能为空", toast());
		assertTrue(edit(info, R.id.rl_email, "li.example", R.id.tv_email_right, "").isShowing());
		assertEquals("邮箱格式输入有误", toast());
		edit(info, R.id.rl_email, "li@shop.example", R.id.tv_email_right, "li@shop.example");
		edit(info, R.id.rl_qq, "123456", R.id.tv_qq_right, "123456");
		edit(info, R.id.rl_addr, "上海市", R.id.tv_addr_right, "上海市");

		JSONObject saved = info(TokenStore.getToken(info));
		assertEquals("李四", saved.getString("realname"));
		assertEquals("上海市", saved.getString("address"));
		assertEquals("li@shop.example", saved.getString("email"));
		assertEquals("123456", saved.getString("qq"));
	}

	/** 系统媒体库：Android 把 targetSdk 19 的应用给相机的 file:// 地址扫描后换成 content:// 地址。 */
	public static class MediaStore_ extends ContentProvider {
		static final Map<String, File> files = new HashMap<String, File>();

		@Override public Bundle call(String method, String arg, Bundle extras) {
			// Uris are numbered by map size plus one: the first call gives .../media/1 and the
			// second .../media/2. The path arrives in arg, and the Uri goes back under
			// EXTRA_STREAM.
			Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
			files.put(uri.toString(), new File(arg));
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, uri);
			return out;
		}

		/**
		 * The remaining provider operations return null, 0 or true and keep no state.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** 像相机、相册、裁剪程序那样写图片到给的地址。 */
	static void write(Uri to, String picture) throws Exception {
		// Content Uris are resolved through MediaStore_.files and any other Uri by its path. The
		// picture string is written as raw bytes so it can later be compared byte for byte with
		// what the server serves.
		File file = "content".equals(to.getScheme()) ? MediaStore_.files.get(to.toString()) : new File(to.getPath());
		Files.write(file.toPath(), picture.getBytes());
	}

	/** 点头像，选菜单的第 button 项，返回它启动的相机或相册。 */
	static ShadowActivity.IntentForResult avatarMenu(PersonInfoActivity info, int button) {
		info.findViewById(R.id.iv_personal).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		// The result is the activity started for a result after the menu choice, which is the
		// camera or the album.
		return shadowOf(info).getNextStartedActivityForResult();
	}

	/** 相册选出一张图，返回随后启动的裁剪。 */
	static ShadowActivity.IntentForResult pickFromAlbum(PersonInfoActivity info) throws Exception {
		ShadowActivity.IntentForResult album = avatarMenu(info, R.id.dialog_button_2);
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		Uri picked = Uri.fromFile(new File(info.getCacheDir(), "album.jpg"));
		write(picked, "album");
		// The album result carries the picked file as its data. The crop started next must take
		// that same Uri as input.
		shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());
		return crop;
	}

	/** 回答裁剪：写到 PhotoUtils 给的输出处，等上传成功，核对服务端和本地记下的新头像，返回其地址。 */
	static String cropAndUpload(final PersonInfoActivity info, ShadowActivity.IntentForResult crop, String cropped) throws Exception {
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop's output place comes from EXTRA_OUTPUT and may be in file or content form;
		// write handles both.
		write((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), cropped);
		// The stored avatar URL is remembered first so the wait below ends only when it changes,
		// which works for a first upload and a later one alike.
		final String before = info.getSharedPreferences("user", 0).getString("touxiang", "");
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
		waitFor(() -> !before.equals(info.getSharedPreferences("user", 0).getString("touxiang", "")));
		assertEquals("头像上传成功", toast());
		String url = info.getSharedPreferences("user", 0).getString("touxiang", "");
		// The locally kept URL must equal the server's touxiang, and fetching it must return
		// exactly the cropped text.
		assertEquals(url, info(TokenStore.getToken(info)).getString("touxiang"));
		assertEquals(cropped, new String(get(url)));
		return url;
	}

	@Test
	public void avatarFromCameraOrAlbumIsCroppedUploadedAndKept() throws Exception {
		Robolectric.setupContentProvider(MediaStore_.class, "media");
		PersonInfoActivity info = openInfo(newUser());
		ShadowActivity.IntentForResult camera = avatarMenu(info, R.id.dialog_button_1); // 拍照
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera writes to its EXTRA_OUTPUT Uri and returns no data. The crop that follows
		// must read that same file, which is checked by its bytes.
		write((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "camera");
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("camera", new String(Files.readAllBytes(new File(crop.intent.getData().getPath()).toPath())));
		String fromCamera = cropAndUpload(info, crop, "cropped-camera");

		String fromAlbum = cropAndUpload(info, pickFromAlbum(info), "cropped-album");
		// Two uploads must give different URLs, so the second avatar does not reuse the first
		// address.
		assertNotEquals(fromCamera, fromAlbum);
		final ImageView avatar = (ImageView) start(PersonActivity.class).findViewById(R.id.nine_user_avatar);
		// The person center shows the avatar through the image loader's rounded displayer. A
		// RoundedDrawable there means the picture was loaded.
		waitFor(() -> avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable); // 个人中心显示新头像
	}

	@Test
	public void cancelledCropUploadsNothing() throws Exception {
		PersonInfoActivity info = openInfo(newUser());
		ShadowActivity.IntentForResult crop = pickFromAlbum(info);
		// The toast count is taken before cancelling, so any toast from an upload would show up as
		// a difference.
		int toasts = ShadowToast.shownToastCount();
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		// Idles the main looper 20 times with 50 ms sleeps, about one second, before checking that
		// no toast and no avatar appeared.
		for (int i = 0; i < 20; i++) { // 上传（若有）早该回来了
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals("", info(TokenStore.getToken(info)).getString("touxiang"));

		// Calls showMenuDialog directly with a title to check that the titled form shows and puts
		// the title in R.id.info.
		Dialogs.showMenuDialog(info, "更换头像", "拍照", "从手机相册选择", null); // 带标题的菜单也要显示
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("更换头像", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.info));
	}
}
