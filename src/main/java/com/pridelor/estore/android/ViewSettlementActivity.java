/*
 * Lists settlement bank order numbers and opens the details screen for a number picked from the
 * list or typed as a search keyword. On creation it asks the shared GatewayClass for the list
 * (category 0). Picking an item or pressing the keyboard search action requests that number's
 * details (category 1). Both requests run the gateway on a new thread and post a runnable that
 * reposts itself on the main-thread handler until gateway.done. The runnable then fills the list
 * or starts SettlementDetailsActivity with the chosen number as header.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelor.estore.utilities.ExtUtil;

import java.util.List;

public class ViewSettlementActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {
	private EditText keyword;
	private int category;
	private Button clear;
	private ListView bankonlist;
	private String header;
	private ProgressDialog progress;
	private GatewayClass gateway = GatewayClass.getInstance();
	private Handler runHandler = new Handler();
	/**
	 * Public and static, so it is shared beyond this instance; this class only reads it, when the
	 * list request succeeds and when an item is tapped.
	 */
	public static List<String> bankonList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_settlement_layout);
		initWidg();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back to this screen while ECardPayment.isEcardSelection is true closes it at
		// once.
		if (ECardPayment.isEcardSelection)
			finish();
	}

	private void initWidg() {
		// The request starts before the widgets are looked up. This works because the posted
		// runnable cannot run until onCreate returns, and by then bankonlist is assigned.
		getSettlementNo();

		Button bckBtn = (Button) findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);

		keyword = (EditText) findViewById(R.id.keyword);
		keyword.addTextChangedListener(this);
		keyword.setOnEditorActionListener(new DoneOnEditorActionListener());

		clear = (Button) findViewById(R.id.clear);
		clear.setOnClickListener(this);

		bankonlist = (ListView) findViewById(R.id.bankonlist);
		bankonlist.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bckBtn:
			finish();
			break;
		case R.id.clear:
			keyword.setText("");
			break;
		}
	}

	private void getSettlementNo() {
		category = 0;
		progress = ProgressDialog.show(ViewSettlementActivity.this, "",
				"Loading");
		gateway.setMethod(52, this);
		Thread thread = new Thread(gateway);
		thread.start();
		runHandler.post(runnable);
	}

	private void getEcardDetails(String bankono) {
		category = 1;
		progress = ProgressDialog.show(ViewSettlementActivity.this, "",
				"Loading");
		gateway.setBankOrderNo(bankono);
		gateway.setMethod(53, this);
		Thread thread = new Thread(gateway);
		thread.start();
		runHandler.post(runnable);
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (gateway.done) {
				progress.dismiss();
				if (gateway.success) {
					switch (category) {
					case 0:
						// The adapter is rebuilt from bankonList as it stands when the request
						// completes.
						bankonlist.setAdapter(new RegionCountryAdapter(
								ViewSettlementActivity.this,
								R.layout.custom_rc_adapter, R.id.regCountTV,
								bankonList));
						break;
					case 1:
						Intent i = new Intent(ViewSettlementActivity.this,
								SettlementDetailsActivity.class);
						i.putExtra("header", header);
						startActivity(i);
						// Clearing the keyword after opening the details also hides the clear
						// button through afterTextChanged.
						keyword.setText("");
						break;
					}
				} else {
					if (gateway.errorMessage
							.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinish(gateway.errorMessage,
								ViewSettlementActivity.this).show();
					} else {
						ExtUtil.showMessage(gateway.errorMessage,
								ViewSettlementActivity.this).show();
					}
				}
			} else {
				runHandler.post(runnable);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		getEcardDetails(bankonList.get(position));
		// header is set after the request starts, yet still in time, because the result is handled
		// in a later pass of the runnable on the same thread.
		header = bankonList.get(position);
	}

	class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Only the search IME action is handled; returning false for any other action leaves
			// it to the default handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				final InputMethodManager imm = (InputMethodManager) v
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				// An empty keyword only shows a message; otherwise the trimmed text is used both
				// as the bank order number and as the details header.
				if (v.getText().toString().equals(""))
					ExtUtil.showMessage("Search keyword is required",
							ViewSettlementActivity.this).show();
				else {
					getEcardDetails(v.getText().toString().trim());
					header = v.getText().toString().trim();
				}
				handled = true;
			}
			return handled;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The clear button is hidden when the trimmed text is empty and shown otherwise.
		if (s.toString().trim().length() == 0) {
			clear.setVisibility(View.GONE);
		} else {
			clear.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
