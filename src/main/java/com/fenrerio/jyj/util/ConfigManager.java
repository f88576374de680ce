/*
 * Keeps app settings in the preferences file "DB_9Y9_CONFIG_1" through PreferenceStore, behind a
 * synchronized singleton. initDefaultConfig writes the defaults once and records a stored flag, so
 * later calls leave the user's choices alone. Message reminders default to on there, but read as
 * false if asked before it runs.
 */
package com.fenrerio.jyj.util;

import android.content.Context;

public class ConfigManager {

	private static final String KEY_ISINITED = "KEY_ISINITED";

	private static final String KEY_MESSAGE_REMIND = "KEY_MESSAGE_REMIND";

	private static ConfigManager sInstance;
	private static PreferenceStore sPrefs;

    private ConfigManager(Context _context) {
		// Opening here points the shared PreferenceStore instance at this file; any other open
		// call on that instance would redirect these reads too.
		sPrefs = PreferenceStore.getInstance(_context);
		sPrefs.open("DB_9Y9_CONFIG", 1);
	}

	public synchronized static ConfigManager getInstance(Context _context) {
		if (sInstance == null) {
			sInstance = new ConfigManager(_context);
		}
		return sInstance;
	}

	public boolean isMessageRemindEnabled() {
		return sPrefs.getBoolean(KEY_MESSAGE_REMIND);
	}

	public void setMessageRemind(boolean enable) {
		sPrefs.setBoolean(KEY_MESSAGE_REMIND, enable);
	}

	private boolean isInitialized() {
		return sPrefs.getBoolean(KEY_ISINITED);
	}

	private void setInitialized(boolean isInited) {
		sPrefs.setBoolean(KEY_ISINITED, isInited);
	}

	public void initDefaultConfig() {
		if (!isInitialized()) {
			setMessageRemind(true);

            Logger.warn(">>>>>>    #initDefaultConfig");
			setInitialized(true);
		}
	}

}
