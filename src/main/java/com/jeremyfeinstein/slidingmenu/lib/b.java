package com.jeremyfeinstein.slidingmenu.lib;

class b extends CustomViewAbove.b {
    final CustomViewAbove a;
    b(CustomViewAbove cva) {
        super();
        a = cva;
    }
    @Override
    public void a(int pos) {
        if (a.s != null) {
            switch (pos) {
                case 0:
                case 2:
                    a.s.a(true);
                    break;
                case 1:
                    a.s.a(false);
                    break;
            }
        }
    }
}
