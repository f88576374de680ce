/*
 * Tests the side menu against the server stub. Each category entry closes the menu, titles the
 * screen and fills the shared goods grid, which pages and refreshes. Home returns to the tab
 * pager, and About opens a web page whose URL the stub serves. The back key first opens the menu,
 * then warns before exit.
 */
package com.fenrerio.jyj;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrerio.jyj.shop.Ui;
import com.fenrerio.jyj.ui.activity.SimpleWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 侧边菜单：分类（服饰、居家、鞋包、美食）、首页、关于；首页上按返回键。 */
@RunWith(RobolectricTestRunner.class)
public class ShopMenuTest extends ServerTestBase {

	/**
	 * Opens the side menu from the title bar, taps one entry and idles the main looper so its
	 * handlers run.
	 */
	public static void menu(MainActivity main, int entry) {
		main.findViewById(R.id.jyj_title_menu).performClick();
		main.findViewById(entry).performClick();
		Ui.idle(0);
	}

	@Test
	public void menuCategoriesShowTheirGoodsAndPage() throws Exception {
		final MainActivity main = (MainActivity) launch().get();
		final GridView grid = main.goodsGrid.getRefreshableView();
		server.StubServer.down = true;
		try { // 分类的第一页失败：加载中要收起
			menu(main, R.id.jyj_left_xiebao);
			waitFor(() -> main.loadingLayout.getVisibility() == View.GONE);
		} finally {
			server.StubServer.down = false;
		}
		// The three arrays match by index: entry, first expected title and page-1 count.
		int[] entries = { R.id.jyj_left_jujia, R.id.jyj_left_xiebao, R.id.jyj_left_meishi, R.id.jyj_left_cloth };
		String[] first = { "加厚珊瑚绒毛巾", "帆布鞋带两副", "手撕牛肉干", "纯棉短袖T恤女" };
		int[] count = { 5, 4, 5, 10 };
		for (int i = 0; i < entries.length; i++) {
			final String expected = first[i];
			menu(main, entries[i]);
			assertFalse(main.slidingMenu.isMenuShowing());
			// The grid is reused across categories, so the wait also checks the first title to
			// skip the previous category's goods.
			waitFor(() -> Ui.titles(grid).size() > 0 && expected.equals(Ui.titles(grid).get(0)));
			assertEquals(count[i], Ui.titles(grid).size());
			assertEquals(((TextView) main.findViewById(entries[i])).getText(),
					((TextView) main.findViewById(R.id.jyj_title_text)).getText());
			assertTrue(grid.isShown());
			if (i == 2) { // 美食只有一页：上拉到底；下一个分类从第一页重新翻
				Ui.pull(main.goodsGrid, false);
				waitFor(() -> "没有更多了~".equals(toast()));
				ShadowToast.reset();
			}
		}
		// The loop ends on clothing, so this pages the clothing list: a failed pull, then 12, then
		// the end toast, then a pull-down back to 10.
		ShopHomeTest.failedPullUp(main.goodsGrid, () -> Ui.titles(grid).size() == 12);
		assertEquals("羊毛针织开衫", Ui.titles(grid).get(11));
		Ui.pull(main.goodsGrid, false);
		waitFor(() -> "没有更多了~".equals(toast()));
		Ui.pull(main.goodsGrid, true);
		waitFor(() -> Ui.titles(grid).size() == 10);

		// Home hides the title text and shows the logo and the tab pager.
		menu(main, R.id.jyj_left_home);
		assertFalse(main.slidingMenu.isMenuShowing());
		assertTrue(main.pager.isShown());
		assertTrue(main.findViewById(R.id.jyj_title_logo).isShown());
		assertFalse(main.findViewById(R.id.jyj_title_text).isShown());
	}

	@Test
	public void aboutOpensAboutPage() throws Exception {
		MainActivity main = (MainActivity) launch().get();
		menu(main, R.id.jyj_left_about);
		SimpleWebViewActivity about = next(main, SimpleWebViewActivity.class);
		assertEquals("关于", text(about, R.id.jyj_title_text));
		String url = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl();
		// Fetches the loaded URL directly from the stub to check the page content.
		assertTrue(get(url).contains("关于我们"));
	}

	/** 返回键先打开侧边菜单，再按一次提示“再按一次退出程序”；两秒内第三次会调 System.exit，不测。 */
	@Test
	public void backOpensMenuThenAsksBeforeExit() throws Exception {
		MainActivity main = (MainActivity) launch().get();
		View menuEntry = main.findViewById(R.id.jyj_left_home);
		// The first back press opens the menu without any toast.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Ui.idle(0);
		assertTrue(menuEntry.isShown());
		assertEquals(null, toast());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		// The second press only warns; the activity keeps running.
		assertFalse(main.isFinishing());
	}
}
