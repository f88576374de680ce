package com.jeremyfeinstein.slidingmenu.lib;

import android.util.Log;
import android.view.View;

class d implements Runnable {
    final SlidingMenu b;
    final int a;
    d(SlidingMenu sm, int lt) {
        b = sm;
        a = lt;
    }
    @Override
    public void run() {
        Log.v(SlidingMenu.a, "changing layerType. hardware? " + (a == View.LAYER_TYPE_HARDWARE));
        b.a().setLayerType(a, null);
        b.b().setLayerType(a, null);
        if (b.c() != null)
            b.c().setLayerType(a, null);
    }
}
