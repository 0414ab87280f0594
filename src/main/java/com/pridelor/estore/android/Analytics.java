package com.pridelor.estore.android;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * This class is used for Analytics
 */
public class Analytics extends Activity {
	public static void analytics(Activity activity, String viewName) {
		//Analytics purposes
		EasyTracker.getInstance().activityStart(activity);
		EasyTracker.getTracker().sendView(viewName);
	}
	//Used for LiveChat
	public static void sendLiveChatEvent(long buildVersion) {
			EasyTracker.getTracker().sendEvent("LIVECHAT_ANDROID", "button_press", "LIVECHAT", buildVersion);
	}
}
