/*
 * Tests the three home tabs against the server stub: the jiu list with its ad pager, the ershi and
 * tomorrow grids, paging, tab switching by click and by swipe, and an offline start from cached
 * pages. The paging checks share failedPullUp, which shows that a failed pull-up does not skip a
 * page. Network state is set through Ui.network and switched back on after every test, and the
 * stub's down flag is reset in a finally block.
 */
package com.fenrerio.jyj;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrerio.jyj.shop.Ui;
import com.fenrerio.jyj.ui.fragment.Fragment_fenrerio;
import com.fenrerio.jyj.util.HttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 首页三个标签（九块九、二十、明日预告）：列表、轮播、翻页、切换、断网时的缓存。 */
@RunWith(RobolectricTestRunner.class)
public class ShopHomeTest extends ServerTestBase {

	/**
	 * Restores the network even when a test fails, so later tests are not left offline.
	 */
	@After
	public void online() throws Exception {
		Ui.network(true);
	}

	/**
	 * Waits until the jiu list shows at least one title, then returns its inner ListView.
	 */
	static ListView jiuList(MainActivity main) throws Exception {
		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.listview)).getRefreshableView();
		waitFor(() -> Ui.titles(list).size() > 0);
		return list;
	}

	/** 当前标签那一页（ViewPager 正翻过去的页）里的商品格子。 */
	static PullToRefreshGridView shownPull(MainActivity main) {
		// FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so the
		// current item finds the fragment of the shown tab.
		View page = main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + main.pager.getCurrentItem()).getView();
		return (PullToRefreshGridView) page.findViewById(R.id.gv_goods);
	}

	static GridView shownGrid(MainActivity main) {
		return shownPull(main).getRefreshableView();
	}

	/** 服务端出错时上拉（Ui.failedPull）；恢复后再上拉，翻到的仍是下一页（nextPage 成立）。 */
	public static void failedPullUp(final PullToRefreshBase<?> pull, Callable<Boolean> nextPage) throws Exception {
		// After the failed pull, the next pull must reach the page the failed one asked for, which
		// nextPage checks.
		Ui.failedPull(pull);
		Ui.pull(pull, false);
		waitFor(nextPage);
	}

	@Test
	public void jiuTabShowsAdsAndGoodsAndPages() throws Exception {
		MainActivity main = (MainActivity) launch().get();
		final ListView list = jiuList(main);
		final ViewPager ads = (ViewPager) main.findViewById(R.id.vp_jiukuaijiu);
		waitFor(() -> ads.getAdapter() != null);
		assertEquals(3, ads.getAdapter().getCount());
		List<String> shown = Ui.titles(list);
		assertEquals(10, shown.size());
		assertEquals("纯棉短袖T恤女", shown.get(0));
		assertEquals("婴儿纯棉口水巾", shown.get(9));

		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.listview);
		// Page 1 shows 10 goods; the failed pull adds none, the retry brings 20, then 24, then the
		// end toast.
		failedPullUp(pull, () -> Ui.titles(list).size() == 20);
		Ui.pull(pull, false);
		waitFor(() -> Ui.titles(list).size() == 24);
		assertEquals("帆布零钱包", Ui.titles(list).get(23));
		Ui.pull(pull, false);
		waitFor(() -> "没有更多了~".equals(toast()));
		assertEquals(24, Ui.titles(list).size());

		// Pulling down resets the list to the first 10.
		Ui.pull(pull, true);
		waitFor(() -> Ui.titles(list).size() == 10);
		assertEquals("纯棉短袖T恤女", Ui.titles(list).get(0));
	}

	/** 点“二十”“明日预告”：各列出自己的宝贝，能翻到最后一页；左右划动也切换标签。 */
	@Test
	public void ershiAndTomorrowTabsListAndPageAndSwipe() throws Exception {
		MainActivity main = (MainActivity) launch().get();
		// The selected tab's text turns white.
		int white = main.getResources().getColor(R.color.white);
		jiuList(main);
		int[] tabs = { R.id.tv_ershi, R.id.tv_tomorrow };
		String[][] shown = { { "碎花连衣裙", "卸妆洁面乳" }, { "针织背心", "透气运动鞋垫" } };
		// Positions are indexed per tab, matching the tabs array.
		int[] plain = { 6, 1 }; // 不是新品或不是天猫的一格
		for (int i = 0; i < 2; i++) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(i + 1, main.pager.getCurrentItem());
			assertEquals(white, ((TextView) main.findViewById(tabs[i])).getCurrentTextColor());
			PullToRefreshGridView pull = shownPull(main);
			final GridView grid = pull.getRefreshableView();
			waitFor(() -> Ui.titles(grid).size() == 10);
			assertEquals(shown[i][0], Ui.titles(grid).get(0));
			// Binds row 0 into a view recycled from a plain row, so badges hidden for that row
			// must be shown again.
			View row = grid.getAdapter().getView(0, grid.getAdapter().getView(plain[i], null, grid), grid);
			assertEquals(View.VISIBLE, row.findViewById(R.id.iv_news).getVisibility()); // 复用的行标记回来
			assertEquals(View.VISIBLE, row.findViewById(R.id.iv_tianmao).getVisibility());
			// Each grid tab pages from 10 to 12 items.
			failedPullUp(pull, () -> Ui.titles(grid).size() == 12);
			assertEquals(shown[i][1], Ui.titles(grid).get(11));
			// Clears the previous tab's end toast so the wait below needs a new one.
			ShadowToast.reset();
			Ui.pull(pull, false);
			waitFor(() -> "没有更多了~".equals(toast()));
		}

		// From tab 2, swiping toward earlier pages goes to 1 and then 0; swiping the other way
		// goes back to 1.
		Ui.swipe(main.pager, false);
		assertEquals(1, main.pager.getCurrentItem());
		Ui.swipe(main.pager, false);
		assertEquals(0, main.pager.getCurrentItem());
		assertEquals(white, ((TextView) main.findViewById(R.id.tv_jyj)).getCurrentTextColor());
		Ui.swipe(main.pager, true);
		assertEquals(1, main.pager.getCurrentItem());
	}

	@Test
	public void noNetworkShowsCachedPages() throws Exception {
		// The online launch opens tomorrow, ershi and the meishi category so that each has cached
		// data for the offline launch.
		MainActivity online = (MainActivity) launch().get();
		jiuList(online);
		for (int tab : new int[] { R.id.tv_tomorrow, R.id.tv_ershi }) {
			online.findViewById(tab).performClick();
			final GridView cached = shownGrid(online);
			waitFor(() -> Ui.titles(cached).size() == 10);
		}
		ShopMenuTest.menu(online, R.id.jyj_left_meishi);
		final GridView meishi = online.goodsGrid.getRefreshableView();
		waitFor(() -> Ui.titles(meishi).size() == 5);

		Ui.network(false);
		MainActivity main = (MainActivity) launch().get();
		List<String> shown = Ui.titles(((PullToRefreshListView) main.findViewById(R.id.listview)).getRefreshableView());
		assertEquals(10, shown.size());
		assertEquals("纯棉短袖T恤女", shown.get(0));
		// The offline start shows the no-network toast, the cached jiu list and no loading
		// indicator.
		assertEquals("没有网络，请检查网络连接！", toast());
		assertFalse(((View) main.findViewById(R.id.listview).getParent()).findViewById(R.id.loading).isShown());
		for (int tab : new int[] { R.id.tv_tomorrow, R.id.tv_ershi }) { // 点缓存宝贝上的心形不崩溃
			main.findViewById(tab).performClick();
			GridView grid = shownGrid(main);
			grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_collect).performClick();
		}
		assertEquals("碎花连衣裙", Ui.titles(shownGrid(main)).get(0));
		ShopMenuTest.menu(main, R.id.jyj_left_meishi);
		assertEquals("手撕牛肉干", Ui.titles(main.goodsGrid.getRefreshableView()).get(0));
		assertTrue(main.goodsGrid.isShown());
	}

	/** 九块九：断网打开（无缓存）后联网上拉、不是 JSON 的答复（二十也是）、第一页失败，都不崩溃，列表留着可下拉重试。 */
	@Test
	public void jiuTabSurvivesFailedAndEmptyAnswers() throws Exception {
		// Launching offline with no cache, then coming online and pulling up, must end the refresh
		// without a crash.
		Ui.network(false);
		MainActivity offline = (MainActivity) launch().get();
		Ui.network(true);
		final PullToRefreshListView pull = (PullToRefreshListView) offline.findViewById(R.id.listview);
		Ui.pull(pull, false);
		waitFor(() -> !pull.isRefreshing());
		Fragment_fenrerio jiu = (Fragment_fenrerio) offline.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		HttpUtils.HttpCallback ershi = (HttpUtils.HttpCallback) offline.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		String html = "http://api.shop.example/index.php?m=help&a=read&id=1"; // 答 200，却不是 JSON
		// Sends the non-JSON answer straight to the fragments' callbacks under their own request
		// codes, then waits until every request has finished.
		HttpUtils.get(html, null, jiu, 1836);
		HttpUtils.get(html, null, jiu, 1838);
		HttpUtils.get(html, null, ershi, 1830);
		waitFor(() -> Ui.inFlight() == 0);

		MainActivity main;
		// With the server failing, the launch's first-page requests fail; the list stays shown,
		// and a pull-down later loads page 1.
		server.StubServer.down = true;
		try {
			main = (MainActivity) launch().get();
			waitFor(() -> Ui.inFlight() == 0);
		} finally {
			server.StubServer.down = false;
		}
		PullToRefreshListView failed = (PullToRefreshListView) main.findViewById(R.id.listview);
		assertTrue(failed.isShown());
		Ui.pull(failed, true);
		assertEquals("纯棉短袖T恤女", Ui.titles(jiuList(main)).get(0));
	}
}
