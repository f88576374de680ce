/*
 * Shows the user's points records one page at a time. onCreate fetches page 1, and each pull from
 * the list end fetches the page after the last one that returned rows. Each response is parsed
 * with fastjson and appended to the adapter's list. The pull indicator is closed on both success
 * and error, and page only advances on a non-empty response, so a failed or empty pull repeats the
 * same request the next time.
 */
package com.fenrerio.jyj.ui.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrerio.jyj.BaseActivity;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.adapter.JifenRecordAdapter;
import com.fenrerio.jyj.bean.JifenRecord;
import com.fenrerio.jyj.bean.JifenRecordList;
import com.fenrerio.jyj.bean.UserInfo;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.Logger;
import com.fenrerio.jyj.util.TokenStore;

import java.util.List;

/**
 * 我的积分记录
 */
public class JifenActivity extends BaseActivity {

	PullToRefreshListView lv_jifen;
	JifenRecordAdapter jifenRecordAdapter;
	/**
	 * Last page that returned rows; it starts at 1 to match the initial request in onCreate.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifen);
		setHeadView("我的积分");

		UserInfo user = (UserInfo) getIntent().getSerializableExtra("user");
		if (user != null) {
			((TextView) findViewById(R.id.tv_jifen_user)).setText(user.getUsername());
		}

		lv_jifen = (PullToRefreshListView) findViewById(R.id.lv_jifen);
		jifenRecordAdapter = new JifenRecordAdapter(this);
		lv_jifen.setAdapter(jifenRecordAdapter);
		// Only pulling from the bottom is allowed, so a refresh always means loading more rather
		// than reloading.
		lv_jifen.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_jifen.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				requestRecords(page + 1);
			}
		});
		requestRecords(1);
	}

	final void requestRecords(final int p) {
		String url = "http://api.shop.example/index.php?m=user&a=jifen&token=" + TokenStore.getToken(context) + "&p=" + p;
		HttpUtils.get(url, null, new HttpUtils.HttpCallback() {
			@Override
			public void onResponse(String response, int requestCode) {
				List<JifenRecord> list = JSON.parseObject(response, JifenRecordList.class).getList();
				if (list == null || list.isEmpty()) {
					toast(p > 1 ? "没有更多了~" : "暂无积分记录");
				} else {
					jifenRecordAdapter.getList().addAll(list);
					jifenRecordAdapter.notifyDataSetChanged();
					// Example: page is 2 and a pull requests 3. If page 3 comes back empty, page
					// stays 2 and the next pull asks for 3 again.
					page = p;
				}
				lv_jifen.onRefreshComplete();
			}

			@Override
			public void onErrorResponse(VolleyError error, int requestCode) {
				toast("数据加载错误, 请重试");
				lv_jifen.onRefreshComplete();
				Logger.logThrowable(error);
			}
		}, 1902);
	}
}
