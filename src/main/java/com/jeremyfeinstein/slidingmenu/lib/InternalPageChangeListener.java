/*
 * Turns the behind view's children on when CustomViewAbove settles on page 0 or 2 and off on page
 * 1, the page MenuPageChangeListener reports as closed; other positions, or a missing behind view,
 * change nothing.
 */
package com.jeremyfeinstein.slidingmenu.lib;

class InternalPageChangeListener extends CustomViewAbove.SimpleOnPageChangeListener {
    final CustomViewAbove above;
    InternalPageChangeListener(CustomViewAbove cva) {
        super();
        above = cva;
    }
    @Override
    public void onPageSelected(int pos) {
        if (above.viewBehind != null) {
            switch (pos) {
                case 0:
                case 2:
                    above.viewBehind.setChildrenEnabled(true);
                    break;
                case 1:
                    above.viewBehind.setChildrenEnabled(false);
                    break;
            }
        }
    }
}
