/*
 * A Runnable that applies one layer type to the content, the menu and, when one exists, the
 * secondary menu of a SlidingMenu, and logs whether that type is hardware.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.util.Log;
import android.view.View;

class LayerTypeRunnable implements Runnable {
    final SlidingMenu menu;
    final int layerType;
    LayerTypeRunnable(SlidingMenu sm, int lt) {
        menu = sm;
        layerType = lt;
    }
    @Override
    public void run() {
        Log.v(SlidingMenu.TAG, "changing layerType. hardware? " + (layerType == View.LAYER_TYPE_HARDWARE));
        menu.getContent().setLayerType(layerType, null);
        menu.getMenu().setLayerType(layerType, null);
        if (menu.getSecondaryMenu() != null)
            menu.getSecondaryMenu().setLayerType(layerType, null);
    }
}
