package com.fenrerio.jyj.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.ServerTestBase;
import com.fenrerio.jyj.ui.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/** 账号测试共用：直连服务端注册新用户、查询用户信息；经由登录页登录。 */
public abstract class AccountBase extends ServerTestBase {
	private static final AtomicInteger seq = new AtomicInteger();

	static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int n; (n = in.read()) >= 0; ) {
				out.write(n);
			}
			return out.toByteArray();
		}
	}

	static JSONObject api(String query) throws Exception {
		return JSON.parseObject(new String(get("http://api.shop.example/index.php?" + query), "UTF-8"));
	}

	/** 经服务端的 sendCode + mobileRegister 注册一个新手机号（密码 pw1234），返回手机号。 */
	static String newUser() throws Exception {
		String phone = String.format("137%04d%04d", System.nanoTime() % 10000, seq.incrementAndGet());
		String code = api("m=user&a=sendCode&phone=" + phone).getString("code");
		api("m=user&a=mobileRegister&phone=" + phone + "&passwd=pw1234&repasswd=pw1234&code=" + code);
		return phone;
	}

	/** 像用户那样在登录页输入并点登录，等到登录页关闭。 */
	static LoginActivity login(String phone, String password) throws Exception {
		return login(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), phone, password);
	}

	static LoginActivity login(Intent intent, String phone, String password) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.login_inputAccount_copy)).setText(phone);
		((EditText) login.findViewById(R.id.login_inputPass_copy)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		return login;
	}

	static JSONObject info(String token) throws Exception {
		return api("m=user&a=info&token=" + token);
	}

	/** 点一个控件，等它打开下一个页面（有的经后台线程打开），返回那个 Intent。 */
	static Intent opened(final Activity from, int id) throws Exception {
		shadowOf(from).clearNextStartedActivities();
		from.findViewById(id).performClick();
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** 像桌面那样启动应用的首页。 */
	static ActivityController<Activity> launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.fenrerio.jyj");
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity((Class<Activity>) cls, intent).setup();
	}

	static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}
}
