package com.fenrerio.jyj.account;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.ServerTestBase;
import com.fenrerio.jyj.ui.activity.LoginActivity;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/** 账号测试共用：直连服务端注册新用户、查询用户信息；经由登录页登录。 */
public abstract class AccountBase extends ServerTestBase {
	private static final AtomicInteger seq = new AtomicInteger();

	static JSONObject api(String query) throws Exception {
		try (InputStream in = new URL("http://api.shop.example/index.php?" + query).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int n; (n = in.read()) >= 0; ) {
				out.write(n);
			}
			return JSON.parseObject(out.toString("UTF-8"));
		}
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
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_inputAccount_copy)).setText(phone);
		((EditText) login.findViewById(R.id.login_inputPass_copy)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		return login;
	}

	static JSONObject info(String token) throws Exception {
		return api("m=user&a=info&token=" + token);
	}

	static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}
}
