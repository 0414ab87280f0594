/*
 * Shows a genealogy web page for an entry picked from a server-supplied list, driving the shared
 * GatewayClass singleton through three calls in a fixed order. onCreate starts call 341 on a
 * background thread and polls gateway.done by re-posting a runnable on the main looper. On success
 * it starts call 326 and polls again to fill the spinner from gateway.tcoLists. Picking a spinner
 * item runs getGenealogy, which starts call 288 and polls with the runnable field until
 * gateway.urlGenealogy can be loaded into the WebView. The static
 * ApplicationSelectorActivity.isVisualGenealogyOpen flag is set while this screen is up and gates
 * the expiry dialog.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridelor.estore.utilities.ExtUtil;

import java.util.ArrayList;

public class VisualGenealogyActivity extends Activity{
	
	Button btnBack;
	WebView myWebView;
	private TextView noteMessage;
	String selectedLevel = "0";
	int currentLevel = 0;
	CountDownTimer countDownTimer;
	Spinner spinnerLevels;
	String currentUrl;
	private ProgressDialog progDailog;
	private Thread timeRunner;
	private ProgressDialog progress;
	/**
	 * Every poll here reads the done, success and errorMessage fields of this one shared object,
	 * so a poll always sees the state of whichever call was started last.
	 */
	private GatewayClass gateway = GatewayClass.getInstance();
	/**
	 * Created during field initialisation, so it is bound to the thread that builds the activity,
	 * which is the main thread, and its posts run there.
	 */
	private Handler runHandler = new Handler();
	/**
	 * Polls call 288: while gateway.done is false it posts itself again, and it acts once the
	 * background thread has finished.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			if (gateway.done) {
				// progress was created in getGenealogy before this runnable was first posted, so
				// it is set by the time this line runs.
				progress.dismiss();
	        	if (gateway.success) {
	        		// progDailog stays up until onPageFinished dismisses it.
	        		myWebView.loadUrl(gateway.urlGenealogy);
	        	} else {
	        		progDailog.dismiss();
	        		// A server timeout gets the message variant that closes the app; any other
	        		// error gets a plain message.
	        		if (gateway.errorMessage.contains("Application has timed out")){
	        			ExtUtil.showMessageWithCloseApp(gateway.errorMessage, VisualGenealogyActivity.this).show();
	        		} else {
	        			ExtUtil.showMessage(gateway.errorMessage, VisualGenealogyActivity.this).show();
	        		}
	        		
	        	}
			} else {
				runHandler.post(runnable);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.visual_genealogy);
		
		noteMessage = (TextView) findViewById(R.id.noteMessage);
		noteMessage.setText("");
		
		/*
		 * First API call to get data
		 */
		gateway.setMethod(341, VisualGenealogyActivity.this);
		new Thread(gateway).start();
		

		// Polls call 341 on the main looper; it first runs after onCreate returns, so views
		// assigned later in onCreate, such as spinnerLevels, are already set.
		final Handler testHandler = new Handler(Looper.getMainLooper()); 
		testHandler.post(new Runnable() {
			public void run() {
				if (gateway.done) {
					if (gateway.success) {
						// orphanValue must parse as a number, or Double.valueOf throws
						// NumberFormatException. In both branches the note view ends up hidden.
						if(Double.valueOf(gateway.orphanValue) > 0){
							String message = "Note: " +gateway.noteMessage.replace("\\n", "\n");
							noteMessage.setText(message);
							noteMessage.setVisibility(View.GONE);
						} else {
							noteMessage.setVisibility(View.GONE);
						}
						
						// Second API call to load the TC list into the spinner
						gateway.setMethod(326, VisualGenealogyActivity.this);
						new Thread(gateway).start();
						runHandler.post(new Runnable() {
							public void run() {
								if (gateway.done) {
									if (gateway.success) {
										// Once an adapter with items is set, the Spinner reports
										// its first selection, which calls getGenealogy for that
										// entry.
										ArrayAdapter<String> adp = new ArrayAdapter<String>(VisualGenealogyActivity.this, R.layout.visual_genealogy_levels_adapter, gateway.tcoLists);
										adp.setDropDownViewResource(R.layout.enrol_step3_irship_package_dropdown_item);
										spinnerLevels.setAdapter(adp);
									} else {
										progDailog.dismiss();
										if (gateway.errorMessage.contains("Application has timed out")){
						        			ExtUtil.showMessageWithCloseApp(gateway.errorMessage, VisualGenealogyActivity.this).show();
						        		} else {
						        			ExtUtil.showMessage(gateway.errorMessage, VisualGenealogyActivity.this).show();
						        		}
									}
								} else {
									runHandler.post(this);
								}
							}
						});
					} else {
						progDailog.dismiss();
						ExtUtil.showMessage(gateway.errorMessage, VisualGenealogyActivity.this).show();
					}
				} else {
					testHandler.post(this);
				}
			}
		});
		

		spinnerLevels = (Spinner) findViewById(R.id.spinner1);

		
		ApplicationSelectorActivity.isVisualGenealogyOpen = true;
		// Read before any call has finished, so this holds whatever URL the gateway had from
		// earlier use.
		currentUrl = gateway.urlGenealogy;
		
		//For showing WebView
		myWebView =(WebView) findViewById(R.id.webView1);
		
		//for loading progress dialog
		progDailog = ProgressDialog.show(VisualGenealogyActivity.this, "", "Loading");
		progDailog.setCancelable(false);
		
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.setInitialScale(0);
		myWebView.setWebViewClient(new WebViewClient() {
			// Returning true stops the WebView's own navigation; the link is loaded into the same
			// view with the dialog shown until onPageFinished.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				progDailog.show();
				view.loadUrl(url);
				Log.d("WEBVIEW URL", url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				progDailog.dismiss();
			}
		});
		
		
		btnBack = (Button) findViewById(R.id.bckBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ApplicationSelectorActivity.isVisualGenealogyOpen = false;
				finish();
				
			}

		});
		
		ArrayList<String> levels = new ArrayList<String>();
		levels.add("001");
		levels.add("002");
		levels.add("003");

		spinnerLevels.setPrompt("Select TC");
		spinnerLevels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				getGenealogy(spinnerLevels.getItemAtPosition(position).toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});
	}

	/**
	 * The TC must be stored on the gateway before setMethod and the thread start, because call 288
	 * reads genealogyTC.
	 */
	private void getGenealogy(String tc) {
		gateway.genealogyTC = tc;
		progress = ProgressDialog.show(VisualGenealogyActivity.this, "", "Loading");
		gateway.setMethod(288, VisualGenealogyActivity.this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	//Start time out
	private void startTime() {
		// 1,200,000 ms is 20 minutes; ticks come every second but do nothing, so only onFinish
		// matters.
		countDownTimer = new CountDownTimer(1200000, 1000) {

			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				showMessageTimedOut();
			}
		}.start();
	}

	private void stopTime() {
		countDownTimer.cancel();
	}

	// run enable time
	private void runEnableTime() {
		timeRunner = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Waits 60,000 ms, that is one minute, before the expiry message; an interrupt
					// during the wait skips the message.
					Thread.sleep(60000);
					showMessageTimedOut();

				} catch (InterruptedException e) {
					Log.d("log", "Thread interrupted");
				}
			}
		});
		timeRunner.start();
	}

	// Show message time out
	public void showMessageTimedOut() {
		// The dialog appears only while this screen is marked open, so a timer that fires after
		// back or destroy shows nothing.
		if(ApplicationSelectorActivity.isVisualGenealogyOpen) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(VisualGenealogyActivity.this);
			dialog.setMessage("Page has expired.").setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									ApplicationSelectorActivity.isVisualGenealogyOpen = false;
									finish();
								}
							}).show();
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the options menu stays empty.
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the flag however the activity ends, so a pending timeout shows no dialog
		// afterwards.
		ApplicationSelectorActivity.isVisualGenealogyOpen = false;
	}

	@Override
	public void onBackPressed() {
		ApplicationSelectorActivity.isVisualGenealogyOpen = false;
		finish();
	}

}
