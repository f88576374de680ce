package com.jeremyfeinstein.slidingmenu.lib;

class c implements CustomViewAbove.a_2 {
    final SlidingMenu a;
    c(SlidingMenu sm) {
        a = sm;
    }
    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {}
    @Override
    public void a(int position) {
        if (position == 0 && a.e != null) {
            a.e.a();
        } else if (position == 1 && a.g != null) {
            a.g.a();
        } else if (position == 2 && a.f != null) {
            a.f.a();
        }
    }
}
