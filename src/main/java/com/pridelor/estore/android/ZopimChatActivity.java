package com.pridelor.estore.android;

import android.os.Bundle;

import com.zopim.android.sdk.api.Chat;

/**
 * The app's live chat screen: the chat with the visitor info set through ZopimChat.setVisitorInfo.
 * mChat is the open session; ending it closes this screen. It stays null until the screen is first
 * opened, so callers call endChat() inside try/catch.
 */
public class ZopimChatActivity extends com.zopim.android.sdk.prechat.ZopimChatActivity {

	public static Chat mChat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChat = new Chat() {
			@Override
			public void endChat() {
				finish();
			}
		};
	}
}
