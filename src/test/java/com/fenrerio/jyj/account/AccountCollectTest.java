/*
 * Tests favourites against the stub server: the heart on the home goods list, the favourites grid
 * with paging, edit-mode removal, an item not yet on sale, and recovery after failed loads.
 * Helpers read the server's saved list straight through api calls. They read a heart's state from
 * the drawable resource it was built from. Each test can then compare what the UI shows with what
 * the server stored. Every test works with a user from newUser.
 */
package com.fenrerio.jyj.account;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.ServerTestBase;
import com.fenrerio.jyj.bean.Goods;
import com.fenrerio.jyj.shop.Ui;
import com.fenrerio.jyj.ui.activity.CollectActivity;
import com.fenrerio.jyj.ui.activity.GoodsWebViewActivity;
import com.fenrerio.jyj.ui.activity.LoginActivity;
import com.fenrerio.jyj.util.TokenStore;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountCollectTest extends ServerTestBase {

	/**
	 * Gets a token through a direct phone_login call, apart from the app's own login, so the
	 * server can be changed behind the app.
	 */
	static String loginToken(String phone) throws Exception {
		return api("m=user&a=phone_login&phone=" + phone + "&password=" + PASSWORD).getString("token");
	}

	/** 服务端记下的收藏（前两页），商品 id 以空格隔开，新的在前。 */
	static String liked(String token) throws Exception {
		// Only pages 1 and 2 are read, and a page without a list adds nothing. Ids saved as 10
		// then 11 come back as "11 10 " with a trailing space, which the assertions match exactly.
		// Nothing saved gives the empty string.
		StringBuilder ids = new StringBuilder();
		for (int p = 1; p < 3; p++) {
			JSONArray page = api("m=user&a=like&token=" + token + "&p=" + p).getJSONArray("list");
			for (int i = 0; page != null && i < page.size(); i++) {
				ids.append(page.getJSONObject(i).getString("id")).append(' ');
			}
		}
		return ids.toString();
	}

	/** 首页九块九列表第 1 行（第 0 行是轮播图）：左边商品的心。 */
	static ImageView heart(BaseAdapter goods, ListView list) {
		// Each call builds a new view with a null convertView, so the heart reflects the adapter's
		// current data rather than a recycled row.
		return (ImageView) goods.getView(1, null, list).findViewById(R.id.iv_collect_left);
	}

	static boolean collected(ImageView heart) {
		// Compares the resource the drawable was created from, read through its Robolectric
		// shadow, with the filled-heart drawable. Any other drawable counts as not collected.
		return shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.iv_collect_is;
	}

	@Test
	public void heartAddsAndRemovesAfterLoginAndShowsState() throws Exception {
		String phone = newUser();
		ActivityController<Activity> controller = launch();
		Activity main = controller.get();
		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.listview)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		final BaseAdapter goods = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The test relies on wrapped item 2 being the goods under row 1's left heart. This id is
		// the one liked and unliked below.
		String id = ((Goods) goods.getItem(2)).getId();

		// While logged out, both the heart and the favourites entry lead to LoginActivity instead
		// of acting.
		heart(goods, list).performClick(); // 未登录
		assertEquals(LoginActivity.class.getName(), target(shadowOf(main).getNextStartedActivity()));
		assertEquals(LoginActivity.class.getName(), target(opened(main, R.id.jyj_main_favor)));
		// The like is saved on the server before the app logs in, so the app must show favourites
		// it did not make itself.
		api("m=user&a=addlike&token=" + loginToken(phone) + "&item_id=" + id); // 在别处收藏过
		login(phone, PASSWORD);
		// Cycling the activity through stop and restart lets it reload after login. The heart then
		// turns filled without a click.
		controller.pause().stop().restart().resume();
		waitFor(() -> collected(heart(goods, list)));
		assertEquals(CollectActivity.class.getName(), target(opened(main, R.id.jyj_main_favor)));
		// Only the left goods was liked, so the right heart in the same row stays empty.
		assertTrue(!collected((ImageView) goods.getView(1, null, list).findViewById(R.id.iv_collect_right)));

		heart(goods, list).performClick();
		waitFor(() -> !collected(heart(goods, list)));
		assertEquals("删除收藏成功", toast());
		// After the removal the server holds no favourites for this user, so liked returns the
		// empty string.
		assertEquals("", liked(TokenStore.getToken(main)));
		heart(goods, list).performClick();
		waitFor(() -> collected(heart(goods, list)));
		assertEquals("收藏成功", toast());
		// Re-adding leaves exactly this one id, followed by liked's trailing space.
		assertEquals(id + " ", liked(TokenStore.getToken(main)));
	}

	@Test
	public void favouritesPagesEditRemoveAndNotYetOnSale() throws Exception {
		String token = TokenStore.getToken(login(newUser(), PASSWORD));
		final CollectActivity empty = start(CollectActivity.class);
		waitFor(() -> empty.findViewById(R.id.rl_nono).isShown()); // 您还没有收藏宝贝哦~
		empty.findViewById(R.id.tv_edit).performClick();
		assertEquals("没有可编辑的商品", toast());

		// Twelve ids are saved in this order. Newest first, the server lists 11 down to 1 with 37
		// last. The first page shows 10 of them and one pull adds the other 2.
		for (String id : "37 1 2 3 4 5 6 7 8 9 10 11".split(" ")) { // 37 还没开抢
			api("m=user&a=addlike&token=" + token + "&item_id=" + id);
		}
		final CollectActivity collect = start(CollectActivity.class);
		PullToRefreshGridView pull = (PullToRefreshGridView) collect.findViewById(R.id.gv_goods);
		final GridView grid = pull.getRefreshableView();
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
		// Each pull asks for the next page: 10 becomes 12, and a third page finds nothing, so a
		// toast appears and the count stays at 12.
		Ui.pull(pull, false);
		waitFor(() -> grid.getAdapter().getCount() == 12);
		Ui.pull(pull, false);
		waitFor(() -> "没有更多了~".equals(toast()));
		assertEquals(12, grid.getAdapter().getCount());

		// Position 11 is the oldest favourite, id 37, which is not yet on sale, so a dialog opens
		// instead of the goods page. Position 0 opens the goods page.
		grid.performItemClick(null, 11, 11);
		assertEquals("亲，这个宝贝还没开抢哦~",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
		grid.performItemClick(null, 0, 0);
		assertEquals(GoodsWebViewActivity.class.getName(), target(shadowOf(collect).getNextStartedActivity()));

		TextView edit = (TextView) collect.findViewById(R.id.tv_edit);
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		// In edit mode each cell shows the iv_tianmao view as its remove mark. Clicking it on item
		// 0 (id 11) removes that id from the server and from the grid.
		View first = grid.getAdapter().getView(0, null, grid);
		View mark = first.findViewById(R.id.iv_tianmao);
		assertEquals(View.VISIBLE, mark.getVisibility());
		assertEquals("11", ((Goods) grid.getAdapter().getItem(0)).getId());
		mark.performClick();
		waitFor(() -> grid.getAdapter().getCount() == 11);
		assertEquals("10 9 8 7 6 5 4 3 2 1 37 ", liked(token));
		// Both views are built before either click, so the second click acts on a row bound before
		// the first removal reaches the list. Both removals must still land, leaving 9 cells with
		// id 8 first.
		View[] rows = { grid.getAdapter().getView(0, null, grid), grid.getAdapter().getView(1, null, grid) };
		for (View row : rows) { // 第二个在第一个从列表里删掉之前点
			String before = liked(token);
			row.findViewById(R.id.iv_tianmao).performClick();
			// Waits up to 100 × 50 ms, about five seconds, for the server list to change before
			// the next click. It moves on without failing if the list does not change.
			for (int i = 0; i < 100 && before.equals(liked(token)); i++) {
				Thread.sleep(50);
			}
		}
		waitFor(() -> grid.getAdapter().getCount() == 9);
		assertEquals("8", ((Goods) grid.getAdapter().getItem(0)).getId());
		assertEquals("8 7 6 5 4 3 2 1 37 ", liked(token));
		// A second click on the edit label, now reading 完成, finishes the page in this state.
		edit.performClick();
		assertTrue(collect.isFinishing());
	}

	@Test
	public void failedLoadsStopSpinningAndThePageIsAskedAgain() throws Exception {
		String token = TokenStore.getToken(login(newUser(), PASSWORD));
		for (int id = 1; id <= 12; id++) {
			api("m=user&a=addlike&token=" + token + "&item_id=" + id);
		}
		CollectActivity collect = start(CollectActivity.class);
		PullToRefreshGridView pull = (PullToRefreshGridView) collect.findViewById(R.id.gv_goods);
		waitFor(() -> pull.getRefreshableView().getCount() == 10);
		// While StubServer.down is set, a new CollectActivity's load fails, and its loading view
		// must still go GONE. The flag is reset in finally so later tests get a working server.
		server.StubServer.down = true;
		try {
			View loading = start(CollectActivity.class).findViewById(R.id.loading);
			waitFor(() -> loading.getVisibility() == View.GONE);
		} finally {
			server.StubServer.down = false;
		}
		// After a failed pull on the first grid, a normal pull must still bring the count to 12,
		// so the page that failed is asked for again.
		Ui.failedPull(pull);
		Ui.pull(pull, false);
		waitFor(() -> pull.getRefreshableView().getCount() == 12);
	}
}
