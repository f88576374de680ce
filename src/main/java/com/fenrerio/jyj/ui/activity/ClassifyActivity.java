/*
 * Lists the goods of one category in a pull-to-refresh grid that pages through the server. The
 * category id and title arrive as the "cid" and "name" intent extras. getGoodsList(1) replaces the
 * shown list and rebinds the adapter, while higher pages append to it; a counter kept by the
 * refresh listener picks the next page. The list is shared with the adapter and the item-click
 * helper, which reapplies collect marks after each successful response and in onStart, and tapping
 * a cell opens GoodsWebViewActivity with that item.
 */
package com.fenrerio.jyj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.fenrerio.jyj.BaseActivity;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.adapter.GoodsAdapter;
import com.fenrerio.jyj.bean.Goods;
import com.fenrerio.jyj.bean.GoodsList;
import com.fenrerio.jyj.cache.ImageLoaderManager;
import com.fenrerio.jyj.interfac.OnItemClickInterface;
import com.fenrerio.jyj.interfac.OnItemClickInterfaceImpl;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.Logger;
import com.fenrerio.jyj.util.TokenStore;

import java.util.ArrayList;
import java.util.List;

public class ClassifyActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    PullToRefreshGridView pullView;
    ProgressBar loading_pb;
    TextView loading_tips_tv;
    TextView loading_tv;
    LinearLayout loading;
    /**
     * Category id from the intent; 0 when the extra is missing.
     */
    private int cid;
    private String name;
    GoodsList goodsList;
    List<Goods> list;
    GoodsAdapter mAdapter;
    OnItemClickInterface itemClickInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        // findId reads the name extra, so it must run before setHeadView uses name; it also
        // creates the adapter and click helper that init and onStart rely on.
        findId();
        setHeadView(name);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        String token = TokenStore.getToken(this);
        itemClickInterface.setToken(token);
        if (list != null && list.size() > 0) {
            itemClickInterface.setCollect();
        }
    }

    private void init() {
        loading.setVisibility(View.VISIBLE);
        loading_pb.setVisibility(View.VISIBLE);
        loading_tv.setVisibility(View.VISIBLE);
        loading_tips_tv.setVisibility(View.VISIBLE);
        // The grid stays hidden behind the loading overlay until the first page answers, whether
        // it succeeds or fails.
        pullView.setVisibility(View.GONE);
        getGoodsList(1);
        pullView.setOnItemClickListener(this);
        // A one-element array serves as a mutable page counter the anonymous listener can change;
        // it starts at 2 because page 1 was requested just above.
        final int[] pages = {2};
        // BOTH lets a pull-down reload page 1 and a pull-up load the next page.
        pullView.setMode(PullToRefreshBase.Mode.BOTH);
        pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                getGoodsList(1);
                // Resets paging so the next pull-up asks for page 2 again.
                pages[0] = 2;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                getGoodsList(pages[0]);
                // The counter advances as soon as the request is sent, whatever its outcome.
                // Example: the first pull-up requests p=2 and leaves 3, and the next requests p=3
                // and leaves 4.
                ++(pages[0]);
            }
        });
    }

    final void getGoodsList(final int page) {
        String url = "http://api.shop.example/index.php?m=itemlist&cid=" + cid + "&" + "p=" + page;
        // The request tag is the hash code of the URL prefix without cid or page, so it is the
        // same for every call made here.
        HttpUtils.get(url, null, new HttpUtils.HttpCallback() {
                    @Override
                    public void onResponse(String response, int tag) {
                        goodsList = JSON.parseObject(response, GoodsList.class);
                        // Page 1 brings a new list instance, so the helper and adapter are given
                        // it again and the adapter is set on the grid anew.
                        if (page == 1) {
                            loading.setVisibility(View.GONE);
                            loading_pb.setVisibility(View.GONE);
                            loading_tv.setVisibility(View.GONE);
                            loading_tips_tv.setVisibility(View.GONE);
                            pullView.setVisibility(View.VISIBLE);
                            list = goodsList.getList();
                            if (list == null) {
                                // An empty list replaces a null one so later appends and
                                // onItemClick have a list to work on.
                                list = new ArrayList<Goods>();
                            }
                            itemClickInterface.setList(list);
                            mAdapter.setItemClickInterface(itemClickInterface);
                            mAdapter.setList(list);
                            pullView.setAdapter(mAdapter);
                        } else {
                            // Later pages append only a non-empty list; otherwise a short "no
                            // more" toast is shown.
                            if (goodsList != null && goodsList.getList() != null && goodsList.getList().size() > 0) {
                                list.addAll(goodsList.getList());
                                mAdapter.notifyDataSetChanged();
                            } else
                                Toast.makeText(ClassifyActivity.this, "没有更多了~", Toast.LENGTH_SHORT).show();
                        }
                        // Runs for every page so collect marks also cover appended items, and the
                        // refresh spinner stops in each case.
                        itemClickInterface.setCollect();
                        pullView.onRefreshComplete();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error, int tag) {
                        // Only a failed first load needs to drop the overlay and reveal the grid;
                        // a failed later page just stops the spinner.
                        if (page == 1) {
                            loading.setVisibility(View.GONE);
                            loading_pb.setVisibility(View.GONE);
                            loading_tv.setVisibility(View.GONE);
                            loading_tips_tv.setVisibility(View.GONE);
                            pullView.setVisibility(View.VISIBLE);
                        }
                        pullView.onRefreshComplete();
                        Logger.logThrowable(error);
                    }
                }, "http://api.shop.example/index.php?m=itemlist&cid=".hashCode()
        );
    }

    private void findId() {
        pullView = (PullToRefreshGridView) this.findViewById(R.id.gv_classify_activity);
        ImageLoaderManager imageLoaderManager = ImageLoaderManager.getInstance(this);
        // With pauseOnScroll false and pauseOnFling true, image loading goes on during a normal
        // scroll and pauses while the grid flings.
        pullView.setOnScrollListener(
                new PauseOnScrollListener(imageLoaderManager.getImageLoader(), false, true));
        loading_pb = (ProgressBar) this.findViewById(R.id.loading_pb);
        loading_tips_tv = (TextView) this.findViewById(R.id.loading_tips_tv);
        loading_tv = (TextView) this.findViewById(R.id.loading_tv);
        loading = (LinearLayout) this.findViewById(R.id.loading);
        // Starts with an empty list so onStart's size check and onItemClick have a non-null list
        // before the first response.
        goodsList = new GoodsList();
        list = new ArrayList<Goods>();
        mAdapter = new GoodsAdapter(this);
        itemClickInterface = new OnItemClickInterfaceImpl(this);
        // The helper is given the adapter once, while its list is set again on every page-1
        // response.
        itemClickInterface.setmAdapter(mAdapter);
        // 获取传递过来的数据
        name = this.getIntent().getStringExtra("name");
        cid = this.getIntent().getIntExtra("cid", 0);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent();
        // position indexes list, the instance the adapter currently shows.
        intent.putExtra("good", list.get(position));
        intent.setClass(this, GoodsWebViewActivity.class);
        startActivity(intent);
    }
}
