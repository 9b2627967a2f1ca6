/*
 * Backs the update manager's check timing with BookstorePreferences, loading them from the context
 * before each read or write.
 */
package com.software.update;

import android.app.Activity;
import android.os.Handler;

import com.telvatix.preferences.BookstorePreferences;

public class BaseUpdateManager extends UpdateManager {
	
	public BaseUpdateManager(String appName, String versionCheckUrl, Activity context, Handler handler) {
		super(appName, versionCheckUrl, context, handler);
	}
	
	@Override
	public long getCheckTime() {
		BookstorePreferences.load(getContext());
		return BookstorePreferences.getVersionCheckTime();
	}
	
	@Override
	public void saveCheckTime() {
		BookstorePreferences.load(getContext());
		// No time is passed in, so BookstorePreferences chooses the stored value.
		BookstorePreferences.setVersionCheckTime();
		// Saves after the set so the new check time is stored.
		BookstorePreferences.save();
	}
	
}
