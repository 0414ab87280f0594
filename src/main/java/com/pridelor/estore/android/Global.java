package com.pridelor.estore.android;

import android.app.Activity;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Looks up the device's public IP address. The reply is JSON {"ip": "..."} and is handed to the
 * callback off the UI thread.
 */
public class Global {

	private static OkHttpClient client = new OkHttpClient();

	public static void getIPAddress(Activity activity, Callback callback) {
		String url = System.getProperty("estore.ip.url", "https://api.ipify.org/?format=json");
		Request request = new Request.Builder().url(url).build();
		client.newCall(request).enqueue(callback);
	}

}
