package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.widget.FrameLayout;

// Stand-in for the SlidingMenu library's CustomViewAbove: holds the content; page 0 shows the menu, 1 the content.
public class CustomViewAbove extends FrameLayout {
    CustomViewBehind s;
    a_2 listener; // SlidingMenu's piece c
    final b internalListener = new com.jeremyfeinstein.slidingmenu.lib.b(this);
    int page = 1;

    public CustomViewAbove(Context context) {
        super(context);
    }

    // moves to the page at once; the listener hears of it once the move is done (after the current event)
    void a(final int newPage) {
        if (newPage == page) return;
        page = newPage;
        final SlidingMenu menu = (SlidingMenu) getParent();
        menu.a(true);
        animate().translationX(newPage == 1 ? 0 : getWidth() - menu.offset)
                .setInterpolator(new com.jeremyfeinstein.slidingmenu.lib.a_2());
        internalListener.a(newPage);
        post(new Runnable() {
            @Override
            public void run() {
                menu.a(false);
                listener.a(newPage);
            }
        });
    }

    public interface a_2 {
        void a(int position, float positionOffset, int positionOffsetPixels);

        void a(int position);
    }

    public static abstract class b {
        public abstract void a(int position);
    }
}
