// Stand-in for the Zopim chat SDK chat screen: shows the account key and visitor info kept by
// ZopimChat, and adds each line typed and sent to the transcript. No chat server is reached.
package com.zopim.android.sdk.prechat;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;

public class ZopimChatActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final TextView transcript = new TextView(this);
		VisitorInfo info = ZopimChat.getVisitorInfo();
		transcript.setText("Chat " + ZopimChat.getAccountKey() + "\n"
				+ (info == null ? "" : info.getName() + " " + info.getPhoneNumber() + " " + info.getEmail()));
		final EditText message = new EditText(this);
		message.setImeOptions(EditorInfo.IME_ACTION_SEND);
		message.setSingleLine(true);
		message.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				transcript.append("\n" + message.getText());
				message.setText("");
				return true;
			}
		});
		layout.addView(transcript);
		layout.addView(message);
		setContentView(layout);
	}
}
