/*
 * Checks that a tap on goods in every list starts GoodsWebViewActivity with that Goods in the good
 * extra: the jiu list's left and right cells, the ershi and tomorrow grids, a menu category and
 * the More search. It also checks that the page shows the item's title and loads its item URL.
 */
package com.fenrerio.jyj;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.fenrerio.jyj.bean.Goods;
import com.fenrerio.jyj.shop.Ui;
import com.fenrerio.jyj.ui.activity.GoodsWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 任一列表里点一件宝贝，打开 GoodsWebViewActivity，显示这件宝贝的页面。 */
@RunWith(RobolectricTestRunner.class)
public class ShopGoodsPageTest extends ServerTestBase {

	/** a 刚打开的应是 title 这件宝贝的 GoodsWebViewActivity。 */
	public static void opened(Activity a, String title) {
		// Takes the intent off the queue, so each call checks a new start.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsWebViewActivity.class.getName(), target(intent));
		assertEquals(title, ((Goods) intent.getSerializableExtra("good")).getTitle());
	}

	@Test
	public void goodsTappedInEachListOpensItsPage() throws Exception {
		MainActivity main = (MainActivity) launch().get();
		final ListView jiu = ShopHomeTest.jiuList(main);
		Ui.idle(20);
		View row = null;
		// Scans the list's children until one has a left-icon cell, passing over rows without it.
		for (int i = 0; row == null; i++) {
			row = jiu.getChildAt(i).findViewById(R.id.iv_icon_left) != null ? jiu.getChildAt(i) : null;
		}
		row.findViewById(R.id.iv_icon_right).performClick();
		opened(main, "雪纺打底衫");
		row.findViewById(R.id.iv_icon_left).performClick();
		// Peeked before opened consumes it, so the same intent can launch the page below.
		Intent first = shadowOf(main).peekNextStartedActivity();
		opened(main, "纯棉短袖T恤女");
		GoodsWebViewActivity page = start(GoodsWebViewActivity.class, first);
		assertEquals("纯棉短袖T恤女", text(page, R.id.jyj_title_text));
		assertEquals("http://item.taobao.com/item.htm?id=52001",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		String[] tabs = { "碎花连衣裙", "针织背心" };
		int[] tabIds = { R.id.tv_ershi, R.id.tv_tomorrow };
		for (int i = 0; i < 2; i++) {
			main.findViewById(tabIds[i]).performClick();
			final GridView grid = ShopHomeTest.shownGrid(main);
			waitFor(() -> Ui.titles(grid).size() > 0);
			Ui.tap(grid, 1);
			opened(main, Ui.titles(grid).get(1));
			// The first title confirms that the grid belongs to the tab just clicked.
			assertEquals(tabs[i], Ui.titles(grid).get(0));
		}

		ShopMenuTest.menu(main, R.id.jyj_left_meishi);
		final GridView category = main.goodsGrid.getRefreshableView();
		waitFor(() -> Ui.titles(category).size() == 5);
		Ui.tap(category, 1);
		opened(main, "原味夏威夷果");

		// Searching 面膜 in More shows the search grid, and its first hit is tapped.
		View more = ShopClassifyTest.more(main);
		((EditText) more.findViewById(R.id.et_classify_search)).setText("面膜");
		final GridView found = (GridView) more.findViewById(R.id.gv_serch_goods);
		waitFor(() -> found.isShown());
		Ui.tap(found, 0);
		opened(main, "补水保湿面膜");
	}
}
