/*
 * Runnable that opens the main screen's sign page using the token read at run time.
 */
package com.fenrerio.jyj;

class OpenSignPageRunnable implements Runnable {
    final MainActivity activity;
    OpenSignPageRunnable(final MainActivity ma) {
        activity = ma;
    }
@Override
public void run() {
      activity.openSignPage(activity.token);
    }
}
