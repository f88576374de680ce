/*
 * Shows a grid of goods loaded page by page from the server, with the first page cached for
 * offline use. A shared OnItemClickInterface receives the list, the adapter and the user's token.
 * onCreateView builds the grid through initUI, then either requests page one or restores the
 * cached first page with paging switched off. Replies come back to onResponse, where request code
 * 1830 replaces the whole list and 1829 appends a further page. onStart runs after onCreateView,
 * so it can push the current token into the interface and call setCollect once goods are present.
 */
package com.fenrerio.jyj.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.adapter.GoodsAdapter;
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
import com.fenrerio.jyj.util.Logger;
import com.fenrerio.jyj.util.TokenStore;

import java.util.ArrayList;
import java.util.List;

public class Fragment_ershi extends Fragment implements HttpUtils.HttpCallback {

	View view;

	List<Goods> goodArrayList;
	PullToRefreshGridView goodsGrid;

	private GoodsAdapter goodsAdapter;
	private GoodsList goodsList;
	private List<Goods> nextArrayList;
	/**
	 * Last requested page, starting at 1. Pull-up increments it first, and a failed page request
	 * decrements it again.
	 */
	int page = 1;

	private ObjectFileCache saveContents;

	private OnItemClickInterface itemClickInterface;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                                   Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_ershi, container, false);
		initUI();
		goodsAdapter = new GoodsAdapter(getActivity());
		goodArrayList = new ArrayList<Goods>();
		itemClickInterface = new OnItemClickInterfaceImpl(getActivity());

		saveContents = ObjectFileCache.getInstance(getActivity());
		if (AppEnvironment.getInstance(getActivity()).isNetworkAvailable()) {
			goodsGrid.setMode(PullToRefreshBase.Mode.BOTH);
			loadFirstPage("http://api.mall.example/index.php?m=shijiu&p=1");
		} else {
			goodsList = (GoodsList) saveContents.load(Crc32Util.crc32("ershi"));
			if (goodsList != null) {
				if (goodsList.getList() != null) {
					if (goodsList.getList().size() > 0) {
						// Without a network both pull directions are disabled, so the cached page
						// is all the user can see.
						goodsGrid.setMode(PullToRefreshBase.Mode.DISABLED);
						goodArrayList = goodsList.getList();
						goodsAdapter.setItemClickInterface(itemClickInterface);
						goodsAdapter.setList(goodArrayList);
						goodsGrid.setAdapter(goodsAdapter);
					}
				}
			}
		}
		return view;
	}

	@Override public void onStart() {
		super.onStart();
		String token = TokenStore.getToken(getActivity());
		itemClickInterface.setToken(token);
		// setCollect runs here only once a list is loaded. On the first start it is skipped, and
		// the first-page reply calls it instead.
		if (goodArrayList != null && goodArrayList.size() > 0) {
			itemClickInterface.setCollect();
		}
	}

	private void initUI() {

		goodsGrid = (PullToRefreshGridView) view.findViewById(R.id.gv_goods);
		ImageLoaderManager imageLoaderManager = ImageLoaderManager.getInstance(getActivity());
		// Image loading pauses during flings but continues during ordinary scrolling, following
		// the false/true flags passed to PauseOnScrollListener.
		goodsGrid.setOnScrollListener(new PauseOnScrollListener(imageLoaderManager.getImageLoader(), false, true));
		goodsGrid.setMode(PullToRefreshBase.Mode.BOTH);
		goodsGrid.setScrollingWhileRefreshingEnabled(true);
		goodsGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadFirstPage("http://api.mall.example/index.php?m=shijiu&p=1");
				goodsGrid.onRefreshComplete();
				// Pull-down restarts paging from page 1, so the next pull-up asks for page 2.
				page = 1;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				page = page + 1;
				nextPage(page);
			}

		});

		goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent();
				// The grid has no header row, so the click position indexes goodArrayList
				// directly, and the whole Goods object is passed as an extra.
				intent.putExtra("good", goodArrayList.get(i));
				intent.setClass(getActivity(), GoodsWebViewActivity.class);
				startActivity(intent);
			}
		});

	}

	final void nextPage(int page) {
		HttpUtils.get("http://api.mall.example/index.php?m=shijiu&p=" + page, null, this, 1829);
	}

	final void loadFirstPage(String url) {
		HttpUtils.get(url, null, this, 1830);
	}

	@Override public void onResponse(String response, int requestCode) {
		if (1829 == requestCode) {
			goodsList = JSON.parseObject(response, GoodsList.class);
			nextArrayList = goodsList.getList();
			// A page reply with no list ends paging with a "no more" toast, and page keeps its
			// incremented value.
			if (nextArrayList == null) {
				Toast.makeText(getActivity(), "没有更多了~", Toast.LENGTH_SHORT).show();
				goodsGrid.onRefreshComplete();
			} else {
				goodArrayList.addAll(nextArrayList);
				goodsAdapter.notifyDataSetChanged();
				goodsGrid.onRefreshComplete();
			}
		} else if (1830 == requestCode) {
			goodsList = JSON.parseObject(response, GoodsList.class);
			// The cache under the CRC32 of "ershi" is replaced by each fresh first page; this is
			// the entry the offline branch of onCreateView reads.
			saveContents.delete(Crc32Util.crc32("ershi"));
			saveContents.save(goodsList, Crc32Util.crc32("ershi"));
			goodArrayList = goodsList.getList();
			if (goodArrayList == null) {
				goodArrayList = new ArrayList<Goods>();
			}
			// The interface gets the list and adapter before setCollect, and the adapter gets the
			// interface. This way item actions and collection state work on the same list the grid
			// shows.
			itemClickInterface.setList(goodArrayList);
			itemClickInterface.setmAdapter(goodsAdapter);
			itemClickInterface.setCollect();
			goodsAdapter.setItemClickInterface(itemClickInterface);
			goodsAdapter.setList(goodArrayList);
			goodsGrid.setAdapter(goodsAdapter);
		}
	}

	@Override public void onErrorResponse(VolleyError error, int requestCode) {
		if (1829 == requestCode) {
			// Undoing the increment lets the next pull-up retry the same page. Errors on the
			// first-page request are only logged.
			page = page - 1;
			goodsGrid.onRefreshComplete();
		}
		Logger.logThrowable(error);
	}

}
