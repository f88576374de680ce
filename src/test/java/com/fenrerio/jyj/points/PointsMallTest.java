/*
 * Robolectric tests for the points mall's two tabs, gifts and prizes. They cover opening the mall
 * from the main menu, paging to the end, and switching tabs by swiping. With no active network, a
 * second mall screen shows the lists cached by the first. A failed page load must stop the spinner
 * and be requested again. The asked helper reads which request is waiting in the app's request
 * queue.
 */
package com.fenrerio.jyj.points;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.fenrerio.jyj.BaseApplication;
import com.fenrerio.jyj.MainActivity;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.ShopMenuTest;
import com.fenrerio.jyj.shop.Ui;
import com.fenrerio.jyj.ui.activity.DuiHuanActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PointsMallTest extends PointsTestBase {

	/** 第 tab 页（0 换礼品，1 抽奖）的列表。 */
	static PullToRefreshListView tab(Activity mall, int tab) {
		ViewPager pager = (ViewPager) mall.findViewById(R.id.jpager);
		// Each pager child is a container whose first child is that tab's list.
		return (PullToRefreshListView) ((ViewGroup) pager.getChildAt(tab)).getChildAt(0);
	}

	@Test
	public void tabsListGiftsAndPrizes() throws Exception {
		MainActivity main = (MainActivity) launch().get();
		ShopMenuTest.menu(main, R.id.jyj_left_exchange);
		Activity mall = next(main, DuiHuanActivity.class);
		assertEquals("积分兑换", text(mall, R.id.jyj_title_text));
		// Both tabs load on opening: 4 gifts and 3 prizes.
		waitFor(() -> rows(tab(mall, 0)) == 4 && rows(tab(mall, 1)) == 3);
		assertEquals("卡通保温杯", text(row(tab(mall, 0), 0), R.id.tv_scoreTitle));
		assertEquals("50", text(row(tab(mall, 0), 0), R.id.tv_jifen));
		assertEquals("五元话费", text(row(tab(mall, 1), 0), R.id.tv_scoreTitle));
		// All gifts fit on the first page, so pulling up only reports that there are no more.
		Ui.pull(tab(mall, 0), false);
		waitFor(() -> "没有更多了~".equals(toast()));

		ViewPager pager = (ViewPager) mall.findViewById(R.id.jpager);
		// Swiping to the next page selects the prize tab's label.
		Ui.swipe(pager, true);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(mall.findViewById(R.id.tv_choujiang).isSelected());
	}

	@Test
	public void noNetworkShowsTheCachedLists() throws Exception {
		Activity online = start(DuiHuanActivity.class);
		waitFor(() -> rows(tab(online, 0)) == 4 && rows(tab(online, 1)) == 3);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the next screen go offline. It can only show what the
		// first screen cached, so rows are read without waiting.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity offline = start(DuiHuanActivity.class);
		assertEquals("纯棉抱枕", text(row(tab(offline, 0), 1), R.id.tv_scoreTitle));
		assertEquals("平板电脑", text(row(tab(offline, 1), 2), R.id.tv_scoreTitle));
		assertEquals("500", text(row(tab(offline, 1), 2), R.id.tv_jifen));
	}

	/** 在等答复的请求的地址。 */
	static String asked() {
		final String[] url = { null };
		// cancelAll visits every queued request. The filter records each URL and returns false, so
		// nothing is cancelled. When several are queued, the last one visited wins, and the result
		// is null if the queue is empty.
		BaseApplication.getInstance().getRequestQueue().cancelAll(r -> {
			url[0] = r.getUrl();
			return false;
		});
		return url[0];
	}

	@Test
	public void aFailedPageEndsTheSpinnerAndIsAskedAgain() throws Exception {
		Activity mall = start(DuiHuanActivity.class);
		waitFor(() -> rows(tab(mall, 0)) == 4 && rows(tab(mall, 1)) == 3);
		// The same check runs on the gift tab (0) and then the prize tab (1).
		for (int t = 0; t < 2; t++) {
			PullToRefreshListView list = tab(mall, t);
			Ui.failedPull(list);
			synchronized (server.StubServer.class) { // 答复前看它要的是哪一页
				Ui.pull(list, false);
				waitFor(() -> asked() != null);
				// After the failed load, the next pull must still ask for page 2, so the failure
				// did not advance the page number.
				assertTrue(asked(), asked().endsWith("p=2"));
			}
			// The spinner must stop once the reply arrives, even though the page adds no rows.
			waitFor(() -> Ui.inFlight() == 0 && !list.isRefreshing());
			assertEquals("没有更多了~", toast());
		}
	}
}
