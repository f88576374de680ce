/*
 * Shows a pull-to-refresh list of goods paged from the server. A loading panel covers the list
 * until the first page arrives, and a file cache holds the last first page for offline use. The
 * layout is inflated in onCreateView, while all wiring happens in onActivityCreated through
 * initUI, which needs the hosting activity. Server replies reach onResponse and onErrorResponse,
 * keyed by request code: 1838 rebuilds the adapter from a fresh first page and hides the loading
 * panel, and 1836 appends a further page. A shared OnItemClickInterface holds the goods list and
 * adapter and receives the current token from onStart.
 */
package com.fenrerio.jyj.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.adapter.FenreRioAdapter;
import com.fenrerio.jyj.bean.Goods;
import com.fenrerio.jyj.bean.GoodsList;
import com.fenrerio.jyj.cache.ImageLoaderManager;
import com.fenrerio.jyj.cache.ObjectFileCache;
import com.fenrerio.jyj.interfac.OnItemClickInterface;
import com.fenrerio.jyj.interfac.OnItemClickInterfaceImpl;
import com.fenrerio.jyj.ui.activity.GoodsWebViewActivity;
import com.fenrerio.jyj.util.AppEnvironment;
import com.fenrerio.jyj.util.Crc32Util;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.TokenStore;

import java.util.ArrayList;
import java.util.List;

public class Fragment_fenrerio extends Fragment implements HttpUtils.HttpCallback {

	View view;

	List<Goods> goodArrayList;
	private FenreRioAdapter goodsAdapter;
	private GoodsList goodsList;

	LinearLayout loading;
	ProgressBar loading_pb;
	TextView loading_tv;
	TextView loading_tips_tv;
	/**
	 * Last requested page, starting at 1. It is raised before each pull-up request and lowered
	 * again if that request fails.
	 */
	int page = 1;

	private PullToRefreshListView listView;

	private ObjectFileCache saveContents;

	private OnItemClickInterface itemClickInterface;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                                   Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fenrerio_fragment, container, false);
		return view;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUI();
		itemClickInterface = new OnItemClickInterfaceImpl(getActivity());
		goodArrayList = new ArrayList<Goods>();
		saveContents = ObjectFileCache.getInstance(getActivity());
		if (AppEnvironment.getInstance(getActivity()).isNetworkAvailable()) {
			// The list stays hidden behind the loading panel until the first-page reply or an
			// error makes it visible again.
			listView.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			loading_pb.setProgress(0);
			loading_tv.setVisibility(View.VISIBLE);
			loading_tips_tv.setVisibility(View.VISIBLE);
			loadFirstPage("http://api.mall.example/index.php?m=jiu&p=1");
		} else {
			goodsList = (GoodsList) saveContents.load(Crc32Util.crc32("fenrerio"));
			if (goodsList != null && goodsList.getList() != null) {
				if (goodsList.getList().size() > 0) {
					goodArrayList = goodsList.getList();
					goodsAdapter = new FenreRioAdapter(getActivity(), goodArrayList, itemClickInterface);
					listView.setAdapter(goodsAdapter);
				}
			}

			// The no-network toast is shown whether or not the cache held any goods.
			Toast.makeText(getActivity(), "没有网络，请检查网络连接！", Toast.LENGTH_LONG).show();
		}

	}

	@Override public void onStart() {
		super.onStart();
		String token = TokenStore.getToken(getActivity());
		itemClickInterface.setToken(token);
		// onActivityCreated has already set itemClickInterface by the time onStart runs.
		// setCollect is called only when goods are already loaded.
		if (goodArrayList != null && goodArrayList.size() > 0) {
			itemClickInterface.setCollect();
		}
	}

	private void initUI() {

		goodsList = new GoodsList();
		loading = (LinearLayout) view.findViewById(R.id.loading);
		loading_pb = (ProgressBar) view.findViewById(R.id.loading_pb);
		loading_tv = (TextView) view.findViewById(R.id.loading_tv);
		loading_tips_tv = (TextView) view.findViewById(R.id.loading_tips_tv);
		itemClickInterface = new OnItemClickInterfaceImpl(getActivity());
		listView = (PullToRefreshListView) view.findViewById(R.id.listview);

		ImageLoaderManager imageLoaderManager = ImageLoaderManager.getInstance(getActivity());
		listView.setOnScrollListener(new PauseOnScrollListener(imageLoaderManager.getImageLoader(), false, true));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent();
				intent.putExtra("good", goodArrayList.get(i));
				intent.setClass(getActivity(), GoodsWebViewActivity.class);
				startActivity(intent);
			}
		});
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setScrollingWhileRefreshingEnabled(true);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				loadFirstPage("http://api.mall.example/index.php?m=jiu");
				// Pull-down restarts paging, so the next pull-up requests page 2.
				page = 1;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				page++;
				nextPage(page);
			}

		});
	}

	final void nextPage(int page) {
		HttpUtils.get("http://api.mall.example/index.php?m=jiu&p=" + page, null, this, 1836);
	}

	public void loadFirstPage(String url) {
		// Appends the first-page parameter to the given URL and tags the request with code 1838,
		// so onResponse rebuilds the list from scratch.
		HttpUtils.get(url + "&p=1", null, this, 1838);
	}

	@Override public void onResponse(String response, int requestCode) {
		if (1836 == requestCode) {
			goodsList = JSON.parseObject(response, GoodsList.class);
			List<Goods> nextArrayList = goodsList.getList();
			if (nextArrayList == null) {
				Toast.makeText(getActivity(), "没有更多了~", Toast.LENGTH_SHORT).show();
				listView.onRefreshComplete();
			} else {
				goodArrayList.addAll(nextArrayList);
				// The adapter is built only by a first-page reply or a non-empty cache, so it can
				// still be null when a page reply arrives. The rows are appended to goodArrayList
				// either way.
				if (goodsAdapter != null) {
					goodsAdapter.notifyDataSetChanged();
				}
				listView.onRefreshComplete();
			}
		} else if (1838 == requestCode) {
			// The list scrolls back to the top and any running refresh indicator is closed before
			// the reply is parsed.
			listView.getRefreshableView().scrollTo(0, 0);
			listView.onRefreshComplete();
			try {
				goodsList = JSON.parseObject(response, GoodsList.class);
			} catch (Exception e) {
				// A parse failure is rethrown unchecked with the raw response appended to the
				// message, so the failing body shows in the crash report.
				throw new RuntimeException(e.getMessage() + "\n" + response);
			}
			// Replacing the entry under the CRC32 of "fenrerio" keeps the offline branch showing
			// the newest first page.
			saveContents.delete(Crc32Util.crc32("fenrerio"));
			saveContents.save(goodsList, Crc32Util.crc32("fenrerio"));
			goodArrayList = goodsList.getList();
			goodsAdapter = new FenreRioAdapter(getActivity(), goodArrayList, itemClickInterface);
			itemClickInterface.setList(goodArrayList);
			itemClickInterface.setmAdapter(goodsAdapter);
			itemClickInterface.setCollect();
			// A reply without a list shows a server-data-error toast and leaves the list hidden if
			// it was hidden for loading. The loading panel is closed in both cases.
			if (goodArrayList == null) {
				Toast.makeText(getActivity(), "服务器数据错误", Toast.LENGTH_SHORT).show();
			} else {
				listView.setVisibility(View.VISIBLE);
				listView.setAdapter(goodsAdapter);
			}
			loading_pb.setProgress(100);
			loading_tv.setVisibility(View.GONE);
			loading_tips_tv.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
		}
	}

	@Override public void onErrorResponse(VolleyError error, int requestCode) {
		if (1836 == requestCode) {
			page--;
		}
		// Every error, first page or next page, closes the refresh indicator and swaps the loading
		// panel for the list, so the screen does not stay on the spinner. Only a next-page failure
		// rolls page back.
		listView.onRefreshComplete();
		listView.setVisibility(View.VISIBLE);
		loading_pb.setProgress(100);
		loading_tv.setVisibility(View.GONE);
		loading_tips_tv.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
	}

}
