/*
 * Sliding-menu close listener that, once the menu has closed, asks the main screen to load the
 * item list for the category id and title it was built with, with the id appended as the cid query
 * value.
 */
package com.fenrerio.jyj;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

class CategorySelectListener implements SlidingMenu.OnCloseListener {
    final MainActivity activity;
    final String categoryId;
    final String title;
    CategorySelectListener(final MainActivity ma, final String ci, final String t) {
        activity = ma;
        categoryId = ci;
        title=t;
    }
  @Override
  public void onClose() {
      activity.loadGoodsFromUrl("http://api.catalog.example/index.php?m=itemlist&cid=" + categoryId, title);
  }
}
