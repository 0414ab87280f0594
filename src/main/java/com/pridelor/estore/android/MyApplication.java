/*
 * Holds string key constants and, when the application terminates, ends the chat held in
 * ZopimChatActivity.mChat and stops ChatWidgetService.
 */
package com.pridelor.estore.android;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.zopim.android.sdk.widget.ChatWidgetService;

public class MyApplication extends Application {
	public static final String CURRENCY="CURRENCY";
	public static final String IP_ADDRESS="IP_ADDRESS";
	public static final String IRID="IRID";
	public static final String PREFERENCES = "PREFERENCES";
	public static final String NAME="NAME";
	public static final String EMAIL="EMAIL";
	public static final String MOBILE_NO="MOBILE_NO"; 
	
	
	
	@Override
    public void onCreate() {
        super.onCreate();
    }
	
	@Override
	public void onTerminate() {
		// Any exception here, including a null mChat, is logged and ignored, so super.onTerminate
		// still runs.
		try{
			ZopimChatActivity.mChat.endChat();
			stopService(new Intent(this, ChatWidgetService.class));
		}catch(Exception ex){
			Log.e("ZOPIM", ex.getMessage());
		}
		super.onTerminate();
		
	}
}
