// Stand-in for Google Analytics v2 Tracker: nothing is sent, calls are only logged.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	public void sendView(String appScreen) {
		Log.d("EasyTracker", "sendView " + appScreen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.d("EasyTracker", "sendEvent " + category + " " + action + " " + label + " " + value);
	}
}
