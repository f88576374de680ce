/*
 * Shared helpers for the points and address tests. They log in and add addresses through the
 * server API, and they read, count and click rows of pull-to-refresh lists. Row positions given by
 * callers leave out the list's header views, which the helpers add back.
 */
package com.fenrerio.jyj.points;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.ServerTestBase;
import com.fenrerio.jyj.util.LoginManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;

/** 积分与地址测试共用：经服务端登录、加地址，读和点下拉刷新列表的行。 */
abstract class PointsTestBase extends ServerTestBase {

	/** 经服务端登录，并像应用那样保存登录回复（LoginManager.saveLogin 同时存下 token）。 */
	static String logIn(String phone) throws Exception {
		// The phone-login reply is stored the way the app stores it, so screens opened later see a
		// logged-in user.
		String reply = get(API + "m=user&a=phone_login&phone=" + phone + "&password=" + PASSWORD);
		LoginManager.saveLogin(RuntimeEnvironment.getApplication(), reply);
		return JSON.parseObject(reply).getString("token");
	}

	static void addAddress(String token, String consignee) throws Exception {
		// The consignee is URL-encoded because names are Chinese. The server must answer with
		// status 1.
		assertEquals(1, api("m=user&a=add_address&token=" + token + "&consignee=" + URLEncoder.encode(consignee, "UTF-8")
				+ "&province=Beijing&city=Beijing&address=Road1&zip=&mobile=13612345678&default=0").getIntValue("status"));
	}

	/** 地址页（管理或选择收货地址）的列表。 */
	static PullToRefreshListView addresses(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.listViewAddress);
	}

	/** 列表第 i 行（跳过下拉刷新的头部）。 */
	static View row(PullToRefreshListView list, int i) {
		ListView lv = list.getRefreshableView();
		// convertView is null, so every call builds a fresh view.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** 列表的行数（不算下拉刷新的头部和底部）。 */
	static int rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		// A missing adapter counts as 0 rows. Otherwise the pull-to-refresh header and footer, 2
		// entries, are subtracted.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - 2;
	}

	/** 点列表第 i 行。 */
	static void click(PullToRefreshListView list, int i) {
		ListView lv = list.getRefreshableView();
		// The adapter position includes header views, so row i is at i plus the header count.
		int p = i + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, lv.getAdapter().getItemId(p));
	}
}
