/*
 * Maps CustomViewAbove page changes to SlidingMenu callbacks: page 0 fires the open listener, 1
 * the close listener and 2 the secondary open listener; each is skipped when unset, and scrolling
 * is ignored.
 */
package com.jeremyfeinstein.slidingmenu.lib;

class MenuPageChangeListener implements CustomViewAbove.OnPageChangeListener {
    final SlidingMenu menu;
    MenuPageChangeListener(SlidingMenu sm) {
        menu = sm;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    @Override
    public void onPageSelected(int position) {
        if (position == 0 && menu.openListener != null) {
            menu.openListener.onOpen();
        } else if (position == 1 && menu.closeListener != null) {
            menu.closeListener.onClose();
        } else if (position == 2 && menu.secondaryOpenListener != null) {
            menu.secondaryOpenListener.onOpen();
        }
    }
}
