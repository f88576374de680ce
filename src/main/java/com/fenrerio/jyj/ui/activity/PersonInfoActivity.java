/*
 * Shows the signed-in user's profile and lets the user edit it. onCreate binds the views, sets up
 * the avatar loader and fetches the profile with the stored token. Tapping a text row sets
 * selectedRowId and opens an edit dialog; a valid commit sends all four fields in one edit_info
 * GET request. Tapping the avatar offers camera or album, and onActivityResult chains pick, crop
 * and a multipart upload in FilePostTask. The fields token, selectedRowId, currentFile and
 * iconFile carry state between these callbacks.
 */
package com.fenrerio.jyj.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fenrerio.jyj.BaseActivity;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.bean.UserInfo;
import com.fenrerio.jyj.util.Dialogs;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.Logger;
import com.fenrerio.jyj.util.PhotoUtils;
import com.fenrerio.jyj.util.StringUtils;
import com.fenrerio.jyj.util.TokenStore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks through onClick, which BaseActivity also receives via super.onClick, and
 * collects the camera, album and crop results in onActivityResult.
 */
public class PersonInfoActivity extends BaseActivity {

	/**
	 * Camera output file returned by takePhoto; the camera result branch turns it into a Uri so it
	 * can be cropped.
	 */
	File currentFile = null;
	/**
	 * Crop target returned by cropPhoto; FilePostTask uploads it once a crop result code comes
	 * back uncancelled.
	 */
	private File iconFile = null;

	ImageView ivHeaderPic;
	TextView tvUserName, tvRealName, tvAddr, tvQQ, tvEmail;
	UserInfo userInfo;
	/**
	 * Set in loadUserInfo and reused by the edit and upload requests; uploadAvatar refuses to run
	 * while it is empty.
	 */
	String token;
	/**
	 * Kept in a field only so onDestroy can detach it from the view.
	 */
	Drawable background;

	// 网络异步加载 头像
	ImageLoader imageLoader;
	DisplayImageOptions options;

	/**
	 * onActivityResult switches on these codes, so they must stay distinct: 101 and 102 return a
	 * picked image, and 103 and 104 return a finished crop.
	 */
	public final int PHOTO_ALBUM_GET_RESULT_CODE = 101;
	public final int PHOTO_CAMERA_GET_RESULT_CODE = 102;
	public final int PHOTO__ALBUM_FIX_RESULT_CODE = 103;
	public final int PHOTO_CAMERA_FIX_RESULT_CODE = 104;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalinfo);
		// The order matters: init and loadUserInfo use the views, imageLoader and options that
		// findId assigns.
		findId();
		init();
		loadUserInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (background != null) {
			// Clearing the callback stops the drawable from keeping a reference to the scroll view
			// after the activity is gone.
			background.setCallback(null);
		}
	}

	private void init() {
		// 设置标题栏的头标题
		setHeadView("完善用户资料");

		// 设置背景
		View scrollView = findViewById(R.id.scrollView);
		background = getResources().getDrawable(R.drawable.bg_user);
		scrollView.setBackgroundDrawable(background);

		// The avatar click reaches onClick, which sends R.id.iv_personal to the photo menu.
		ivHeaderPic.setOnClickListener(this);
	}

		private void loadUserInfo() {

		token = TokenStore.getToken(this);
		String url = "http://api.appsite.example/index.php?m=user&a=info&token=" + token;

		HttpUtils.HttpCallback cb = new HttpUtils.HttpCallback() {

			@Override
			public void onResponse(String response, int requestCode) {
				try {
					// 将response解码后 转Bean
					String userInfoJson = URLDecoder.decode(response, "utf-8");
					userInfo = JSON.parseObject(userInfoJson, UserInfo.class);

					// 加载头像
					imageLoader.displayImage(userInfo.getTouxiang(), ivHeaderPic, options); // 网络头像
					tvUserName.setText(userInfo.getUsername());
					tvRealName.setText(userInfo.getRealname());
					tvAddr.setText(userInfo.getAddress());
					tvQQ.setText(userInfo.getQq());
					tvEmail.setText(userInfo.getEmail());

				} catch (Exception e) {
					Logger.logThrowable(e);
					toast("用户信息加载失败");
				}
			}

			@Override
			public void onErrorResponse(VolleyError error, int requestCode) {
				toast("用户信息加载失败");
			}
		};

		// The request code is the hash of the fixed base URL, so it is the same on every call and
		// differs from the edit request's code.
		HttpUtils.get(url, null, cb, "http://api.appsite.example/index.php?m=user&a=info&token=".hashCode());
	}

	private void findId() {

		// 个人信息界面的布局
		ivHeaderPic = (ImageView) findViewById(R.id.iv_personal);
		// 头像名称
		tvUserName = (TextView) findViewById(R.id.tv_headName);
		// 真实姓名
		tvRealName = (TextView) findViewById(R.id.tv_realName_right);
		// 居住地址
		tvAddr = (TextView) findViewById(R.id.tv_addr_right);
		// 用户QQ
		tvQQ = (TextView) findViewById(R.id.tv_qq_right);
		// 用户邮箱
		tvEmail = (TextView) findViewById(R.id.tv_email_right);

		// 初始化imageLoader作为异步加载头像的工具
		imageLoader = ImageLoader.getInstance();
		// Sets up the shared ImageLoader singleton with a default configuration before options is
		// built and used.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_main_person_s)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.bg_main_person_s)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.bg_main_person_s)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(false)
				// 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(180))// 是否设置为圆角，弧度为多少
				.build();// 创建配置过得DisplayImageOption对象

		// 事件点击项目
		RelativeLayout rl_realName, rl_addr, rl_email, rl_qq;

		rl_realName = (RelativeLayout) findViewById(R.id.rl_realName);
		rl_addr = (RelativeLayout) findViewById(R.id.rl_addr);
		rl_email = (RelativeLayout) findViewById(R.id.rl_email);
		rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);

		rl_realName.setOnClickListener(this);
		rl_addr.setOnClickListener(this);
		rl_email.setOnClickListener(this);
		rl_qq.setOnClickListener(this);

	}

		@Override
	public void onClick(View v) {
		super.onClick(v);
		// title and tv stay null and 0 for the avatar and unknown views; the selectedRowId > 0
		// check keeps them from reaching the dialog.
		String title = null;
		int tv = 0;
		switch (v.getId()) {
			case R.id.iv_personal:
				// Zero marks "no text row", so the avatar tap never opens the edit dialog.
				selectedRowId = 0;
				onAvatarClick();
				break;

			case R.id.rl_realName:
				title = "修改真实姓名";
				tv = R.id.tv_realName_right;
			
				selectedRowId = R.id.rl_realName;
				break;

			case R.id.rl_addr:
				title = "修改居住地址";
				tv = R.id.tv_addr_right;
			
				selectedRowId = R.id.rl_addr;
				break;

			case R.id.rl_email:
				title = "修改电子邮箱";
				tv = R.id.tv_email_right;
			
				selectedRowId = R.id.rl_email;
				break;

			// 用户信息修改
			case R.id.rl_qq:
				title = "修改QQ号码";
				tv = R.id.tv_qq_right;
			
				selectedRowId = R.id.rl_qq;
				break;

			default:
				selectedRowId = 0;
				break;
		}

		// Generated resource ids are positive. Tapping rl_qq therefore gives selectedRowId =
		// R.id.rl_qq and calls getChangeData("修改QQ号码", R.id.tv_qq_right).
		if (selectedRowId > 0) {
			getChangeData(title, tv);
		}
	}

		@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

			case PHOTO_ALBUM_GET_RESULT_CODE:
				if (data != null && data.getData() != null) {
					// The album branch checks only that a Uri came back. The crop's answer returns
					// later under code 103.
					this.iconFile = PhotoUtils.cropPhoto(this, data.getData(), PHOTO__ALBUM_FIX_RESULT_CODE);
				}
				break;

			case PHOTO_CAMERA_GET_RESULT_CODE:
				// Unlike the album branch, this one checks for cancellation, because the camera
				// writes into currentFile rather than returning data.
				if (currentFile != null && resultCode != RESULT_CANCELED) {
					this.iconFile = PhotoUtils.cropPhoto(this, Uri.fromFile(currentFile), PHOTO_CAMERA_FIX_RESULT_CODE);
				}
				break;

			case PHOTO__ALBUM_FIX_RESULT_CODE:
			case PHOTO_CAMERA_FIX_RESULT_CODE:
				// Both crop codes lead to the same upload of iconFile.
				if (iconFile != null && resultCode != RESULT_CANCELED) {
					uploadAvatar();
				}
				break;

			default:
				break;
		}
	}

		private void onAvatarClick() {
		Dialogs.showMenuDialog(this, "", "拍照","从手机相册选择", new Dialogs.MenuCallback() {

			@Override
			public boolean onSecondClick() {
				PhotoUtils.pickFromAlbum(PersonInfoActivity.this, PHOTO_ALBUM_GET_RESULT_CODE);
				return false;
			}

			@Override
			public boolean onFirstClick() {
				// The file is stored on the activity so the later PHOTO_CAMERA_GET_RESULT_CODE
				// result can find it.
				PersonInfoActivity.this.currentFile = PhotoUtils.takePhoto(PersonInfoActivity.this,
						PHOTO_CAMERA_GET_RESULT_CODE);
				return false;
			}

			@Override
			public boolean onCancelClick() {
				return false;
			}

		});
	}

		private void uploadAvatar() {
		if (StringUtils.isEmpty(token)) {
			toast("请先登录");
			return;
		}
		// The upload runs on a background thread; the reply is handled in onPostExecute on the UI
		// thread.
		new FilePostTask().execute(iconFile);
	}


		private void getChangeData(final String changetitle,
			final int changerId) {

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();// 这个地方源码里有 意思是要先show() 才能用到getWindow方法

		// AlertDialog 的window
		Window window = dialog.getWindow();
		// Replaces the default dialog body with the custom edit layout.
		window.setContentView(R.layout.dialog_personal);

		// 允许弹窗中的输入框弹出软键盘
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		// 控件 修改的内容
		TextView tv_change_title = (TextView) window
				.findViewById(R.id.tv_change);

		final EditText et_change = (EditText) window
				.findViewById(R.id.et_change);
		// 确定按钮
		final Button btn_change_commit = (Button) window.findViewById(R.id.btn_change_commit);
		// 取消按钮
		Button btn_change_cancel = (Button) window.findViewById(R.id.btn_change_cancel);

		btn_change_commit.setOnClickListener(this);
		btn_change_cancel.setOnClickListener(this);

		tv_change_title.setText(changetitle);

		// 当前各项的值, 存入数组供确定按钮修改
		final String[] realName = { TextUtils.isEmpty(tvRealName.getText().toString()) ? ""
				: tvRealName.getText().toString() };
		final String[] addr = { TextUtils.isEmpty(tvAddr.getText().toString()) ? "" : tvAddr
				.getText().toString() };
		final String[] email = { TextUtils.isEmpty(tvEmail.getText().toString()) ? "" : tvEmail
				.getText().toString() };
		final String[] qq = { TextUtils.isEmpty(tvQQ.getText().toString()) ? "" : tvQQ
				.getText().toString() };

		// The keyboard type follows the row being edited, for example digits only for QQ.
		switch (selectedRowId) {

			// 真实姓名
			case R.id.rl_realName:
				et_change.setInputType(InputType.TYPE_CLASS_TEXT);
				break;

			// 居住地址
			case R.id.rl_addr:
				et_change.setInputType(InputType.TYPE_CLASS_TEXT); 
				break;

			// 邮箱
			case R.id.rl_email:
				et_change.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
				break;

			// qq
			case R.id.rl_qq:
				et_change.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;

			default:
				break;
		}

		btn_change_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The text is read when the button is pressed, not when the dialog opens.
				String text = et_change.getText().toString();
				
				switch (selectedRowId) {

				case R.id.rl_realName:
					et_change.setInputType(InputType.TYPE_CLASS_TEXT);
					realName[0] = text;
					break;

				case R.id.rl_addr:
					et_change.setInputType(InputType.TYPE_CLASS_TEXT);
					addr[0] = text;
					break;

				case R.id.rl_email:
					et_change.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
					email[0] = text;
					break;

				case R.id.rl_qq:
					et_change.setInputType(InputType.TYPE_CLASS_NUMBER);
					qq[0] = text;

					break;

				default:
					break;
				}

				// 错误校验 真实姓名 居住地址 邮箱 qq
				if (et_change.getText().toString().equals("")) {

					Toast.makeText(PersonInfoActivity.this, "修改不能为空", Toast.LENGTH_SHORT).show();
				} else {

					// Only the email row is checked, and only for an '@'. For example, "a@b" is
					// submitted, while "ab" shows the format toast and keeps the dialog open.
					if (selectedRowId == R.id.rl_email) {// 只选取了邮箱进行判断
						if (email[0].equals("")
								|| email[0].contains("@")) {
							// text is also passed as tv_main_info, so the success callback can
							// write it into the row's TextView.
							changePersonalData(token, text, realName[0], addr[0],
									email[0], qq[0], changerId);
							// The dialog closes before the server answers, so a failed request is
							// reported only by a toast.
							dialog.cancel();

						} else {
							Toast.makeText(PersonInfoActivity.this, "邮箱格式输入有误", Toast.LENGTH_SHORT).show();
						}

					} else {

						changePersonalData(token, text, realName[0], addr[0],
								email[0], qq[0], changerId);
						dialog.cancel();

					}

				}

			}
		});

		// 取消按钮点击事件 消失
		btn_change_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}

		final void changePersonalData(String token, final String tv_main_info,
			String realName, String address, String email, String qq,
			final int changerId) {

		try {
			// realName and address are encoded only when non-empty, while email and qq are always
			// encoded. If encoding throws, the values keep their raw form.
			if (!realName.equals("")) {
				realName = URLEncoder.encode(realName, "UTF-8");

			}

			if (!address.equals("")) {
				address = URLEncoder.encode(address, "UTF-8");
			}
			email = URLEncoder.encode(email, "UTF-8");
			qq = URLEncoder.encode(qq, "UTF-8");

		} catch (UnsupportedEncodingException e) {

			Logger.logThrowable(e);
		}

		// All four fields go into the query string; for example, a real name of 张三 is sent as
		// realname=%E5%BC%A0%E4%B8%89.
		String url = new StringBuffer("http://api.appsite.example/index.php?m=user&a=edit_info&token=")
				.append(token).append("&realname=").append(realName)
				.append("&address=").append(address).append("&email=")
				.append(email).append("&qq=").append(qq).toString();

		HttpUtils.HttpCallback cb = new HttpUtils.HttpCallback() {

			@Override
			public void onResponse(String response, int requestCode) {
				try {
					JSONObject jo = new JSONObject(response);
					// 成功的标志
					int status = jo.getInt("status");

					// A status of 1 means success. Any other value shows the failure toast, and a
					// missing key throws JSONException, which is also reported as a failure.
					if (status == 1) {

						Toast.makeText(PersonInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();

						// changerId is the text view id chosen in onClick, such as
						// R.id.tv_qq_right, so only that row is updated.
						TextView tv = (TextView) findViewById(changerId);
						tv.setText(tv_main_info);

					} else {
						Toast.makeText(PersonInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					Logger.logThrowable(e);
					toast("修改失败");
				}
			}

			@Override
			public void onErrorResponse(VolleyError error, int requestCode) {
				toast("修改失败");
				Logger.logThrowable(error);
			}
		};

		HttpUtils.get(url, null, cb, "http://api.appsite.example/index.php?m=user&a=edit_info&token=".hashCode());

	}

	/**
	 * Reads the stream to its end in chunks of up to 4096 bytes and decodes each chunk with the
	 * platform default charset. On IOException it logs and returns whatever was read so far; the
	 * stream is not closed here.
	 */
	public String inputStream2String(InputStream is) {
		StringBuffer sb = new StringBuffer();
		int len = 0;
		byte data[] = new byte[4096];
		try {
			while ((len = is.read(data)) != -1) {
				sb.append(new String(data, 0, len));
			}
		} catch (IOException e) {
			Logger.logThrowable(e);
		}
		return sb.toString();
	}

	/**
	 * Uploads the single file given to execute as a multipart POST and hands the response body, or
	 * null, to onPostExecute.
	 */
	class FilePostTask extends AsyncTask<File, Void, String> {

		/**
		 * The same boundary must appear in the Content-Type header, the part's opening line and
		 * the closing delimiter, or the server cannot split the body.
		 */
		private static final String BOUNDARY = "507483257320";

		@Override
		protected String doInBackground(File... files) {
			Logger.info("#doInBackground start update avatar");
			String result = null;
			try {
				String upurl = "http://api.appsite.example/index.php?m=user&a=upload_avatar&token=" + token;

				URL url = new URL(upurl);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setUseCaches(false);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("connection", "Keep-Alive");
				connection.setRequestProperty("user-agent",
										"Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Win64; x64; Trident/5.0)");
				connection.setRequestProperty("Charsert", "UTF-8");
				connection.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=" + BOUNDARY);

				// The body has three pieces in order: the part headers, the raw file bytes, then
				// the closing delimiter.
				OutputStream out = new DataOutputStream(connection.getOutputStream());

				StringBuffer sb = new StringBuffer();
				// The part declares the form field "avatar" with a fixed JPEG file name; the blank
				// line after the headers marks where the image bytes begin.
				sb.append("--" + BOUNDARY + "\r\n");
				sb.append("Content-Disposition: form-data; name=\"avatar\"; filename=\"fromAndroid.jpg\""+ "\r\n");
				sb.append("Content-Type: image/jpeg" + "\r\n");
				sb.append("Content-Transfer-Encoding: binary" + "\r\n");
				sb.append("\r\n");

				out.write(sb.toString().getBytes());

				DataInputStream in = new DataInputStream(new FileInputStream(files[0]));
				int bytes = 0;
				byte[] bufferOut = new byte[1024];
				while ((bytes = in.read(bufferOut)) != -1) {
					out.write(bufferOut, 0, bytes);
				}
				// A trailing "--" after the boundary marks the end of the multipart body.
				out.write(("\r\n--" + BOUNDARY + "--").getBytes());
				in.close();

				out.flush();
				out.close();

				// 读取服务器返回
				result = inputStream2String(connection.getInputStream());

			} catch (Exception e) {
				Logger.error("#doInBackground error in upload avatar");
				Logger.logThrowable(e);
				// Any exception in connecting, writing or reading makes onPostExecute receive null
				// instead of a body.
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(final String response) {
			try {
				Logger.info("#onPostExecute response:" + response);
				// On status 1, msg holds the new avatar URL; otherwise msg is shown inside the
				// failure toast.
				JSONObject jo = new JSONObject(response);
				int status = jo.getInt("status");

				if (status == 1) {
					toast("头像上传成功");

					String newPath = jo.getString("msg");

					imageLoader.displayImage(newPath, ivHeaderPic, options);
					if (userInfo != null) {
						userInfo.setTouxiang(newPath);
					}

					// The new URL is saved under "touxiang" in the private "user" preferences;
					// commit writes synchronously.
					SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("touxiang", newPath);
					editor.commit();
				} else {
					toast("头像上传失败 [" + jo.getString("msg") + "]");
				}
			} catch (Exception e) {
				{
					toast("头像上传失败");
					Logger.logThrowable(e);
				}
			}
		}
	}

	/**
	 * Holds the row id chosen in onClick, or 0 for none. getChangeData and the commit listener
	 * read it to pick the field and keyboard type.
	 */
	int selectedRowId;

}
