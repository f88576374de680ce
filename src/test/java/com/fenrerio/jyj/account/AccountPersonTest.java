/*
 * Checks each entry of the person center, logged out and logged in, and then the settings page.
 * Most checks click an entry through opened and compare the started intent's target class or
 * extras without running the target. next and start run the target when its content matters. The
 * feedback case goes through to the stub server and reads the stored text back from
 * StubServer.feedbacks. The settings test covers the remind toggle, the update check, cache
 * clearing and logout, then passes the settings result back to the person center.
 */
package com.fenrerio.jyj.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.fenrerio.jyj.R;
import com.fenrerio.jyj.ServerTestBase;
import com.fenrerio.jyj.cache.ImageLoaderManager;
import com.fenrerio.jyj.ui.activity.AddressActivity;
import com.fenrerio.jyj.ui.activity.CollectActivity;
import com.fenrerio.jyj.ui.activity.FeedbackActivity;
import com.fenrerio.jyj.ui.activity.JifenActivity;
import com.fenrerio.jyj.ui.activity.LoginActivity;
import com.fenrerio.jyj.ui.activity.PersonActivity;
import com.fenrerio.jyj.ui.activity.PersonInfoActivity;
import com.fenrerio.jyj.ui.activity.SettingActivity;
import com.fenrerio.jyj.ui.activity.SimpleWebViewActivity;
import com.fenrerio.jyj.ui.activity.TaobaoWebViewActivity;
import com.fenrerio.jyj.util.ConfigManager;
import com.fenrerio.jyj.util.LoginManager;
import com.fenrerio.jyj.util.TokenStore;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountPersonTest extends ServerTestBase {

	@Test
	public void entriesOpenWhatTheyName() throws Exception {
		PersonActivity person = start(PersonActivity.class);
		assertEquals("登录", text(person, R.id.nine_user_nickname));
		int[] taobao = { R.id.nine_user_cart, R.id.nine_user_wuliu, R.id.nine_user_olist };
		// pages pairs with taobao by index: each entry's url extra must end with the matching
		// suffix.
		String[] pages = { "bag.htm", "sta=5", "sta=4" }; // 购物车、物流、已买到
		for (int i = 0; i < 3; i++) {
			Intent page = opened(person, taobao[i]);
			assertEquals(TaobaoWebViewActivity.class.getName(), target(page));
			assertTrue(page.getStringExtra("url").endsWith(pages[i]));
		}
		Intent about = opened(person, R.id.tv_aboutus);
		assertEquals(SimpleWebViewActivity.class.getName(), target(about));
		assertEquals("关于", about.getStringExtra("title"));
		assertEquals("market://details?id=com.fenrerio.jyj", opened(person, R.id.tv_haopin).getDataString());
		Intent settings = opened(person, R.id.jyj_setting);
		SettingActivity setting = next(settings, SettingActivity.class);
		// While logged out, the settings page hides the logout entry.
		assertFalse(setting.findViewById(R.id.tv_logout).isShown());

		// 未登录：积分、收藏、头像去登录页，地址提示先登录
		for (int id : new int[] { R.id.tvVersionUpdate, R.id.tv_mycollect, R.id.nine_user_loginly }) {
			assertEquals(LoginActivity.class.getName(), target(opened(person, id)));
		}
		// The address entry does not go to login; it only shows a toast.
		person.findViewById(R.id.tv_myaddress).performClick();
		assertEquals("请先登录", toast());

		FeedbackActivity feedback = start(FeedbackActivity.class, opened(person, R.id.tv_feedback));
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望多些零食");
		feedback.findViewById(R.id.tv_submit).performClick();
		// The feedback page finishing marks the end of the submit round trip. The last stored
		// feedback must then hold the typed text.
		waitFor(feedback::isFinishing);
		assertEquals("提交成功，谢谢您的建议", toast());
		assertEquals("希望多些零食", StubServer.feedbacks.get(StubServer.feedbacks.size() - 1).getString("content"));
	}

	@Test
	public void loggedInEntriesOpenTheirPages() throws Exception {
		login("13800000000", "123456");
		PersonActivity person = start(PersonActivity.class);
		assertEquals("小购", text(person, R.id.nine_user_nickname));
		// The points entry opens JifenActivity, which shows the logged-in username.
		assertEquals("小购", text(next(opened(person, R.id.tvVersionUpdate), JifenActivity.class), R.id.tv_jifen_user));
		assertEquals(CollectActivity.class.getName(), target(opened(person, R.id.tv_mycollect)));
		assertEquals(AddressActivity.class.getName(), target(opened(person, R.id.tv_myaddress)));
		assertEquals(PersonInfoActivity.class.getName(), target(opened(person, R.id.nine_user_loginly)));
	}

	@Test
	public void settingsKeepRemindCheckUpdateAndLogout() throws Exception {
		login("13800000000", "123456");
		PersonActivity person = start(PersonActivity.class);
		person.findViewById(R.id.jyj_setting).performClick();
		ShadowActivity.IntentForResult toSetting = shadowOf(person).getNextStartedActivityForResult();
		SettingActivity setting = start(SettingActivity.class, toSetting.intent);
		ToggleButton remind = (ToggleButton) setting.findViewById(R.id.tbRemind);
		// The starting state is read first, so the test holds whichever way the toggle starts.
		// Each click must flip both the config flag and the stored enabled flag. The getBoolean
		// default is the opposite of the expected value, so a missing key fails.
		boolean was = remind.isChecked();
		remind.performClick();
		assertEquals(!was, ConfigManager.getInstance(setting).isMessageRemindEnabled());
		assertEquals(!was, setting.getSharedPreferences("umeng_push", 0).getBoolean("enabled", was));
		// A newly started SettingActivity must show the flipped state, which proves the state is
		// saved. Clicking there flips it back.
		ToggleButton kept = (ToggleButton) start(SettingActivity.class).findViewById(R.id.tbRemind); // 再次打开设置
		assertEquals(!was, kept.isChecked());
		kept.performClick();
		assertEquals(was, ConfigManager.getInstance(setting).isMessageRemindEnabled());
		assertEquals(was, setting.getSharedPreferences("umeng_push", 0).getBoolean("enabled", !was));

		setting.findViewById(R.id.tvVersionUpdate).performClick();
		// The main looper is idled so the toast from the update check has been posted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("没有更新", toast());
		File volley = new File(setting.getCacheDir(), "volley");
		// Waits until Volley's disk cache directory holds files and puts a 1×1 bitmap in the image
		// memory cache. The clear below then has something to remove from both.
		waitFor(() -> volley.list().length > 0); // 个人中心的请求已存进缓存
		ImageLoader images = ImageLoaderManager.getInstance(setting).getImageLoader();
		images.getMemoryCache().put("avatar", Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565));
		setting.findViewById(R.id.tv_clear).performClick();
		assertEquals("缓存已清除", toast());
		assertEquals(0, volley.list().length);
		assertTrue(images.getMemoryCache().keys().isEmpty());
		setting.findViewById(R.id.tvHelp).performClick();
		assertEquals("帮助中心", shadowOf(setting).getNextStartedActivity().getStringExtra("title"));

		assertTrue(setting.findViewById(R.id.tv_logout).isShown());
		// Logout finishes settings and clears both the login state and the token. Passing its
		// result code back turns the nickname back to 登录.
		setting.findViewById(R.id.tv_logout).performClick();
		assertTrue(setting.isFinishing());
		assertFalse(LoginManager.isLoggedIn(setting));
		assertEquals("", TokenStore.getToken(setting));
		shadowOf(person).receiveResult(toSetting.intent, shadowOf(setting).getResultCode(), null);
		assertEquals("登录", text(person, R.id.nine_user_nickname));
	}
}
