/*
 * Places a menu view under a content view; toggle moves the content view between its two pages,
 * and MenuPageChangeListener is told of each change.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

// Stand-in for the SlidingMenu library: the menu (CustomViewBehind) lies under the activity's content
// (CustomViewAbove); toggling shows or hides the menu and slides the content aside, without dragging.
public class SlidingMenu extends FrameLayout {
    public static final String TAG = "SlidingMenu";
    OnOpenListener openListener, secondaryOpenListener; // called by MenuPageChangeListener
    OnCloseListener closeListener;
    private final CustomViewAbove above;
    private final CustomViewBehind behind;
    /**
     * These touch-mode, shadow, offset and fade values are only stored here, except that offset
     * also sets how far the content slides; in the SlidingMenu library these settings change how
     * the menu is drawn and dragged.
     */
    int touchMode, shadowWidthRes, shadowRes, offset;
    float fade;

    public SlidingMenu(Context context) {
        super(context);
        behind = new CustomViewBehind(context);
        above = new CustomViewAbove(context);
        above.viewBehind = behind;
        above.pageChangeListener = new MenuPageChangeListener(this);
        addView(behind);
        addView(above);
    }

    // attaches to the activity: its content goes into the above view, the menu into the content frame beside it
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        contentParent.addView(this);
        above.addView(content);
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu);
    }

    public void toggle() {
        above.setCurrentItem(isMenuShowing() ? 1 : 0);
    }

    public boolean isMenuShowing() {
        return above.page != 1;
    }

    public void setTouchModeAbove(int mode) {
        touchMode = mode;
    }

    public void setShadowWidthRes(int res) {
        shadowWidthRes = res;
    }

    public void setShadowDrawable(int res) {
        shadowRes = res;
    }

    public void setBehindOffsetRes(int res) {
        offset = getResources().getDimensionPixelSize(res);
    }

    public void setFadeDegree(float degree) {
        fade = degree;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public View getContent() {
        return above;
    }

    public View getMenu() {
        return behind;
    }

    public View getSecondaryMenu() {
        return null;
    }

    // hardware layers while the content moves (LayerTypeRunnable switches them)
    void manageLayers(boolean moving) {
        int type = moving ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE;
        if (type != above.getLayerType()) post(new LayerTypeRunnable(this, type));
    }

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();

        public SavedState(Parcel in) {
            super(in);
        }
    }
}
