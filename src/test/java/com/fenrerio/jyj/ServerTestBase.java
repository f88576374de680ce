/*
 * Helpers for Robolectric tests that run the app against a local server stub. Tests start the stub
 * before their class. They then either query it directly over HTTP (get, api, newUser, info,
 * score) or drive the app's screens, using waitFor to pump the main looper until the app's
 * asynchronous answers are handled. opened, next and target read the intents that screens start
 * from Robolectric's shadow queue, and each read through getNextStartedActivity removes the intent
 * it returns.
 */
package com.fenrerio.jyj;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrerio.jyj.ui.activity.LoginActivity;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试共用：每个 JVM 启动一次 stubs/ 里的服务端替身；等待应用的请求在主线程上回来；
 * 直连服务端注册新用户、查询；启动应用和页面，跟随应用启动的页面；读提示和文字。
 */
public abstract class ServerTestBase {
	/**
	 * Base for direct API queries; api appends the query string to it.
	 */
	public static final String API = "http://api.shop.example/index.php?";
	/** newUser() 注册的用户的密码。 */
	public static final String PASSWORD = "pw1234";
	/**
	 * Counter that makes each newUser phone number differ even within the same clock tick.
	 */
	private static final AtomicInteger seq = new AtomicInteger();

	@BeforeClass
	public static void startServer() {
		server.StubServer.start();
	}

	/** 让主线程处理消息，直到条件成立（最多 10 秒）。 */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// 200 rounds of 50 ms give the ten seconds; the looper is idled before each check so that
		// callbacks posted to the main thread run first.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		// Checking the condition once more inside an assertion turns a timeout into a failing test
		// instead of a silent return.
		assertTrue("timed out", done.call());
	}

	/** 直接 GET 一个地址（服务端替身），返回正文。 */
	public static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(b)) > 0; ) {
				out.write(b, 0, n);
			}
			return out.toString("UTF-8");
		}
	}

	public static JSONObject api(String query) throws Exception {
		return JSON.parseObject(get(API + query));
	}

	/** 经服务端的 sendCode + mobileRegister 注册一个新手机号（密码 PASSWORD），返回手机号。 */
	public static String newUser() throws Exception {
		// The number is 137 followed by the last four digits of nanoTime and the counter, each
		// zero-padded: nanoTime ending in 0042 and counter 7 give 13700420007.
		String phone = String.format("137%04d%04d", System.nanoTime() % 10000, seq.incrementAndGet());
		// The stub returns the verification code in its answer, so registration needs no SMS.
		String code = api("m=user&a=sendCode&phone=" + phone).getString("code");
		assertEquals(1, api("m=user&a=mobileRegister&phone=" + phone + "&passwd=" + PASSWORD + "&repasswd=" + PASSWORD
				+ "&code=" + code).getIntValue("status"));
		return phone;
	}

	public static JSONObject info(String token) throws Exception {
		return api("m=user&a=info&token=" + token);
	}

	public static int score(String token) throws Exception {
		return info(token).getIntValue("score");
	}

	/** 像用户那样在登录页输入并点登录，等到登录页关闭。 */
	public static LoginActivity login(String phone, String password) throws Exception {
		return login(start(LoginActivity.class), phone, password);
	}

	public static LoginActivity login(LoginActivity login, String phone, String password) throws Exception {
		((EditText) login.findViewById(R.id.login_inputAccount_copy)).setText(phone);
		((EditText) login.findViewById(R.id.login_inputPass_copy)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// Login counts as done when the login screen finishes.
		waitFor(login::isFinishing);
		return login;
	}

	/** 像桌面那样启动：清单里的启动页，经由 BaseApplication。 */
	public static ActivityController<Activity> launch() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
		// Uses the manifest's launcher intent, so the app's real start screen is opened rather
		// than a chosen class.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.fenrerio.jyj");
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity((Class<Activity>) cls, intent).setup();
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 点一个控件，等它打开下一个页面（有的经后台线程打开），返回那个 Intent。 */
	public static Intent opened(final Activity from, int id) throws Exception {
		// Clearing first keeps an intent left over from earlier steps from ending the wait.
		shadowOf(from).clearNextStartedActivities();
		from.findViewById(id).performClick();
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		// peek leaves the intent queued during the wait; get removes it and returns it.
		return shadowOf(from).getNextStartedActivity();
	}

	/** 启动 from 刚要启动的页面（用应用自己构造的 Intent）。 */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		return next(shadowOf(from).getNextStartedActivity(), cls);
	}

	/** intent 要打开的应是 cls：用它启动那个页面。 */
	public static <T extends Activity> T next(Intent intent, Class<T> cls) {
		assertEquals(cls.getName(), target(intent));
		return start(cls, intent);
	}

	public static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}
}
