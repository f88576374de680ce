/*
 * Robolectric tests for the brand list in Fragment_brand and the BrandActivity it opens. The
 * fragment runs inside a plain FragmentActivity and pages through brands, with a failed pull-up
 * that is retried. Pulling down reloads the first page, and tapping a brand shows its goods grid.
 * The other cases are a brand without goods and a failed goods request. Each of these must hide
 * the loading view.
 */
package com.fenrerio.jyj.shop;

import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrerio.jyj.R;
import com.fenrerio.jyj.ServerTestBase;
import com.fenrerio.jyj.ShopHomeTest;
import com.fenrerio.jyj.ShopGoodsPageTest;
import com.fenrerio.jyj.ui.activity.BrandActivity;
import com.fenrerio.jyj.ui.fragment.Fragment_brand;
import com.fenrerio.jyj.view.MyGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** 品牌：Fragment_brand（没有哪个界面用它，放在一个普通 FragmentActivity 里）列出品牌并翻页，点品牌打开 BrandActivity。 */
@RunWith(RobolectricTestRunner.class)
public class BrandTest extends ServerTestBase {

	/**
	 * A null adapter gives an empty list. Rows without a brand title, such as header or footer
	 * rows, are skipped.
	 */
	static List<String> brands(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView title = (TextView) adapter.getView(i, null, list).findViewById(R.id.tv_title_brand);
			if (title != null) {
				out.add(title.getText().toString());
			}
		}
		return out;
	}

	/** 把 Fragment_brand 放在一个普通 FragmentActivity 里打开。 */
	static FragmentActivity host() {
		FragmentActivity host = start(FragmentActivity.class);
		// A fragment commit runs later, so Ui.idle(0) lets it complete before the caller looks up
		// the fragment's views.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment_brand()).commit();
		Ui.idle(0);
		return host;
	}

	/** 打开 host 上品牌列表里第 index 个品牌的 BrandActivity。 */
	static BrandActivity open(FragmentActivity host, ListView list, int index) {
		// The tap position includes header views.
		Ui.tap(list, index + list.getHeaderViewsCount());
		return next(host, BrandActivity.class);
	}

	@Test
	public void brandsPageAndBrandShowsItsGoods() throws Exception {
		FragmentActivity host = host();
		final PullToRefreshListView pull = (PullToRefreshListView) host.findViewById(R.id.pullto_list_pp);
		final ListView list = pull.getRefreshableView();
		// Fragment_brand 一打开就把第一页要了两次：等两次都答复了再翻页
		waitFor(() -> Ui.inFlight() == 0 && brands(list).size() == 10);
		assertEquals("韩都衣舍全场2.5折起", brands(list).get(0));
		// After a failed pull-up, the retried load must bring the list to 12 brands.
		ShopHomeTest.failedPullUp(pull, () -> brands(list).size() == 12);
		assertEquals("李宁全场5.0折起", brands(list).get(11));
		Ui.pull(pull, false);
		waitFor(() -> "没有更多了~".equals(toast()));
		// Pulling down reloads only the first page, so the count goes back from 12 to 10.
		Ui.pull(pull, true);
		waitFor(() -> brands(list).size() == 10);

		BrandActivity brand = open(host, list, 0);
		assertEquals("韩都衣舍", text(brand, R.id.jyj_title_text));
		final MyGridView grid = (MyGridView) brand.findViewById(R.id.gv_goods);
		waitFor(() -> Ui.titles(grid).size() == 10);
		assertEquals("纯棉短袖T恤女", Ui.titles(grid).get(0));
		assertFalse(brand.findViewById(R.id.loading).isShown());
		PullToRefreshScrollView goodsPull = (PullToRefreshScrollView) brand.findViewById(R.id.sv_fenrerio);
		ShopHomeTest.failedPullUp(goodsPull, () -> Ui.titles(grid).size() == 11);
		assertEquals("真丝印花衬衫", Ui.titles(grid).get(10));
		// The same "no more" toast was shown earlier for brands, so it is cleared first. Otherwise
		// the wait would pass on the old toast.
		ShadowToast.reset();
		Ui.pull(goodsPull, false);
		waitFor(() -> "没有更多了~".equals(toast()));
		Ui.tap(grid, 10);
		ShopGoodsPageTest.opened(brand, "真丝印花衬衫");
	}

	@Test
	public void brandWithoutGoodsSaysSo() throws Exception {
		FragmentActivity host = host();
		final ListView list = ((PullToRefreshListView) host.findViewById(R.id.pullto_list_pp)).getRefreshableView();
		waitFor(() -> brands(list).size() == 10);
		// Brand 5 has no goods, so the empty view shows in place of the goods area.
		final BrandActivity brand = open(host, list, 5);
		assertEquals("三只松鼠", text(brand, R.id.jyj_title_text));
		waitFor(() -> brand.findViewById(R.id.rl_nono).isShown());
		assertFalse(brand.findViewById(R.id.rl_brand).isShown());
		assertFalse(brand.findViewById(R.id.loading).isShown());
	}

	@Test
	public void failedBrandGoodsHideLoading() throws Exception {
		FragmentActivity host = host();
		final ListView list = ((PullToRefreshListView) host.findViewById(R.id.pullto_list_pp)).getRefreshableView();
		waitFor(() -> brands(list).size() == 10);
		// The flag is reset in finally so that a failure here cannot leave the server down for
		// later tests.
		server.StubServer.down = true;
		try {
			final BrandActivity brand = open(host, list, 0);
			waitFor(() -> !brand.findViewById(R.id.loading).isShown());
		} finally {
			server.StubServer.down = false;
		}
	}
}
