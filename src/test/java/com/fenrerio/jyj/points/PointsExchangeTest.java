/*
 * Robolectric tests for exchanging a gift for points. The path runs from the mall's first tab
 * through the gift detail to login, address selection and order submission. Two quick taps on
 * submit must cost the points only once. A gift the user cannot afford shows the server's reason
 * and keeps the order screen open. The page helper reads which URL each WebView page of a detail
 * screen loaded.
 */
package com.fenrerio.jyj.points;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenrerio.jyj.R;
import com.fenrerio.jyj.shop.Ui;
import com.fenrerio.jyj.ui.activity.AddressActivity;
import com.fenrerio.jyj.ui.activity.DuiHuanActivity;
import com.fenrerio.jyj.ui.activity.DuiHuanDetailActivity;
import com.fenrerio.jyj.ui.activity.LoginActivity;
import com.fenrerio.jyj.ui.activity.SubmitOrderActivity;
import com.fenrerio.jyj.ui.activity.SubmitSuccessActivity;
import com.fenrerio.jyj.util.TokenStore;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PointsExchangeTest extends PointsTestBase {

	/** 详情页第 page 页（0 详情，1 规则）的网页打开的地址。 */
	static String page(Activity detail, int page) {
		// Each pager child is a frame whose first child is the WebView. Its shadow reports the
		// last URL it was asked to load.
		ViewGroup frame = (ViewGroup) ((ViewPager) detail.findViewById(R.id.dhpager)).getChildAt(page);
		return shadowOf((WebView) frame.getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void exchangeAGiftForPoints() throws Exception {
		String phone = newUser();
		Activity mall = start(DuiHuanActivity.class);
		PullToRefreshListView gifts = PointsMallTest.tab(mall, 0);
		waitFor(() -> rows(gifts) == 4);
		click(gifts, 0);
		DuiHuanDetailActivity detail = next(mall, DuiHuanDetailActivity.class);
		waitFor(() -> "卡通保温杯".equals(text(detail, R.id.tvProductTitle)));
		assertEquals("50", text(detail, R.id.tvScore));
		// The price is shown as a decimal string, here 29.0.
		assertEquals("29.0", text(detail, R.id.tvPrice));
		assertEquals(API + "m=gift&a=read&id=1", page(detail, 0));
		assertEquals("http://api.mall.example/index.php?m=help&a=read&id=8", page(detail, 1));

		// Exchanging before login toasts and opens LoginActivity.
		detail.findViewById(R.id.goods_exchange_bottom).performClick();
		assertEquals("请先登录", toast());
		// Logging in through the login screen stores the token in the app, where TokenStore reads
		// it.
		login(next(detail, LoginActivity.class), phone, PASSWORD);
		String token = TokenStore.getToken(RuntimeEnvironment.getApplication());
		addAddress(token, "赵六");

		// Once logged in, the same button opens the address list in selection mode instead.
		detail.findViewById(R.id.goods_exchange_bottom).performClick();
		AddressActivity select = next(detail, AddressActivity.class);
		assertEquals("选择收货地址", text(select, R.id.jyj_title_text));
		waitFor(() -> rows(addresses(select)) == 1);
		click(addresses(select), 0);
		SubmitOrderActivity order = next(select, SubmitOrderActivity.class);
		assertEquals("卡通保温杯", text(order, R.id.tv_product_name));
		assertEquals("赵六", text(order, R.id.tv_consignee));
		View submit = order.findViewById(R.id.btn_submit_order);
		synchronized (server.StubServer.class) { // 答复前点了两次
			submit.performClick();
			submit.performClick();
		}
		// The test waits for the order screen to close and for every request to finish, so a
		// duplicate submit would already have been charged.
		waitFor(() -> order.isFinishing() && Ui.inFlight() == 0);
		assertEquals("卡通保温杯", text(next(order, SubmitSuccessActivity.class), R.id.tv_product_name));
		// The starting 100 points minus the gift's 50 leaves 50, so the two taps spent points only
		// once.
		assertEquals(50, score(token));
	}

	@Test
	public void tooFewPointsShowTheServersReason() throws Exception {
		String token = logIn(newUser());
		addAddress(token, "钱七");
		// These extras put AddressActivity into address selection for product 3 without going
		// through the detail screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class)
				.putExtra("action", "selectAddress").putExtra("productId", "3").putExtra("taobaoIID", "6103")
				.putExtra("productName", "蓝牙音箱"); // 如 DuiHuanDetailActivity 所建
		AddressActivity select = start(AddressActivity.class, intent);
		waitFor(() -> rows(addresses(select)) == 1);
		click(addresses(select), 0);
		SubmitOrderActivity order = next(select, SubmitOrderActivity.class);
		order.findViewById(R.id.btn_submit_order).performClick();
		waitFor(() -> "积分不足".equals(toast()));
		// A refused order keeps its screen open, starts nothing and spends nothing.
		assertFalse(order.isFinishing());
		assertNull(shadowOf(order).getNextStartedActivity());
		assertEquals(100, score(token));
	}
}
