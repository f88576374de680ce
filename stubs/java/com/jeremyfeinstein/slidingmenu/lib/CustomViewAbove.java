package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.widget.FrameLayout;

// Stand-in for the SlidingMenu library's CustomViewAbove: holds the content; page 0 shows the menu, 1 the content.
public class CustomViewAbove extends FrameLayout {
    CustomViewBehind viewBehind;
    OnPageChangeListener pageChangeListener;
    final SimpleOnPageChangeListener internalPageChangeListener = new InternalPageChangeListener(this);
    int page = 1;

    public CustomViewAbove(Context context) {
        super(context);
    }

    // moves to the page at once; the listener hears of it once the move is done (after the current event)
    void setCurrentItem(final int newPage) {
        if (newPage == page) return;
        page = newPage;
        final SlidingMenu menu = (SlidingMenu) getParent();
        menu.manageLayers(true);
        // The library scrolls the content with a scroller; here it is translated.
        animate().translationX(newPage == 1 ? 0 : getWidth() - menu.offset)
                .setInterpolator(new ScrollInterpolator());
        internalPageChangeListener.onPageSelected(newPage);
        post(new Runnable() {
            @Override
            public void run() {
                menu.manageLayers(false);
                pageChangeListener.onPageSelected(newPage);
            }
        });
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    public static abstract class SimpleOnPageChangeListener {
        public abstract void onPageSelected(int position);
    }
}
