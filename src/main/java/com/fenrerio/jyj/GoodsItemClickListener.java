/*
 * Item-click handler for goods grids: takes the tapped item from the adapter and starts
 * GoodsWebViewActivity from the held MainActivity.
 */
package com.fenrerio.jyj;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenrerio.jyj.bean.Goods;
import com.fenrerio.jyj.ui.activity.GoodsWebViewActivity;

/**
 * 分类商品格子的点击: 打开商品详情
 */
class GoodsItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;
    GoodsItemClickListener(final MainActivity ma) {
        activity = ma;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The adapter's items must be Goods, and GoodsWebViewActivity reads this Serializable
        // extra back under the same "good" key.
        intent.putExtra("good", (Goods) parent.getItemAtPosition(position));
        intent.setClass(activity, GoodsWebViewActivity.class);
        activity.startActivity(intent);
    }
}
