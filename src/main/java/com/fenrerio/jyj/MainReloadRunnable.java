package com.fenrerio.jyj;

class MainReloadRunnable implements Runnable {
    final MainActivity activity;
    MainReloadRunnable(final MainActivity ma) {
        activity = ma;
    }
    @Override
    public void run() {
        activity.openCollectPage(activity.token);
    }
}
