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
    public static final String a = "SlidingMenu";
    c e, f, g; // open, secondary open and close listeners, called by piece c
    private final CustomViewAbove above;
    private final CustomViewBehind behind;
    int touchMode, shadowWidthRes, shadowRes, offset;
    float fade;

    public SlidingMenu(Context context) {
        super(context);
        behind = new CustomViewBehind(context);
        above = new CustomViewAbove(context);
        above.s = behind;
        above.listener = new com.jeremyfeinstein.slidingmenu.lib.c(this);
        addView(behind);
        addView(above);
    }

    // attaches to the activity: its content goes into the above view, the menu into the content frame beside it
    public void a(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        contentParent.addView(this);
        above.addView(content);
    }

    public void b(View menu) {
        behind.removeAllViews();
        behind.addView(menu);
    }

    public void e() {
        above.a(f() ? 1 : 0);
    }

    public boolean f() {
        return above.page != 1;
    }

    public void g(int mode) {
        touchMode = mode;
    }

    public void j(int res) {
        shadowWidthRes = res;
    }

    public void i(int res) {
        shadowRes = res;
    }

    public void e(int res) {
        offset = getResources().getDimensionPixelSize(res);
    }

    public void b(float degree) {
        fade = degree;
    }

    public void a(c listener) {
        g = listener;
    }

    public View a() {
        return above;
    }

    public View b() {
        return behind;
    }

    public View c() {
        return null;
    }

    // hardware layers while the content moves (piece d switches them)
    void a(boolean moving) {
        int type = moving ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE;
        if (type != above.getLayerType()) post(new d(this, type));
    }

    public interface c {
        void a();
    }

    public static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator CREATOR = new e();

        public SavedState(Parcel in) {
            super(in);
        }
    }
}
