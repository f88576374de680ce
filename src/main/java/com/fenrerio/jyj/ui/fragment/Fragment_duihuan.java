/*
 * Shows a paged list of redeemable gift items fetched over HTTP, and falls back to the last cached
 * first page when there is no network. onCreateView wires up the pull-to-refresh list, then either
 * requests page one or reads the cache. Every server reply arrives in onResponse or
 * onErrorResponse. These tell first-page and next-page requests apart by the request code passed
 * to HttpUtils.get: 1823 for the first page, 1825 for the next. The fields list, page and
 * scoreList are shared by the click handler, the refresh listener and those callbacks.
 */
package com.fenrerio.jyj.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.adapter.JifenDuiHuandapter;
import com.fenrerio.jyj.bean.Score;
import com.fenrerio.jyj.bean.ScoreList;
import com.fenrerio.jyj.cache.ObjectFileCache;
import com.fenrerio.jyj.ui.activity.DuiHuanDetailActivity;
import com.fenrerio.jyj.util.AppEnvironment;
import com.fenrerio.jyj.util.Crc32Util;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class Fragment_duihuan extends Fragment implements HttpUtils.HttpCallback {

	PullToRefreshListView pullto_list_duihuan;
	private JifenDuiHuandapter jifenDuiHuandapter;
	private ScoreList scoreList;
	List<Score> list;
	private List<Score> nextArrayList;
	private ObjectFileCache saveContents;
	/**
	 * Last page number requested. Pull-up increments it before asking the server, and
	 * onErrorResponse undoes that if the page request fails.
	 */
	int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_duihuan, container, false);
		pullto_list_duihuan = (PullToRefreshListView) view.findViewById(R.id.pullto_list_duihuan);
		pullto_list_duihuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent();
				// Positions include the list's refresh header row, so item i maps to list index i
				// - 1; tapping the first gift gives i = 1 and reads list.get(0).
				Logger.warn(list.get(i - 1).toString());
				Score duihuan = list.get(i - 1);
				intent.putExtra("productId", duihuan.getId());
				intent.putExtra("taobaoIID", duihuan.getNum_iid());
				intent.putExtra("productName", duihuan.getTitle());

				intent.setClass(getActivity(), DuiHuanDetailActivity.class);
				startActivity(intent);
			}
		});
		jifenDuiHuandapter = new JifenDuiHuandapter(getActivity());
		list = new ArrayList<Score>();
		// Only pulling up from the bottom is enabled, and that gesture drives paging.
		pullto_list_duihuan.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullto_list_duihuan.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				loadFirstPage();
				pullto_list_duihuan.onRefreshComplete();
				page = 1;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				page++;
				nextPage(page);
			}
		});
		saveContents = ObjectFileCache.getInstance(getActivity());
		if (AppEnvironment.getInstance(getActivity()).isNetworkAvailable()) {
			loadFirstPage();
		} else {
			// Offline, the list is filled only when the cached ScoreList holds at least one item;
			// otherwise no adapter is set and the list stays empty.
			scoreList = (ScoreList) saveContents.load(Crc32Util.crc32("duihuan"));
			if (scoreList != null) {

				if (scoreList.getList() != null) {
					if (scoreList.getList().size() > 0) {
						list = scoreList.getList();
						jifenDuiHuandapter.setList(list);
						pullto_list_duihuan.setAdapter(jifenDuiHuandapter);
					}
				}
			}

		}
		return view;
	}

	final void nextPage(int page) {
		HttpUtils.get("http://api.mall.example/index.php?m=gift&p=" + page, null, this, 1825);
	}

	final void loadFirstPage() {
		HttpUtils.get("http://api.mall.example/index.php?m=gift", null, this, 1823);
	}

	@Override public void onResponse(String response, int index) {
		if (1823 == index) {
			scoreList = JSON.parseObject(response, ScoreList.class);
			// The cache entry under the CRC32 of "duihuan" is replaced with the fresh first page,
			// so the offline branch shows the newest data.
			saveContents.delete(Crc32Util.crc32("duihuan"));
			saveContents.save(scoreList, Crc32Util.crc32("duihuan"));
			// A missing list becomes an empty one, so later addAll calls from page replies have a
			// list to append to.
			list = scoreList.getList() != null ? scoreList.getList() : new ArrayList<Score>();
			jifenDuiHuandapter.setList(list);
			pullto_list_duihuan.setAdapter(jifenDuiHuandapter);
		} else if (1825 == index) {
			scoreList = JSON.parseObject(response, ScoreList.class);
			nextArrayList = scoreList.getList();
			// A page reply without a list is treated as the end of the data: a "no more" toast is
			// shown, and page keeps its incremented value.
			if (nextArrayList == null) {
				Toast.makeText(getActivity(), "没有更多了~", Toast.LENGTH_SHORT).show();
				pullto_list_duihuan.onRefreshComplete();
			} else {
				list.addAll(nextArrayList);
				jifenDuiHuandapter.notifyDataSetChanged();
				pullto_list_duihuan.onRefreshComplete();
			}
		}
	}

	@Override public void onErrorResponse(VolleyError error, int index) {
		if (1825 == index) {
			// Rolling page back means the next pull-up asks for the same page again. For example,
			// a failed request for page 3 leaves page at 2, and the retry requests 3.
			page--;
			pullto_list_duihuan.onRefreshComplete();
		}
		Logger.logThrowable(error);
	}
}
