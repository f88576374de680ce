/*
 * Tests the More screen of the side menu. Tapping a category cell opens ClassifyActivity, whose
 * grid pages through the server's results, and typing a keyword shows matching goods or an empty
 * notice. A last test takes the server down to check that loading indicators close and that a
 * failed category list can be pulled down to retry.
 */
package com.fenrerio.jyj;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrerio.jyj.shop.Ui;
import com.fenrerio.jyj.ui.activity.ClassifyActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 侧边菜单“更多”：分类格子打开 ClassifyActivity（翻页），搜索关键字。 */
@RunWith(RobolectricTestRunner.class)
public class ShopClassifyTest extends ServerTestBase {

	/**
	 * Opens the More entry through the side menu and returns the fragment container, asserting
	 * that it is on screen.
	 */
	static View more(MainActivity main) {
		ShopMenuTest.menu(main, R.id.jyj_left_more);
		View more = main.findViewById(R.id.fl_fragment);
		assertTrue(more.isShown());
		return more;
	}

	@Test
	public void categoryGridOpensClassifyActivityWithPages() throws Exception {
		MainActivity main = (MainActivity) launch().get();
		GridView categories = (GridView) more(main).findViewById(R.id.gv_classify);
		Ui.tap(categories, 2);

		ClassifyActivity classify = next(main, ClassifyActivity.class);
		assertEquals("女装", text(classify, R.id.jyj_title_text));
		final PullToRefreshGridView pull = (PullToRefreshGridView) classify.findViewById(R.id.gv_classify_activity);
		final GridView grid = pull.getRefreshableView();
		// The first page holds 10 goods; one pull-up adds the 2 on the next page for 12, and a
		// further pull-up only toasts that nothing is left.
		waitFor(() -> Ui.titles(grid).size() == 10);
		assertEquals("纯棉短袖T恤女", Ui.titles(grid).get(0));
		assertFalse(classify.findViewById(R.id.loading).isShown());
		Ui.pull(pull, false);
		waitFor(() -> Ui.titles(grid).size() == 12);
		assertEquals("羊毛针织开衫", Ui.titles(grid).get(11));
		Ui.pull(pull, false);
		waitFor(() -> "没有更多了~".equals(toast()));
		assertEquals(12, Ui.titles(grid).size());
		Ui.tap(grid, 11);
		ShopGoodsPageTest.opened(classify, "羊毛针织开衫");
	}

	@Test
	public void keywordListsMatchesOrShowsEmptyState() throws Exception {
		MainActivity main = (MainActivity) launch().get();
		View more = more(main);
		EditText search = (EditText) more.findViewById(R.id.et_classify_search);
		final GridView found = (GridView) more.findViewById(R.id.gv_serch_goods);
		View empty = more.findViewById(R.id.rl_classify);
		search.setText("短裤");
		// Typing alone starts the search; no button is pressed.
		waitFor(() -> found.isShown());
		assertEquals(Arrays.asList("百搭松紧短裤", "男款运动短裤"), Ui.titles(found));
		assertFalse(empty.isShown());

		search.setText("没有这种宝贝");
		waitFor(() -> empty.isShown());
		assertFalse(found.isShown());
		assertEquals("没有找到相关宝贝", ((TextView) ((android.view.ViewGroup) empty).getChildAt(0)).getText().toString());

		// The back icon opens the side menu, clears the keyword and brings the category grid back.
		more.findViewById(R.id.iv_classify).performClick();
		assertTrue(main.slidingMenu.isMenuShowing());
		assertEquals("", search.getText().toString());
		assertEquals(View.VISIBLE, more.findViewById(R.id.gv_classify).getVisibility());
		assertFalse(empty.isShown());
	}

	/** 服务端出错：ClassifyActivity 的第一页、搜索都收起加载中；分类格子留着可下拉重试。 */
	@Test
	public void failedRequestsHideLoading() throws Exception {
		MainActivity main = (MainActivity) launch().get();
		final View more = more(main);
		final ClassifyActivity classify;
		// down makes the stub fail requests; the finally block restores it so later tests see a
		// working server.
		server.StubServer.down = true;
		try {
			Ui.tap((GridView) more.findViewById(R.id.gv_classify), 2);
			classify = next(main, ClassifyActivity.class);
			waitFor(() -> !classify.findViewById(R.id.loading).isShown());
			((EditText) more.findViewById(R.id.et_classify_search)).setText("短裤");
			waitFor(() -> !more.findViewById(R.id.loading).isShown());
		} finally {
			server.StubServer.down = false;
		}
		PullToRefreshGridView pull = (PullToRefreshGridView) classify.findViewById(R.id.gv_classify_activity);
		assertTrue(pull.isShown());
		// A pull-down with the server back up reloads the first page of 10.
		Ui.pull(pull, true);
		final GridView grid = pull.getRefreshableView();
		waitFor(() -> Ui.titles(grid).size() == 10);
	}
}
