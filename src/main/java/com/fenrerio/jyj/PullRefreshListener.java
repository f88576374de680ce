/*
 * Pull-to-refresh listener for the goods grid of one category. Pulling down reloads the category
 * list and resets the shared page counter. Pulling up advances the counter on the main screen and
 * loads that page.
 */
package com.fenrerio.jyj;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<GridView> {
    final MainActivity activity;
    final String cid;
    final String title;
    PullRefreshListener(final MainActivity ma, final String ci, final String t) {
        activity = ma;
        cid = ci;
        title=t;
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        activity.loadGoodsFromUrl("http://api.catalog.example/index.php?m=itemlist&cid=" + cid, title);
        activity.goodsGrid.onRefreshComplete();
        // Resetting to 1 means the next pull-up asks for page 2.
        activity.currentPage=1;
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // The counter is raised before loading, so after a reset to 1 this call requests page 2,
        // then 3 on the next pull-up.
        activity.currentPage++;
        activity.loadGoodsPage(cid, activity.currentPage);
    }
}
