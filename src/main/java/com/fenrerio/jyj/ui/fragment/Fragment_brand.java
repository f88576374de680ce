/*
 * Shows a brand list with pull-to-refresh at both ends. Pulling down reloads the first page under
 * request id 1819, and that reply replaces list and also saves it to the file cache under the
 * CRC32 of "brand". Pulling up raises page and fetches it under id 1818, appending results to
 * list. When offline, the cached first page is shown instead. The fields page, list and
 * brandAdapter are shared by the listeners and the callbacks.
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
import com.fenrerio.jyj.adapter.BrandAdapter;
import com.fenrerio.jyj.bean.Brand;
import com.fenrerio.jyj.bean.BrandList;
import com.fenrerio.jyj.cache.ObjectFileCache;
import com.fenrerio.jyj.ui.activity.BrandActivity;
import com.fenrerio.jyj.util.AppEnvironment;
import com.fenrerio.jyj.util.Crc32Util;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class Fragment_brand extends Fragment implements HttpUtils.HttpCallback {

    private PullToRefreshListView pullto_list_pp;
    private BrandAdapter brandAdapter;
    private BrandList brandList;
    private ObjectFileCache saveContents;
    private List<Brand> nextArrayList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand, container, false);
        pullto_list_pp = (PullToRefreshListView) view.findViewById(R.id.pullto_list_pp);
        brandAdapter = new BrandAdapter(getActivity());
        // Created empty so clicks and appends have a list before any reply arrives.
        list = new ArrayList<Brand>();
        loadFirstPage();

        pullto_list_pp.setMode(PullToRefreshBase.Mode.BOTH);//设置可滑动模式
        pullto_list_pp.setScrollingWhileRefreshingEnabled(true);//同时刷新
        pullto_list_pp.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFirstPage();
                // Resetting to 1 means the next pull-up asks for page 2.
                page = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances before the request; onErrorResponse steps it back. For
                // example, from page 1 a pull-up requests page 2, and on failure page returns to
                // 1.
                page++;
                nextPage(page);
            }
        });

        pullto_list_pp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Minus one because the pull-to-refresh header takes position 0 in the inner
                // ListView.
                intent.putExtra("brand", list.get(position - 1));
                intent.setClass(getActivity(),
                        BrandActivity.class);
                startActivity(intent);
            }

        });

        saveContents = ObjectFileCache.getInstance(getActivity());
        if (AppEnvironment.getInstance(getActivity()).isNetworkAvailable()) {
            loadFirstPage();
        } else {
            // Offline path: if the cached BrandList is missing or empty, no adapter is set and the
            // list shows nothing.
            brandList = (BrandList) saveContents.load(Crc32Util.crc32("brand"));
            if (brandList != null) {
                if (brandList.getList() != null && brandList.getList().size() > 0) {
                    list = brandList.getList();
                    brandAdapter.setList(list);

                    pullto_list_pp.setAdapter(brandAdapter);
                }
            }
        }
        return view;
    }

    int page = 1;
    List<Brand> list;

    final void nextPage(int page) {
        HttpUtils.get("http://api.shop.example/index.php?m=pinpai&p=" + page, null, this, 1818);
    }

    final void loadFirstPage() {
        HttpUtils.get("http://api.shop.example/index.php?m=pinpai", null, this, 1819);
    }

    @Override
    public void onResponse(String response, int requestId) {
        // Id 1818 is a follow-up page. A null list means there are no more pages, so a toast is
        // shown and the refresh spinner stops.
        if (1818 == requestId) {
            brandList = JSON.parseObject(response, BrandList.class);
            nextArrayList = brandList.getList();
            if (nextArrayList == null) {
                Toast.makeText(getActivity(), "没有更多了~", Toast.LENGTH_SHORT).show();
                pullto_list_pp.onRefreshComplete();
            } else {
                // Appends to list, the same instance handed to brandAdapter through setList.
                list.addAll(nextArrayList);
                brandAdapter.notifyDataSetChanged();
                pullto_list_pp.onRefreshComplete();
            }
        } else if (1819 == requestId) {
            brandList = JSON.parseObject(response, BrandList.class);
            // The cache entry is deleted before saving, so it only ever holds the latest first
            // page.
            saveContents.delete(Crc32Util.crc32("brand"));
            saveContents.save(brandList, Crc32Util.crc32("brand"));
            list = brandList.getList();
            brandAdapter.setList(list);
            pullto_list_pp.setAdapter(brandAdapter);
            pullto_list_pp.onRefreshComplete();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestId) {
        // Only a failed page fetch rolls page back. A failed first-page load just stops the
        // spinner, and any other id is only logged.
        if (1818 != requestId) {
            if (1819 == requestId) {
                pullto_list_pp.onRefreshComplete();
            }
        } else {
            page--;
            pullto_list_pp.onRefreshComplete();
        }
        Logger.logThrowable(error);
    }
}
