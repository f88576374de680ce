package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.widget.FrameLayout;

// Stand-in for the SlidingMenu library's CustomViewBehind: holds the menu, shown only while the menu is open.
public class CustomViewBehind extends FrameLayout {
    public CustomViewBehind(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setChildrenEnabled(boolean enabled) {
        // The library only toggles touch handling here; this stub changes visibility.
        setVisibility(enabled ? VISIBLE : GONE);
    }
}
