/*
 * Shows one product page. The header comes from the intent's prodName extra, and the first gateway
 * image URL is downloaded in the background. When that task completes, an HTML page is built from
 * the gateway's per-tab images and detail text and loaded into the WebView. The progress dialog
 * opened in initWidg is dismissed when a page finishes loading and shown again whenever a link
 * inside the WebView is followed. It reads productInfoImage, tabName and tabDetail from the
 * gateway singleton, which must already be filled.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ProductActivity extends Activity implements View.OnClickListener{
	private ProgressDialog progress;
	private GatewayClass gateway = GatewayClass.getInstance();
	WebView prodDesc;
	private ImageView image;
	String imageSrc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_layout);
		initWidg();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	private void initWidg(){
		Button bckBtn = (Button)findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);
		TextView header = (TextView)findViewById(R.id.header);
		Bundle b;
		b = getIntent().getExtras();
		// prodName may carry HTML markup or entities; Html.fromHtml turns it into styled text for
		// the header.
		header.setText(Html.fromHtml(b.getString("prodName")));
		progress = ProgressDialog.show(this, "", "Loading");
		image = (ImageView)findViewById(R.id.image);
		image.setVisibility(View.GONE);
		imageSrc = gateway.productInfoImage.get(0);
		new StreamImageAsync().execute(imageSrc.toString());
		prodDesc = (WebView)findViewById(R.id.webView1);

		prodDesc.getSettings().setUserAgentString("Mozilla/6.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
		prodDesc.getSettings().setJavaScriptEnabled(true);
		prodDesc.getSettings().setSupportZoom(true);
		prodDesc.getSettings().setDefaultTextEncodingName("utf-8");
		prodDesc.getSettings().setBuiltInZoomControls(true);
		prodDesc.setInitialScale(0);
		prodDesc.setWebViewClient(new WebViewClient() {
			// Links load inside the same WebView and show the progress dialog until onPageFinished
			// dismisses it. Returning true keeps the system from handling the URL itself.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				progress.show();
				view.loadUrl(url);
				return true;
			}
			public void onPageFinished(WebView viewz, String url) {
				progress.dismiss();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bckBtn:
			finish();
			break;
		}
	}

	class StreamImageAsync extends AsyncTask<String, int[],Bitmap>{
		protected void onPreExecute() {
			super.onPreExecute();
		}
		/**
		 * Returns null when the URL is malformed or the connection or read fails, since every
		 * IOException is caught. The stream and connection are closed in finally in either case.
		 */
		protected Bitmap doInBackground(String... url) {

			Bitmap bmpImg = null;
			HttpURLConnection conn = null;
			InputStream is = null;
			try {

				URL myUrl = new URL(url[0]);

				conn = (HttpURLConnection)myUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				is = new BufferedInputStream(myUrl.openStream());
				bmpImg = BitmapFactory.decodeStream(is);

			} catch (IOException ioe) {
				ioe.printStackTrace();
			} finally {
				if (is != null) {
					try { is.close(); } catch (IOException e) { e.printStackTrace(); }
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			return bmpImg;
		}
		protected void onPostExecute(Bitmap bmp) {
			super.onPostExecute(bmp);
			String data ="";
			String contentTemp = "";

			// The loop runs over tabName's size but reads productInfoImage and tabDetail at the
			// same index, so both need at least that many entries. Each tab adds a centred
			// 300-pixel image followed by its detail text and two line breaks.
			for(int i = 0; i < gateway.tabName.size(); i++){

				// The URL is HTML-escaped so that a quote or ampersand in it cannot end the src
				// attribute early.
				String dataImage = "<center><table border=0><tr><td align=center><table cellspacing=0 cellpadding=0 border=0 style=width:300px;><tbody><tr><td><img width=300 src=\""+TextUtils.htmlEncode(String.valueOf(gateway.productInfoImage.get(i))) +"\"><br><br></td></tr></table></td></tr></table></center>" ;
				// Quotes are stripped and markup is parsed down to plain text, then re-escaped.
				// "<b>A&amp;B</b>" becomes "A&amp;B", so detail text never adds tags.
				String dataContent  = TextUtils.htmlEncode(Html.fromHtml(""+ gateway.tabDetail.get(i).replaceAll("\"","")).toString()) +"<br><br>";
				contentTemp = contentTemp + dataImage + dataContent;
			}
			data = contentTemp;
			// Loading the built string fires onPageFinished, which dismisses the progress dialog
			// shown since initWidg.
			prodDesc.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
		}
	}

}
