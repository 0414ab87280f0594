// Stand-in for the Zopim chat SDK ChatWidgetService (the floating chat widget): it does nothing.
package com.zopim.android.sdk.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ChatWidgetService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
