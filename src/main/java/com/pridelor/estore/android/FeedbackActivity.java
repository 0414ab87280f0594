/*
 * Sends the user's feedback text through the shared GatewayClass singleton on a background thread.
 * A main-thread handler polls until the gateway reports done, then shows a confirmation whose OK
 * button closes the screen, or the gateway's error.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pridelor.estore.utilities.ExtUtil;

public class FeedbackActivity extends Activity implements View.OnClickListener {
	private EditText msgET;
	private ProgressDialog progress;
	private GatewayClass gateway = GatewayClass.getInstance();
	private Handler runHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.feedback_layout);
		initWidg();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/* METHODS */
	private void initWidg() {
		Button sendBtn = (Button) findViewById(R.id.sendBtn);
		sendBtn.setOnClickListener(this);

		Button bckBtn = (Button) findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);

		msgET = (EditText) findViewById(R.id.msgET);
	}

	private void sendFeedback() {
		// Only an exactly empty message is rejected; whitespace-only text is sent.
		if (!msgET.getText().toString().equals("")) {

			progress = ProgressDialog.show(FeedbackActivity.this, "", "Loading");
			// The message must be stored on the gateway before method 25 is set and the thread
			// started.
			gateway.setSendFeedbackMsg(msgET.getText().toString());
			// 25: send feedback request
			gateway.setMethod(25, FeedbackActivity.this);
			new Thread(gateway).start(); // add a thread
			runHandler.post(runnable);
		} else {
			ExtUtil.showMessage("Please input a feedback.", FeedbackActivity.this)
					.show();
		}

	}

	/**
	 * Re-posts itself until gateway.done is set; only then is the progress dialog dismissed and
	 * the result shown.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			if (gateway.done) {
				progress.dismiss();
				if (gateway.success) {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							FeedbackActivity.this);

					alert.setMessage("Your feedback is sent!");

					alert.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
					alert.show();
				} else {
					// A timed-out session uses the dialog variant that finishes this activity, and
					// any other error shows a plain message.
					if (gateway.errorMessage
							.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinish(gateway.errorMessage,
								FeedbackActivity.this).show();
					} else {
						ExtUtil.showMessage(gateway.errorMessage,
								FeedbackActivity.this).show();
					}
				}
			} else {
				runHandler.post(runnable);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bckBtn:
			finish();
			break;

		case R.id.sendBtn:
			sendFeedback();
			break;
		}
	}
}
