/*
 * Runnable that moves the main screen's pager to its currentTab, reading both through the tab
 * listener's activity when it runs, so a tab changed after posting is the one shown.
 */
package com.fenrerio.jyj;

class PagerSwitchRunnable implements Runnable {
      final MainActivity.TabPageChangeListener pagerSwitcher;
      PagerSwitchRunnable(final MainActivity.TabPageChangeListener ts) {
          pagerSwitcher = ts;
      }
        @Override
        public void run() {pagerSwitcher.activity.pager.setCurrentItem(pagerSwitcher.activity.currentTab);}
    }
