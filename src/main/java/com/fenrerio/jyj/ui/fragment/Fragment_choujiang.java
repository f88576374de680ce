/*
 * Shows a paged prize list in a pull-to-refresh list. It loads the first page under request id
 * 1817 and saves it to the file cache under the CRC32 of "choujiang". Follow-up pages under id
 * 1816 are appended to list. When offline, the cached list is shown instead. Tapping a row opens
 * PrizeDetailActivity with that prize's id and title, and page, list and the adapter are shared
 * across the listeners and the callbacks.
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

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.adapter.JifenDuiHuandapter;
import com.fenrerio.jyj.bean.Score;
import com.fenrerio.jyj.bean.ScoreList;
import com.fenrerio.jyj.cache.ImageLoaderManager;
import com.fenrerio.jyj.cache.ObjectFileCache;
import com.fenrerio.jyj.ui.activity.PrizeDetailActivity;
import com.fenrerio.jyj.util.AppEnvironment;
import com.fenrerio.jyj.util.Crc32Util;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class Fragment_choujiang extends Fragment implements HttpUtils.HttpCallback {
	PullToRefreshListView listView;
	private JifenDuiHuandapter jifenDuiHuandapter;
	private ScoreList scoreList;
	private ObjectFileCache saveContents;
	private List<Score> nextArrayList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_duihuan, container,false);
		listView = (PullToRefreshListView) view.findViewById(R.id.pullto_list_duihuan);

		// scroll listener bound to the shared image loader
		ImageLoaderManager imageLoaderManager = ImageLoaderManager.getInstance(getActivity());
		// With these flags, image loading pauses while the user drags the list but not during a
		// fling.
		listView.setOnScrollListener(new PauseOnScrollListener(imageLoaderManager.getImageLoader(), true, false));

		initListener();
		jifenDuiHuandapter = new JifenDuiHuandapter(getActivity());
		// The same adapter class is used elsewhere; flag 1 selects its mode for this list.
		jifenDuiHuandapter.setFlag(1);
		list =new ArrayList<Score>();

		saveContents = ObjectFileCache.getInstance(getActivity());

		if (AppEnvironment.getInstance(getActivity()).isNetworkAvailable()) {// 网络
			requestProductList();
		} else {// 数据
			scoreList = (ScoreList) saveContents.load(Crc32Util.crc32("choujiang"));
			if (scoreList != null) {
				if (scoreList.getList() != null && scoreList.getList().size() > 0) {
					list = scoreList.getList();
					jifenDuiHuandapter.setList(list);
					listView.setAdapter(jifenDuiHuandapter);
				}
			}
		}
		return view;
	}

	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Minus one because the pull-to-refresh header takes position 0 in the inner
				// ListView.
				Score score = list.get(position - 1);
				intent.putExtra("productId", score.getId());
				intent.putExtra("productName", score.getTitle());
				intent.setClass(getActivity(), PrizeDetailActivity.class);
				startActivity(intent);

			}

		});

		// Only pulling from the end is enabled, so in practice only the page-up gesture fires.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				requestProductList();
				listView.onRefreshComplete();
				page = 1;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Advanced before the request; onErrorResponse steps it back for id 1816. For
				// example, page 3 failing returns to 2.
				page++;
				requestNextPage(page);
			}

		});

	}

	int page = 1;
	List<Score> list;

	final void requestNextPage(int page) {
		// The page number goes in the p query parameter, and the reply is tagged 1816.
		HttpUtils.get("http://api.shop.example/index.php?m=prize&p=" + page, null, this, 1816);
	}

	final void requestProductList() {
		HttpUtils.get("http://api.shop.example/index.php?m=prize", null, this, 1817);
	}

	@Override
	public void onResponse(String response, int requestId) {
		if (requestId == 1816) {// 下一页
			scoreList = JSON.parseObject(response, ScoreList.class);
			nextArrayList = scoreList.getList();
			// A null list in a page reply means there are no more pages; the user gets a toast and
			// the spinner stops.
			if (nextArrayList == null) {
				Toast.makeText(getActivity(), "没有更多了~", Toast.LENGTH_SHORT).show();
				listView.onRefreshComplete();
			} else {
				list.addAll(nextArrayList);
				jifenDuiHuandapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
		}
		else if(requestId == 1817 ){
			scoreList = JSON.parseObject(response, ScoreList.class);
			// The cache entry is deleted then rewritten, so offline starts show only the latest
			// first page.
			saveContents.delete(Crc32Util.crc32("choujiang"));
			saveContents.save(scoreList, Crc32Util.crc32("choujiang"));
			// A null list becomes an empty one, so later appends and row lookups have a list to
			// work on.
			list = scoreList.getList() != null ? scoreList.getList() : new ArrayList<Score>();
			jifenDuiHuandapter.setList(list);
			listView.setAdapter(jifenDuiHuandapter);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestId) {
		// Only page fetches roll back the counter; a failed first-page load is just logged.
		if (requestId == 1816) {// 下一页
			page--;
			listView.onRefreshComplete();
		}
		Logger.logThrowable(error);
	}
}
