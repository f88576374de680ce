/*
 * Covers phone login from the person center and the ways login is refused. The success test runs
 * LoginActivity from the intent the person center started and checks the saved token against the
 * server. It then hands LoginActivity's result back so the nickname updates. The refusal test
 * records every finished Volley request and every broadcast on the log action. It shows that empty
 * fields send nothing and that a wrong password sends one POST with no query beyond the action. No
 * log broadcast reaches the unprivileged receiver.
 */
package com.fenrerio.jyj.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.ServerTestBase;
import com.fenrerio.jyj.ui.activity.LoginActivity;
import com.fenrerio.jyj.ui.activity.PersonActivity;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.LoginManager;
import com.fenrerio.jyj.util.TokenStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends ServerTestBase {

	@Test
	public void loginKeepsTokenAndPersonCenterShowsNickname() throws Exception {
		final PersonActivity person = start(PersonActivity.class);
		final TextView nickname = (TextView) person.findViewById(R.id.nine_user_nickname);
		assertEquals("登录", nickname.getText().toString());
		person.findViewById(R.id.nine_user_loginly).performClick();
		ShadowActivity.IntentForResult toLogin = shadowOf(person).getNextStartedActivityForResult();

		LoginActivity login = login(next(toLogin.intent, LoginActivity.class), "13800000000", "123456");
		assertEquals("登录成功", toast());
		assertTrue(LoginManager.isLoggedIn(login));
		assertEquals("小购", info(TokenStore.getToken(login)).getString("username"));

		// Feeding LoginActivity's own result code and intent back does what the framework would do
		// on return. The nickname then changes to the account's username.
		shadowOf(person).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		waitFor(() -> "小购".equals(nickname.getText().toString()));
	}

	@Test
	public void loginRefusals() throws Exception {
		final List<String> sent = new ArrayList<String>(); // 方法 地址
		// Each finished request is recorded as method and URL. The only list that matches below is
		// a single POST to phone_login, so the phone and password never appear in the URL.
		RequestQueue.RequestFinishedListener<Object> done = r -> sent.add(r.getMethod() + " " + r.getUrl());
		HttpUtils.getRequestQueue().addRequestFinishedListener(done);
		final List<String> logs = new ArrayList<String>(); // 别的应用（没有权限）能收到的日志广播
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				logs.add(intent.getStringExtra("msg"));
			}
		}, new IntentFilter("com.nvrenjie"));
		LoginActivity login = start(LoginActivity.class);
		EditText account = (EditText) login.findViewById(R.id.login_inputAccount_copy);
		EditText password = (EditText) login.findViewById(R.id.login_inputPass_copy);
		// An empty account and then an empty password are refused on the device with a toast,
		// before any request is made.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("账号不能为空", toast());
		account.setText("13800000000");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("密码不能为空", toast());
		password.setText("000000");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> "登录账号不存在或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		// A failed login leaves the activity open and stores no token, so getToken gives the empty
		// string.
		assertEquals("", TokenStore.getToken(login));
		// The listener is removed before the check so that later requests are not counted.
		HttpUtils.getRequestQueue().removeRequestFinishedListener(done);
		assertEquals("[" + Request.Method.POST + " http://api.shopapp.example/index.php?m=user&a=phone_login]", sent.toString());
		assertEquals("[]", logs.toString());

		// Neither third-party login is available here. Each reports an authorisation failure by
		// toast and leaves the user logged out.
		login.findViewById(R.id.login_qq_copy).performClick();
		assertEquals("授权失败:QQ登录不可用", toast());
		login.findViewById(R.id.login_sina_copy).performClick();
		assertEquals("授权失败", toast());
		assertFalse(LoginManager.isLoggedIn(login));
	}
}
