/*
 * Shows the signed-in user's collected goods, requested with the stored token, in a
 * pull-to-refresh grid. The activity is its own HTTP callback and tells the answers apart by
 * request tag: 1743 for the first page, which replaces the list, and 1745 for later pages, which
 * append to it. The header's right-hand text toggles an edit mode that flags every item for
 * deletion. Tapping an item whose coupon start lies in the future shows an alert; otherwise
 * GoodsWebViewActivity opens with it.
 */
package com.fenrerio.jyj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.fenrerio.jyj.BaseActivity;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.adapter.CollectAdapter;
import com.fenrerio.jyj.bean.Goods;
import com.fenrerio.jyj.bean.GoodsList;
import com.fenrerio.jyj.util.Dialogs;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.Logger;
import com.fenrerio.jyj.util.TokenStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CollectActivity extends BaseActivity implements AdapterView.OnItemClickListener, HttpUtils.HttpCallback {
    PullToRefreshGridView goodsGrid;
    List<Goods> goodArrayList;
    private GoodsList goodsList;
    private List<Goods> nextArrayList;
    private CollectAdapter goodsAdapter;
    String token;
    private RelativeLayout rl_collect;
    private RelativeLayout rl_nono;
    LinearLayout loading;
    ProgressBar loading_pb;
    TextView loading_tv;
    /**
     * Last requested page; raised before a 1745 request and lowered again if that request fails.
     */
    int page = 1;
    private TextView tv_edit;
    StringRequest stringRequest;
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        // initUI runs first because the refresh listener and the response handling use the views
        // it looks up.
        initUI();
        // The token is read once here and reused in every later request URL of this screen.
        token = TokenStore.getToken(this);
        goodsAdapter = new CollectAdapter(this);
        goodArrayList = new ArrayList<Goods>();
        loadFirstPage("http://api.shop.example/index.php?m=user&a=like&token=" + token);
    }

    final void loadFirstPage(String url) {
        // Tag 1743 routes the answer to the first-page branch of onResponse.
        HttpUtils.get(url, null, this, 1743);
    }

    private void initUI() {
        setHeadView("我的收藏", R.id.tv_edit);

        tv_edit = (TextView) findViewById(R.id.tv_edit);
        rl_collect = (RelativeLayout) findViewById(R.id.rl_collect);
        rl_nono = (RelativeLayout) findViewById(R.id.rl_nono);

        goodsGrid = (PullToRefreshGridView) findViewById(R.id.gv_goods);

        goodsGrid.setOnItemClickListener(this);
        goodsGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        goodsGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                loadFirstPage("http://api.shop.example/index.php?m=user&a=like&token=" + token);
                goodsGrid.onRefreshComplete();
                // Resets paging so the next pull-up requests page 2.
                page = 1;

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Example: from page 1 a pull-up sets 2 and requests p=2, and on failure
                // onErrorResponse sets it back to 1.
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
        // Tag 1745 routes the answer to the append branch of onResponse.
        HttpUtils.get("http://api.shop.example/index.php?m=user&a=like&token=" + token + "&" + "p=" + pageI, null, this, 1745);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Clicks on the header's tv_edit are passed to onHeadRightClick; other ids are left to the
        // base class call above.
        switch (view.getId()) {
            case R.id.tv_edit:
                onHeadRightClick();
                break;
            default:
                break;
        }
    }

    TextView loading_tips_tv;

    private void onHeadRightClick() {
        // The label "完成" (done) closes the screen, while "编辑" (edit) with a non-empty list sets
        // each item's delete flag to "1", redraws the grid and switches the label to "完成".
        if ("完成".equals(tv_edit.getText().toString())) {
            finish();
        }
        // Without items there is nothing to flag, so a toast is shown and the label stays as it
        // is.
        if (goodArrayList == null || goodArrayList.size() < 1) {
            Toast.makeText(this, "没有可编辑的商品", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("编辑".equals(tv_edit.getText().toString())) {
            for (Goods goods : goodArrayList) {
                goods.setDelete("1");
            }
            goodsAdapter.notifyDataSetChanged();
            tv_edit.setText("完成");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Appending "000" turns the start time from seconds into milliseconds for comparison with
        // the current time; e.g. "12" becomes 12000, and an empty value becomes "000", i.e. 0, so
        // such an item opens directly.
        if (Long.parseLong(goodArrayList.get(position).getCoupon_start_time() + "000") > new Date().getTime()) {
            Dialogs.showAlertDialog(CollectActivity.this, "亲，这个宝贝还没开抢哦~");
        } else {
            Intent intent = new Intent(this, GoodsWebViewActivity.class);
            intent.putExtra("good", goodArrayList.get(position));
            startActivity(intent);
        }
    }

    @Override
    public void onResponse(String response, int tag) {
        if (1743 == tag) {
            goodsList = JSON.parseObject(response, GoodsList.class);
            goodArrayList = goodsList.getList();
            // A null list shows the empty panel in place of the collection section; the loading
            // overlay is hidden in both branches.
            if (goodArrayList == null) {
                rl_collect.setVisibility(View.GONE);
                rl_nono.setVisibility(View.VISIBLE);

            } else {
                goodsAdapter.setList(goodArrayList);
                goodsGrid.setAdapter(goodsAdapter);

                loading_pb.setProgress(100);
            }
            loading_tv.setVisibility(View.GONE);
            loading_tips_tv.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
        } else if (1745 == tag) {
            goodsList = JSON.parseObject(response, GoodsList.class);
            nextArrayList = goodsList.getList();
            // A null list from a later page means there are no more items: a short toast is shown
            // and the spinner stops.
            if (nextArrayList == null) {
                Toast.makeText(this, "没有更多了~", Toast.LENGTH_SHORT).show();
                goodsGrid.onRefreshComplete();
            } else {
                // Appending to the list the adapter already holds lets notifyDataSetChanged show
                // the new cells.
                goodArrayList.addAll(nextArrayList);
                goodsAdapter.notifyDataSetChanged();
                goodsGrid.onRefreshComplete();
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int tag) {
        Logger.logThrowable(error);
        // Only a failed page request rolls page back, so the next pull-up asks for that same page
        // again.
        if (1745 == tag) {
            page--;
        }
        goodsGrid.onRefreshComplete();
        // Hides the overlay for either tag so a failed first load does not leave it showing.
        loading.setVisibility(View.GONE);
    }
}
