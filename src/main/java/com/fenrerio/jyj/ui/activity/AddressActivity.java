/*
 * Lists the user's delivery addresses in a paged pull-to-refresh list. The header button opens
 * AddressAddActivity, and the list reloads from page 1 when that screen returns result 200. When
 * the screen is started with action "selectAddress", tapping a row sends that address on to
 * SubmitOrderActivity. All loading goes through requestAddress(page): page 1 replaces the list
 * contents, later pages are appended, and currentPage moves forward only after a page has loaded.
 */
package com.fenrerio.jyj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrerio.jyj.BaseActivity;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.adapter.AddressAdapter;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.Logger;
import com.fenrerio.jyj.util.StringUtils;
import com.fenrerio.jyj.util.TokenStore;
import com.fenrerio.jyj.bean.Address;

import java.util.LinkedList;
import java.util.List;

public class AddressActivity extends BaseActivity {

    List<Address> addressList;
    AddressAdapter addressAdapter;
    PullToRefreshListView listViewAddress;

    /**
     * Last page that loaded successfully; a pull-up asks for currentPage + 1.
     */
    int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaddress);

        initUI();
        
        listViewAddress = (PullToRefreshListView) this.findViewById(R.id.listViewAddress);

        addressList = new LinkedList<Address>();
        addressAdapter = new AddressAdapter(this, addressList);
        listViewAddress.setAdapter(addressAdapter);

        initListener();
        requestAddress();
    }

    private void initListener() {
        // Only pulling from the bottom is enabled, so the gesture always loads the next page and
        // never refreshes the first one.
        listViewAddress.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listViewAddress.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestAddress(currentPage + 1);
            }
        });

        listViewAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {//直接转到submitOrderActivity
                if ("selectAddress".equals(getIntent().getStringExtra("action"))) {

                    // The incoming intent is reused, so whatever extras the caller put on it
                    // travel on to SubmitOrderActivity together with the chosen address.
                    Intent data = getIntent();
                    data.putExtra("address", addressList.get(position - 1)); // use system defined header view
                    data.setClass(context, SubmitOrderActivity.class);
                    startActivity(data);
                }

            }
        });
    }

    private void initUI() {
        if ("selectAddress".equals(getIntent().getStringExtra("action"))) {
            setHeadView("选择收货地址",R.id.add_address);
        }else {
            setHeadView("我的收货地址",R.id.add_address);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_address:
                onRightViewClick();
                break;
        }
    }

    private void onRightViewClick() {
        Intent intent = new Intent();
        intent.setClass(this, AddressAddActivity.class);
        // The request code is not checked in onActivityResult; any result code of 200 triggers a
        // reload.
        startActivityForResult(intent, 1017);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 200) {
            requestAddress();
        }
    }

    private void requestAddress() {
        // Reset to page 1 so that the response clears the list rather than appending duplicate
        // rows.
        currentPage = 1;
        requestAddress(currentPage);
    }

    final void requestAddress(final int page) {
        String token = TokenStore.getToken(context);
        if (StringUtils.isEmpty(token)) {
            toast("请先登录");
            // The refresh indicator must be stopped on every early exit, or it keeps spinning.
            listViewAddress.onRefreshComplete();
            return;
        }

        String url = String.format("http://api.shop.example/index.php?m=user&a=address&token=%s&p=%d",
                token, page);
        // The request code is the URL's hash, so requests for different pages or tokens get
        // different codes.
        HttpUtils.get(url, null, new HttpUtils.HttpCallback() {
            @Override
            public void onResponse(String response, int requestCode) {

                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    JSONArray array = jsonObject.getJSONArray("list");
                    // A missing "list" on a later page means the data has run out, and currentPage
                    // is left unchanged. For example, with page 1 loaded, a pull asks for page 2;
                    // if page 2 is empty the message "no more" appears and the next pull asks for
                    // page 2 again.
                    if (array == null) {
                        if (page > 1) {
                            toast("没有更多信息了");
                        } else {
                            toast("您还没有添加收货地址哦~");
                        }
                        return;
                    }

                    List<Address> list = JSON.parseArray(array.toString(), Address.class);
                    if (list != null) {
                        // Only the first page clears what is shown, which is how a reload replaces
                        // old rows.
                        if (page == 1) {
                            addressAdapter.getList().clear();
                        }
                        addressAdapter.getList().addAll(list);
                        addressAdapter.notifyDataSetChanged();

                        // The counter moves forward only after the rows are added, so a failed or
                        // empty page is requested again.
                        currentPage = page;
                    } else {
                        toast("您还没有添加收货地址哦~");
                    }
                } catch (Exception e) {
                    toast("数据加载错误, 请重试");
                    Logger.logThrowable(e);
                } finally {
                    // The finally block also runs after the early return for an empty list and
                    // after exceptions, so the indicator always stops.
                    listViewAddress.onRefreshComplete();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error, int requestCode) {
                toast("数据加载错误, 请重试");
                listViewAddress.onRefreshComplete();
                Logger.logThrowable(error);
            }
        }, url.hashCode());
    }
}
