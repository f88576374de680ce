/*
 * Robolectric tests for the points lottery. A user opens a prize from the mall's second tab and
 * checks the detail pages and tab switching. Two quick taps on the draw button must result in
 * exactly one draw, which the score proves. Drawing without a login sends the user to
 * LoginActivity. After login, a prize the user cannot afford shows the server's reason, and no
 * points are spent.
 */
package com.fenrerio.jyj.points;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenrerio.jyj.R;
import com.fenrerio.jyj.shop.Ui;
import com.fenrerio.jyj.ui.activity.DuiHuanActivity;
import com.fenrerio.jyj.ui.activity.LoginActivity;
import com.fenrerio.jyj.ui.activity.PrizeDetailActivity;
import com.fenrerio.jyj.ui.activity.SubmitSuccessActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PointsDrawTest extends PointsTestBase {

	@Test
	public void drawAPrizeAndWin() throws Exception {
		String token = logIn(newUser());
		Activity mall = start(DuiHuanActivity.class);
		// Tab 1 of the points mall holds the prize list.
		PullToRefreshListView prizes = PointsMallTest.tab(mall, 1);
		waitFor(() -> rows(prizes) == 3);
		click(prizes, 0);
		PrizeDetailActivity detail = next(mall, PrizeDetailActivity.class);
		assertEquals("积分抽奖详情", text(detail, R.id.jyj_title_text));
		waitFor(() -> "五元话费".equals(text(detail, R.id.tvProductTitle)));
		assertEquals("10", text(detail, R.id.tvScore));
		// Page 0 of the detail pager loads the prize's own page; page 1 loads a fixed rules page.
		assertEquals(API + "m=prize&a=read&id=1", PointsExchangeTest.page(detail, 0));
		assertEquals("http://api.mall.example/index.php?m=help&a=read&id=9", PointsExchangeTest.page(detail, 1));

		ViewPager pager = (ViewPager) detail.findViewById(R.id.dhpager);
		detail.findViewById(R.id.tv_duihuan_regular).performClick();
		// Tapping the rules tab moves the pager to page 1 and marks the tab as selected.
		assertEquals(1, pager.getCurrentItem());
		assertTrue(detail.findViewById(R.id.tv_duihuan_regular).isSelected());
		detail.findViewById(R.id.tv_goods_details).performClick();
		assertEquals(0, pager.getCurrentItem());

		View draw = detail.findViewById(R.id.goods_exchange_bottom);
		// A new user starts with 100 points and this prize costs 10. The final score of 90
		// therefore proves the two taps produced only one draw.
		synchronized (server.StubServer.class) { // 答复前点了两次
			draw.performClick();
			draw.performClick();
		}
		// The test waits until the win screen has started and no request is still in flight. Any
		// second draw request is then answered before the score is read.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null && Ui.inFlight() == 0);
		SubmitSuccessActivity won = next(detail, SubmitSuccessActivity.class);
		assertEquals("五元话费", text(won, R.id.tv_product_name));
		// The draw number shown is 1 followed by six digits.
		assertTrue(text(won, R.id.tv_prize_number).matches("抽奖号码: 1\\d{6}"));
		assertEquals(90, score(token));
	}

	@Test
	public void drawAsksForLoginThenShowsTheServersReason() throws Exception {
		// The intent is built by hand with the extras the prize list would pass, so the detail
		// screen opens without the list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrizeDetailActivity.class)
				.putExtra("productId", "3").putExtra("productName", "平板电脑"); // 如 Fragment_choujiang 所建
		PrizeDetailActivity detail = start(PrizeDetailActivity.class, intent);
		detail.findViewById(R.id.goods_exchange_bottom).performClick();
		assertEquals("请先登录", toast());
		next(detail, LoginActivity.class);

		String token = logIn(newUser());
		detail.findViewById(R.id.goods_exchange_bottom).performClick();
		waitFor(() -> "积分不足".equals(toast()));
		// A refused draw starts no screen and leaves the starting 100 points untouched.
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertEquals(100, score(token));
	}
}
