/*
 * Loads the receipt page at gateway.estoreReceiptURL into a WebView and, when the page finishes,
 * saves a PNG snapshot of the view to external storage, keeping its path in imgFileName. Print
 * hands that file to ReceiptPrint as an image/png URI, so it needs the snapshot path to have been
 * set first. Email runs gateway method 80 on a background thread and polls the shared gateway's
 * done flag from the main thread, as the other screens do. Close and back only finish the
 * activity.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;

import com.pridelor.estore.objects.ShopObject;
import com.pridelor.estore.objects.UserObject;
import com.pridelor.estore.utilities.CreateXML;
import com.pridelor.estore.utilities.ExtUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

public class ReceiptActivity extends Activity implements View.OnClickListener {

	private GatewayClass gateway = GatewayClass.getInstance();
	private ProgressDialog progress;
	private String imgFileName;
	private WebView webViewReceipt;
	public static ListView receiptList;
	Button btnEmail, btnPrint, btnClose;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receipt_layout);
		initWidg();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initWidg() {
		
		btnEmail = (Button)findViewById(R.id.btnEmail);
		btnEmail.setOnClickListener(this);
		
		btnPrint = (Button)findViewById(R.id.btnPrint);
		btnPrint.setOnClickListener(this);
		
		btnClose = (Button)findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		
		// Stays up until onPageFinished dismisses it.
		progress = ProgressDialog.show(this, "", "Loading");
		Log.d("receiptURL", gateway.estoreReceiptURL);
		
		webViewReceipt = (WebView) findViewById(R.id.webViewReceipt);
		webViewReceipt.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webViewReceipt.scrollTo(0, 0);
		webViewReceipt.getSettings().setJavaScriptEnabled(true);
		// Overview mode with a wide viewport fits the page width to the screen, and the initial
		// scale is 50 percent.
		webViewReceipt.getSettings().setLoadWithOverviewMode(true); 
		webViewReceipt.getSettings().setUseWideViewPort(true); 
		webViewReceipt.setInitialScale(50);
		webViewReceipt.loadUrl(gateway.estoreReceiptURL);     	
		webViewReceipt.getSettings().setBuiltInZoomControls(true);
		
		// The client is set in the same main-thread call as loadUrl, and page callbacks arrive
		// later on that thread, so onPageFinished reaches this client.
		webViewReceipt.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {

				progress.dismiss();
				
				// The drawing cache holds the view at its on-screen size, so the snapshot shows
				// the visible part of the page, not the full page.
				webViewReceipt.setDrawingCacheEnabled(true);
				Bitmap bitmap = Bitmap.createBitmap(webViewReceipt.getDrawingCache());
				webViewReceipt.setDrawingCacheEnabled(false);
				
				SecureRandom random = new SecureRandom();
				// nextInt(10000000) gives a value from 0 to 9999999; for example, 4821 gives a
				// file named receipt4821.png.
				String filenamepart = String.valueOf(random.nextInt(10000000));
				
				// The folder is made when missing. A failed write is only logged, and no file is
				// written.
				imgFileName = Environment.getExternalStorageDirectory().toString() + "/VCON Mobile/receipt"+ filenamepart + ".png";
				File imageFile = new File(imgFileName);
				imageFile.getParentFile().mkdirs();
				
				//Save receipt to file
				OutputStream fout = null;
				progress.dismiss();
				try {
					fout = new FileOutputStream(imageFile);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
					fout.flush();
					fout.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fout != null) {
						try {
							fout.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}	
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnEmail:
			emailReceipt();
			break;
		case R.id.btnPrint:
			printReceipt();
			break;
		case R.id.btnClose:
			finish();
			break;
		}
	}

	public void emailReceipt() {
		// The dialog is shown before the thread starts and is dismissed by runnableEmailReceipt
		// once the gateway is done.
		progress = ProgressDialog.show(this, "", "Loading", true);
		gateway.setMethod(80, this);
		new Thread(gateway).start();
		runHandler.post(runnableEmailReceipt);
	}

	public void printReceipt() {
		
		Intent printIntent = new Intent(this, ReceiptPrint.class);
		// imgFileName is only set in onPageFinished, so printing expects the page to have loaded
		// and been saved.
		printIntent.setDataAndType(Uri.fromFile(new File(imgFileName)), "image/png");
		startActivity(printIntent);
		
	}
	
	private Handler runHandler = new Handler();
	// Re-posts itself until the gateway call has finished
	public Runnable runnableEmailReceipt = new Runnable() {
		@Override
		public void run() {
			if (gateway.done) {
				progress.dismiss();
				if (gateway.success) {
					ExtUtil.showMessage(gateway.estoreEmailReceiptMsg, ReceiptActivity.this ).show();
				} else {
					// A timeout error uses showMessageWithCloseApp; any other error shows a plain
					// message.
					if (gateway.errorMessage.contains("Application has timed out"))
						ExtUtil.showMessageWithCloseApp(gateway.errorMessage, ReceiptActivity.this).show();
					else
						ExtUtil.showMessage(gateway.errorMessage, ReceiptActivity.this).show();
				}
			} else
				runHandler.post(runnableEmailReceipt);
		}
	};

	/**
	 * Deletes the saved current order list for UserObject.irid and empties ShopObject. It then
	 * returns to ProductSubCategoryActivity when the current menu is "SHOPNOW", or to
	 * RepeatPurchaseProgramMenuActivity otherwise, clearing the activities above it.
	 */
	private void onClose() {

		CreateXML.delCurrentOrderList(UserObject.irid);
		ShopObject.RemoveAll();
    	
		Intent i = null;
		if (gateway.currentMenu.equalsIgnoreCase("SHOPNOW")){
			i = new Intent(ReceiptActivity.this, ProductSubCategoryActivity.class);
		}else{
			i = new Intent(ReceiptActivity.this, RepeatPurchaseProgramMenuActivity.class);
		}
		i.putExtra("timeout", false);
    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
		
	}
	
	@Override
	public void onBackPressed() {
		// Back only finishes; it does not clear the order data the way onClose does.
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated menu show.
		getMenuInflater().inflate(R.menu.receipt_layout, menu);
		return true;
	}

}
