/*
 * Shows the final enrolment screen, whose button opens LoginActivity and finishes this activity,
 * so Back does not return here. Its saveCurrentState marks the "currentState" file with the single
 * word "completed".
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.FileOutputStream;
import java.io.IOException;

public class EnrolStep7Activity extends Activity implements View.OnClickListener {
	private Handler runHandler = new Handler();
	private GatewayClass gateway = GatewayClass.getInstance();
	private ProgressDialog progress;
	private int wrongCount = 0;

	private Button btnLogintoVO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enrol_step7_layout);
		initWidg();
	}

	private void initWidg() {
		btnLogintoVO = (Button) findViewById(R.id.btnLogintoVO);
		btnLogintoVO.setOnClickListener(this);

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogintoVO:
			// A plain intent with no flags is used. finish() removes this screen from the back
			// stack before the login screen shows.
			Intent i = new Intent(EnrolStep7Activity.this, LoginActivity.class);
			startActivity(i);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Unlike EnrolStep6Activity.saveCurrentState, this writes only "completed", with no enrolment
	 * fields. Opening the file for reading just tests whether it exists. When the write succeeds,
	 * either branch leaves the file holding exactly that word.
	 */
	protected void saveCurrentState() {
		Log.d("saveCurrentState", "saveCurrentState");
		try {
			openFileInput("currentState");
			Log.d("fis.read(buff)) > 0","fis.read(buff)) > 0");
			try {
				String clear_content = "";
				FileOutputStream fos = openFileOutput("currentState", MODE_PRIVATE);
				fos.write(clear_content.getBytes());
				StringBuilder content = new StringBuilder();
				content.append("completed");

				fos.write(content.toString().getBytes());
				Log.d("log", content.toString());
				fos.close();
			} catch (IOException e) {
				Log.e("IOException", e.getMessage());
			}
		} catch (IOException e) {
			StringBuilder content = new StringBuilder();
			content.append("completed");

			try {
				FileOutputStream fos = openFileOutput("currentState", MODE_PRIVATE);
				fos.write(content.toString().getBytes());
				fos.close();
			} catch (IOException e1) {}
		}
	}

}
