package com.fenrerio.jyj;

class MainRefreshRunnable implements Runnable {
    final MainActivity activity;
    MainRefreshRunnable(final MainActivity ma) {
        activity = ma;
    }
@Override
public void run() {
      activity.openSignPage(activity.token);
    }
}
