package com.pridelor.estore.android;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.print.PrintHelper;
import android.widget.Toast;

import java.io.FileNotFoundException;

/**
 * Hands the receipt image given as the intent's data to Android's print service and closes once
 * the print job has been passed on.
 */
public class ReceiptPrint extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PrintHelper printHelper = new PrintHelper(this);
		printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
		try {
			printHelper.printBitmap("Receipt", getIntent().getData(), new PrintHelper.OnPrintFinishCallback() {
				@Override
				public void onFinish() {
					finish();
				}
			});
		} catch (FileNotFoundException e) {
			Toast.makeText(getApplicationContext(), "The receipt image could not be found.", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
