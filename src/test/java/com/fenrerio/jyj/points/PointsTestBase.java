package com.fenrerio.jyj.points;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrerio.jyj.ServerTestBase;
import com.fenrerio.jyj.util.LoginManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 积分与地址测试共用：新注册用户、经服务端登录、跟随应用启动的页面、上拉翻页。 */
abstract class PointsTestBase extends ServerTestBase {
	static final String API = "http://api.shop.example/index.php?";
	static final String PWD = "pw2468";

	/** 直接向服务端发 GET，返回正文。 */
	static String http(String query) throws Exception {
		InputStream in = new URL(API + query).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; ) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	static JSONObject json(String query) throws Exception {
		return JSON.parseObject(http(query));
	}

	/** 经服务端 sendCode + mobileRegister 注册一个新用户，返回手机号（密码 PWD）。 */
	static String newUser() throws Exception {
		String phone = "17" + (100000000 + new Random().nextInt(900000000));
		String code = json("m=user&a=sendCode&templateId=1&phone=" + phone).getString("code");
		assertEquals(1, json("m=user&a=mobileRegister&phone=" + phone + "&passwd=" + PWD + "&repasswd=" + PWD
				+ "&code=" + code).getIntValue("status"));
		return phone;
	}

	/** 经服务端登录，并像应用那样保存登录回复（LoginManager.saveLogin 同时存下 token）。 */
	static String logIn(String phone) throws Exception {
		String reply = http("m=user&a=phone_login&phone=" + phone + "&password=" + PWD);
		LoginManager.saveLogin(RuntimeEnvironment.getApplication(), reply);
		return JSON.parseObject(reply).getString("token");
	}

	static void addAddress(String token, String consignee) throws Exception {
		assertEquals(1, json("m=user&a=add_address&token=" + token + "&consignee=" + URLEncoder.encode(consignee, "UTF-8")
				+ "&province=Beijing&city=Beijing&address=Road1&zip=&mobile=13612345678&default=0").getIntValue("status"));
	}

	static int score(String token) throws Exception {
		return json("m=user&a=info&token=" + token).getIntValue("score");
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** 启动 from 刚要启动的页面（用应用自己构造的 Intent）。 */
	static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 列表第 i 行（跳过下拉刷新的头部）。 */
	static View row(PullToRefreshListView list, int i) {
		ListView lv = list.getRefreshableView();
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** 列表的行数（不算下拉刷新的头部和底部）。 */
	static int rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - 2;
	}

	/** 点列表第 i 行。 */
	static void click(PullToRefreshListView list, int i) {
		ListView lv = list.getRefreshableView();
		int p = i + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, lv.getAdapter().getItemId(p));
	}

	/** 像用户那样在列表底部上拉，松手后触发翻页。 */
	static void pullUp(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		lv.setSelection(lv.getCount() - 2);
		drag(list, 10, 300, 0, -400);
	}

	/** 手指从 (x, y) 拖动 (dx, dy) 后松开。 */
	static void drag(View v, float x, float y, float dx, float dy) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
