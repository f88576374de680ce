/*
 * Walks registration from the login page through phone entry, SMS code and password, and checks
 * each step's refusals. The code page's SMS receiver is driven by a hand-built SMS-DELIVER PDU
 * broadcast in the system's form, so the code fills in by itself. Results are passed back down the
 * chain of activities by hand with receiveResult. The new account must then log in.
 */
package com.fenrerio.jyj.account;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrerio.jyj.R;
import com.fenrerio.jyj.ServerTestBase;
import com.fenrerio.jyj.ui.activity.LoginActivity;
import com.fenrerio.jyj.ui.activity.RegisterActivity;
import com.fenrerio.jyj.ui.activity.RegisterCodeActivity;
import com.fenrerio.jyj.ui.activity.RegisterCodeReceiver;
import com.fenrerio.jyj.ui.activity.RegisterInputPWDActivity;
import com.fenrerio.jyj.util.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest extends ServerTestBase {

	/** 短信中心发来的 GSM SMS-DELIVER PDU（UCS2 正文），像 Android 交给 SMS_RECEIVED 广播的那样。 */
	static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// The PDU has no service-centre part. The address length byte counts digits, while the BCD
		// bytes that follow begin with the number type.
		pdu.write(0); // 没有短信中心地址
		pdu.write(0x04); // SMS-DELIVER，没有更多短信
		pdu.write(from.length());
		byte[] oa = PhoneNumberUtils.networkPortionToCalledPartyBCD(from); // 号码类型 + BCD
		pdu.write(oa, 0, oa.length);
		pdu.write(0); // TP-PID
		pdu.write(0x08); // TP-DCS: UCS2
		byte[] time = { 0x52, 0x10, 0x10, 0x21, 0x43, 0x00, 0x32 }; // 时间戳（半字节倒序）
		pdu.write(time, 0, time.length);
		// UCS2 is written as UTF-16BE, and the single length byte holds the body's byte count, so
		// bodies up to 127 characters fit.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(body.length);
		pdu.write(body, 0, body.length);
		return pdu.toByteArray();
	}

	@Test
	public void registerWithSmsCodeThenLogin() throws Exception {
		Intent toRegister = opened(start(LoginActivity.class), R.id.tv_register);
		RegisterActivity register = start(RegisterActivity.class, toRegister);
		// Builds an 11-digit number from 136 plus eight digits of the nanosecond clock, so runs
		// seldom reuse a phone. %08d pads with zeros, so 4321 gives 13600004321.
		String phone = String.format("136%08d", System.nanoTime() % 100000000);
		((EditText) register.findViewById(R.id.etPhoneNumber)).setText(phone);
		register.findViewById(R.id.tv_next).performClick();
		ShadowActivity.IntentForResult toCode = shadowOf(register).getNextStartedActivityForResult();

		final RegisterCodeActivity codePage = start(RegisterCodeActivity.class, toCode.intent);
		// The masked phone keeps the first three and last four digits: 13612345678 shows as
		// 136****5678.
		assertEquals("验证码已经发送到您的手机" + phone.substring(0, 3) + "****" + phone.substring(7),
				text(codePage, R.id.tvMsg));
		// The code the page received is read from its private code field by reflection once that
		// field is set.
		final Field sent = RegisterCodeActivity.class.getDeclaredField("code");
		sent.setAccessible(true);
		waitFor(() -> sent.get(codePage) != null);
		String code = (String) sent.get(codePage);

		EditText etCode = (EditText) codePage.findViewById(R.id.etCode);
		// Started activities are cleared so the null check below sees only what the wrong-code
		// click starts.
		shadowOf(codePage).clearNextStartedActivities();
		// The wrong code is chosen to differ from the real one whatever the real one is.
		etCode.setText(code.equals("000000") ? "111111" : "000000");
		codePage.findViewById(R.id.tv_next).performClick();
		assertEquals("验证码错误", toast());
		assertNull(shadowOf(codePage).getNextStartedActivity());

		List<BroadcastReceiver> smsReceivers = new ArrayList<BroadcastReceiver>(); // 验证码页登记的短信接收者
		// Receivers are found by their SMS_RECEIVED filter. The broadcast below then tests both
		// the registration and the parsing.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.intentFilter.hasAction("android.provider.Telephony.SMS_RECEIVED")) {
				smsReceivers.add(w.broadcastReceiver);
			}
		}
		assertEquals(1, smsReceivers.size());
		assertTrue(smsReceivers.get(0) instanceof RegisterCodeReceiver);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The PDU goes in the pdus extra with format 3gpp, as the platform delivers it. The
		// receiver must take the code out of the message text and put it in etCode.
		sms.putExtra("pdus", new Object[] { deliverPdu("10690000", "【示例】您的验证码是" + code + "，10分钟内有效") });
		sms.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(code, etCode.getText().toString());

		codePage.findViewById(R.id.tv_next).performClick();
		ShadowActivity.IntentForResult toPwd = shadowOf(codePage).getNextStartedActivityForResult();
		RegisterInputPWDActivity pwd = start(RegisterInputPWDActivity.class, toPwd.intent);
		assertEquals(phone, text(pwd, R.id.tvPhoneNumber));
		pwd.findViewById(R.id.tvNext).performClick();
		assertEquals("请输入密码", toast());
		((EditText) pwd.findViewById(R.id.etPWD)).setText("secret9");
		pwd.findViewById(R.id.tvNext).performClick();
		waitFor(pwd::isFinishing);
		assertEquals("注册成功", toast());
		// 200 is the result code passed back down the chain. codePage and register each finish
		// when they receive it.
		assertEquals(200, shadowOf(pwd).getResultCode());

		shadowOf(codePage).receiveResult(toPwd.intent, 200, shadowOf(pwd).getResultIntent());
		assertTrue(codePage.isFinishing());
		shadowOf(register).receiveResult(toCode.intent, 200, shadowOf(codePage).getResultIntent());
		assertTrue(register.isFinishing());

		assertTrue(LoginManager.isLoggedIn(login(phone, "secret9")));
	}

	@Test
	public void registerRefusals() throws Exception {
		RegisterActivity register = start(RegisterActivity.class);
		register.findViewById(R.id.tv_next).performClick();
		assertEquals("请输入手机号码", toast());
		((EditText) register.findViewById(R.id.etPhoneNumber)).setText("1380000000");
		register.findViewById(R.id.tv_next).performClick();
		assertEquals("请输入正确的11位手机号码", toast());
		assertNull(shadowOf(register).getNextStartedActivity());

		// Opening the code page directly with 13900000000 gets the server's already-registered
		// toast.
		Intent taken = new Intent(register, RegisterCodeActivity.class).putExtra("phoneNumber", "13900000000");
		RegisterCodeActivity codePage = start(RegisterCodeActivity.class, taken);
		waitFor(() -> "该手机号已注册".equals(toast()));
		codePage.findViewById(R.id.tv_next).performClick();
		assertEquals("请输入验证码", toast());
		TextView resend = (TextView) codePage.findViewById(R.id.tv_time_code);
		// Moving the main looper clock 61 seconds ahead runs out the countdown, so the label
		// becomes a clickable resend. Clicking it restarts the countdown at 60 seconds and makes
		// the label unclickable.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新验证", resend.getText().toString());
		resend.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("60秒后重新获取", resend.getText().toString());
		assertFalse(resend.isClickable());
	}
}
