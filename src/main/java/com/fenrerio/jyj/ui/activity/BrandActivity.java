/*
 * Shows one brand's goods in a grid inside a pull-to-refresh scroll view, fetched from the server
 * by the id of the brand passed in the "brand" intent extra. loadFirstPage replaces the shown list
 * and binds the adapter. A pull-up calls nextPage, which appends the next page to that same list
 * and refreshes the adapter. The list is also handed to the item-click helper, which reapplies
 * collect marks after each load and in onStart, and tapping a cell opens GoodsWebViewActivity with
 * that goods item.
 */
package com.fenrerio.jyj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fenrerio.jyj.BaseActivity;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.adapter.GoodsAdapter;
import com.fenrerio.jyj.bean.Brand;
import com.fenrerio.jyj.bean.Goods;
import com.fenrerio.jyj.bean.GoodsList;
import com.fenrerio.jyj.interfac.OnItemClickInterface;
import com.fenrerio.jyj.interfac.OnItemClickInterfaceImpl;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.Logger;
import com.fenrerio.jyj.util.TokenStore;
import com.fenrerio.jyj.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class BrandActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	PullToRefreshScrollView sv_fenrerio;
	MyGridView gridView;
	List<Goods> goodArrayList;
	GoodsList goodsList;
	List<Goods> nextArrayList;
	GoodsAdapter goodsAdapter;
	RelativeLayout rl_brand;
	RelativeLayout rl_nono;
	private String token;
	LinearLayout loading;
	ProgressBar loading_pb;
	TextView loading_tv;
	OnItemClickInterface itemClickInterface;
	TextView loading_tips_tv;
	Brand brand;
	/**
	 * Number of the last page requested; nextPage's caller raises it before the request and the
	 * error callback lowers it again.
	 */
	int page = 1;
	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand);
		// brand must be present, since initUI and the first request URL both dereference it.
		brand = (Brand) getIntent().getSerializableExtra("brand");
		// initUI runs before loadFirstPage because the loading views it looks up are used at the
		// start of that method.
		initUI();
		goodsAdapter = new GoodsAdapter(this);
		goodArrayList = new ArrayList<Goods>();
		// The click helper is created here, before onStart, which gives it the current token on
		// every start.
		itemClickInterface = new OnItemClickInterfaceImpl(this);
		loadFirstPage("http://api.shop.example/index.php?m=pitem&pinpai_id=" + brand.getId());
	}

	@Override
	public void onStart() {
		super.onStart();
		token = TokenStore.getToken(this);
		itemClickInterface.setToken(token);
		// Collect marks are reapplied only once goods are loaded, so returning to the screen
		// refreshes them with the current token.
		if (goodArrayList != null && goodArrayList.size() > 0) {
			itemClickInterface.setCollect();
		}
	}

	final void loadFirstPage(String url) {
		loading.setVisibility(View.VISIBLE);
		loading_pb.setProgress(0);
		loading_tv.setVisibility(View.VISIBLE);
		loading_tips_tv.setVisibility(View.VISIBLE);
		loading_tips_tv.setText(getResources().getString(R.string.tips));
		HttpUtils.get(url, null, new HttpUtils.HttpCallback() {
			@Override
			public void onResponse(String response, int tag) {
				// A null list switches to the empty panel; the loading overlay is hidden only in
				// the non-null branch.
				goodsList = JSON.parseObject(response, GoodsList.class);
				goodArrayList = goodsList.getList();
				// The helper gets the same list instance the adapter shows, so the collect state
				// it sets appears in the grid.
				itemClickInterface.setList(goodArrayList);
				itemClickInterface.setmAdapter(goodsAdapter);
				itemClickInterface.setCollect();
				if (goodArrayList == null) {
					rl_brand.setVisibility(View.GONE);
					rl_nono.setVisibility(View.VISIBLE);
				} else {
					goodsAdapter.setItemClickInterface(itemClickInterface);
					goodsAdapter.setList(goodArrayList);
					gridView.setAdapter(goodsAdapter);
					gridView.setOnItemClickListener(BrandActivity.this);
					loading_pb.setProgress(100);
					loading_tv.setVisibility(View.GONE);
					loading_tips_tv.setVisibility(View.GONE);
					loading.setVisibility(View.GONE);
				}

			}

			// Hides the loading overlay and logs the error, leaving any current list in place.
			@Override
			public void onErrorResponse(VolleyError error, int tag) {
				loading_pb.setProgress(100);
				loading_tv.setVisibility(View.GONE);
				loading_tips_tv.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				Logger.logThrowable(error);
			}
		}, 1750);
	}

	/**
	 * 初始化视图
	 */
	private void initUI() {
		setHeadView(brand.getName() + "");

		rl_brand = (RelativeLayout) findViewById(R.id.rl_brand);
		rl_nono = (RelativeLayout) findViewById(R.id.rl_nono);
		sv_fenrerio = (PullToRefreshScrollView) findViewById(R.id.sv_fenrerio);
		gridView = (MyGridView) findViewById(R.id.gv_goods);
		// Only pulling from the bottom is enabled, which drives onPullUpToRefresh and so the
		// paging.
		sv_fenrerio.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		sv_fenrerio.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadFirstPage("http://api.shop.example/index.php?m=pitem&pinpai_id=" + brand.getId());
				sv_fenrerio.onRefreshComplete();
				// Resets the counter so the next pull-up asks for page 2.
				page = 1;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Example: after the first load page is 1; a pull-up makes it 2 and requests p=2,
				// and if that fails the error callback sets it back to 1 so the next pull-up asks
				// for p=2 again.
				page++;
				nextPage(page);
			}
		});

		loading = (LinearLayout) findViewById(R.id.loading);
		loading_pb = (ProgressBar) findViewById(R.id.loading_pb);
		loading_tv = (TextView) findViewById(R.id.loading_tv);
		loading_tips_tv = (TextView) findViewById(R.id.loading_tips_tv);
	}

	final void nextPage(int pageI) {
		// Same endpoint as the first page with the page number appended as the p parameter.
		HttpUtils.get("http://api.shop.example/index.php?m=pitem&pinpai_id=" + brand.getId() + "&" + "p=" + pageI, null,
				new HttpUtils.HttpCallback() {
					@Override
					public void onResponse(String response, int tag) {
						goodsList = JSON.parseObject(response, GoodsList.class);
						nextArrayList = goodsList.getList();
						// A null list is taken as the end of the data: a short "no more" toast is
						// shown and the spinner stops.
						if (nextArrayList == null) {
							Toast.makeText(BrandActivity.this, "没有更多了~", Toast.LENGTH_SHORT).show();
							sv_fenrerio.onRefreshComplete();
						} else {
							// Appends to the list the adapter already holds, so
							// notifyDataSetChanged shows the new cells; collect marks are
							// reapplied to cover the added items.
							goodArrayList.addAll(nextArrayList);
							itemClickInterface.setCollect();
							goodsAdapter.notifyDataSetChanged();
							sv_fenrerio.onRefreshComplete();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error, int tag) {
						page--;
						sv_fenrerio.onRefreshComplete();
						Logger.logThrowable(error);
					}
				}, 1753);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		Intent intent = new Intent();
		// position indexes goodArrayList directly, because the adapter displays that list.
		intent.putExtra("good", goodArrayList.get(position));
		intent.setClass(this, GoodsWebViewActivity.class);
		startActivity(intent);
	}
}
