/*
 * Shows one product's large image and description in a WebView, taking the title, image URL and
 * description from the launching intent's extras imagename, imagelink and prodDesc, each of which
 * must be present. A Loading progress dialog opens before the page is built, and the WebViewClient
 * closes it when a page finishes, reopening it for each link followed inside the view. The back
 * button finishes the activity.
 */
package com.pridelor.estore.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelor.estore.utilities.ExtUtil;

@SuppressWarnings("deprecation")
public class EnrolStep4BigImageActivity extends Activity implements View.OnClickListener {

		
	private Button btnBack;
	
	ImageView imgProd;
	WebView wvDetails;
	TextView tvHeader;
	WebView prodDesc;
	
	// threads
	private Handler runHandler = new Handler();
	private GatewayClass gateway = GatewayClass.getInstance();
	private ProgressDialog progress;

	private int wrongCount = 0;

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		// setFinishOnTouchOutside exists only from Honeycomb on, hence the version check and the
		// NewApi suppression. With it set to false, a touch outside the window does not close the
		// activity.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			setFinishOnTouchOutside(false);
		}
		
		
		setContentView( R.layout.enrol_step4_big_image );
		initWidg();

	}
	
	private void initWidg() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		// header
		tvHeader = (TextView) findViewById(R.id.tvHeader);
		tvHeader.setText(Html.fromHtml(getIntent().getExtras().get("imagename").toString()));
		
		imgProd = (ImageView) findViewById(R.id.imgBigImage);
		// The ImageView stays hidden; the URL is kept in its tag, which DownloadImagesTask reads.
		imgProd.setVisibility(View.GONE);
		imgProd.setTag(getIntent().getExtras().get("imagelink").toString());
		
	
		String imageSrc = this.getIntent().getExtras().getString("imagelink");
		Log.d("getIntent().getExtras().get(imagelink).toString()", this.getIntent().getExtras().get("imagelink").toString());

    	// Shown before loading so that onPageFinished has a dialog to dismiss.
    	progress = ProgressDialog.show(this, "", "Loading");
			
		//Product Description
		
		prodDesc = (WebView) findViewById(R.id.webView1);
		String ua = "Mozilla/6.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
		prodDesc.getSettings().setUserAgentString(ua);
		prodDesc.getSettings().setJavaScriptEnabled(true);
		prodDesc.getSettings().setSupportZoom(true);
		prodDesc.getSettings().setBuiltInZoomControls(true);
		// Links load in this same WebView; returning true keeps the system from handling the URL
		// elsewhere, and the progress dialog is reshown until that page finishes.
		prodDesc.setWebViewClient(new WebViewClient() {
	          public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	  progress.show();
	        	  view.loadUrl(url);
	        	  return true;
	          }
	          public void onPageFinished(WebView view, String url) {
	        	  progress.dismiss();
	          }
	    });

	    // The image URL is HTML-escaped before it goes into the src attribute, so quotes or angle
	    // brackets in it cannot end the attribute early.
	    String dataImage = "<center><table border=0><tr><td align=center><table cellspacing=0 cellpadding=0 border=0 style=width:300px;><tbody><tr><td><img width=300 src=\"" + TextUtils.htmlEncode(imageSrc) + "\"><br><br></td></tr></table></td></tr></table></center>";
		// Double quotes are dropped, the HTML is parsed to plain text, then escaped again so it
		// shows as text. For example, <b>Soft</b> & light becomes Soft & light, then Soft &amp;
		// light, which renders as Soft & light.
		String dataContent = TextUtils.htmlEncode(Html.fromHtml((this.getIntent().getExtras().getString("prodDesc").replaceAll("\"", ""))).toString());
		String data = dataImage + dataContent;
		Log.d("QNET separator", data);
		prodDesc.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
	}
	
	
	/**
	 * Runs ExtUtil.loadBitmap on the URL in the first ImageView's tag off the main thread, then on
	 * the main thread dismisses the progress dialog and sets the bitmap only when the result is
	 * non-null.
	 */
	public class DownloadImagesTask extends AsyncTask<ImageView, Void, Bitmap> {
	     
		ImageView img;

	     @Override
	     protected Bitmap doInBackground(ImageView... imageViews) {
	         img = imageViews[0];
	         return ExtUtil.loadBitmap(img.getTag().toString());
	     }

	     @Override
	     protected void onPostExecute(Bitmap result) {
	           progress.dismiss();
	    	 if(result != null)
	    		 img.setImageBitmap(result);
	     }
	 }
	
	/**
	 * Builds a non-cancelable "Image not found." dialog whose Ok button finishes the activity.
	 */
	private AlertDialog imgMessage() {
		AlertDialog.Builder bldr = new AlertDialog.Builder(this);
		bldr.setMessage("Image not found.")
			 .setCancelable(false)
			 .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				 public void onClick(	DialogInterface dialog,	int id ) {
			         	EnrolStep4BigImageActivity.this.finish();
			         }
			    });
		return bldr.create();
	}
	@Override
	public void onClick(View v) {
		switch( v.getId() ) {
		case R.id.btnBack:
			finish();
			break;
		}
	}

}
