/*
 * Robolectric tests for the sign-in icon on the main screen. With a logged-in user, the icon opens
 * SignActivity. The first sign-in of the day adds 5 points, and a second one is refused with no
 * points added. Without a valid token, the same icon opens LoginActivity. Starting, waiting,
 * toasts and score lookups come from ServerTestBase.
 */
package com.fenrerio.jyj.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenrerio.jyj.R;
import com.fenrerio.jyj.ServerTestBase;
import com.fenrerio.jyj.ui.activity.LoginActivity;
import com.fenrerio.jyj.ui.activity.SignActivity;
import com.fenrerio.jyj.util.TokenStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AccountSignTest extends ServerTestBase {

	/**
	 * Opens the sign screen from the given intent and waits until its result text is non-empty. It
	 * then checks that a toast showed the same text, so a result shown in only one place fails the
	 * test.
	 */
	static String sign(Intent intent) throws Exception {
		SignActivity sign = start(SignActivity.class, intent);
		final TextView result = (TextView) sign.findViewById(R.id.tv_sign_result);
		waitFor(() -> result.getText().length() > 0);
		assertEquals(result.getText().toString(), toast());
		return result.getText().toString();
	}

	@Test
	public void signIconSignsInOnceADayForPoints() throws Exception {
		String token = TokenStore.getToken(login(newUser(), PASSWORD));
		int score = score(token);
		Activity main = launch().get();
		Intent toSign = opened(main, R.id.jyj_title_sign);
		assertEquals(SignActivity.class.getName(), target(toSign));
		assertEquals("签到成功，获得5积分", sign(toSign));
		assertEquals(score + 5, score(token));

		// The second tap reuses the same main screen, and the score must stay at score + 5.
		assertEquals("今天已经签到过了", sign(opened(main, R.id.jyj_title_sign)));
		assertEquals(score + 5, score(token));
	}

	@Test
	public void signIconWithoutValidTokenOpensLogin() throws Exception {
		Activity main = launch().get();
		assertEquals(LoginActivity.class.getName(), target(opened(main, R.id.jyj_title_sign)));
	}
}
