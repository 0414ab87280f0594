// Stand-in for the Zopim chat SDK ZopimChat: keeps the account key and the visitor info for the
// stand-in chat screen (prechat.ZopimChatActivity) to show. No chat server is reached.
package com.zopim.android.sdk.api;

import com.zopim.android.sdk.model.VisitorInfo;

public class ZopimChat {
	private static String accountKey;
	private static VisitorInfo visitorInfo;

	public static void init(String key) {
		accountKey = key;
	}

	public static void setVisitorInfo(VisitorInfo info) {
		visitorInfo = info;
	}

	public static String getAccountKey() {
		return accountKey;
	}

	public static VisitorInfo getVisitorInfo() {
		return visitorInfo;
	}
}
