/*
 * Runnable that runs the main screen's startup steps in a fixed order: default config first, then
 * the update check, then push setup.
 */
package com.fenrerio.jyj;

class MainInitTask implements Runnable {
  final MainActivity activity;
  MainInitTask(final MainActivity ma) {
      activity = ma;
  }
@Override
public void run() {
  			    activity.initDefaultConfig();
                activity.checkUpdate();
                activity.setupPush();
			    }
}
