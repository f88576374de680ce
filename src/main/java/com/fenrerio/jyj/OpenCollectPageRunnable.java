/*
 * Runnable that opens the main screen's collect page with the token read when it runs, not when it
 * is built.
 */
package com.fenrerio.jyj;

class OpenCollectPageRunnable implements Runnable {
    final MainActivity activity;
    OpenCollectPageRunnable(final MainActivity ma) {
        activity = ma;
    }
    @Override
    public void run() {
        activity.openCollectPage(activity.token);
    }
}
