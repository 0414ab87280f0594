// Stand-in for the Zopim chat SDK Chat: the handle of one chat session, which endChat() ends.
package com.zopim.android.sdk.api;

public interface Chat {
	void endChat();
}
