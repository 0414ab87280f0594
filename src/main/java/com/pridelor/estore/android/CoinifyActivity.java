/*
 * Runs a payment flow inside a web view. onCreate loads the page named by the "URL" extra, keeps a
 * loading dialog up until a page finishes, and passes the "ANALYTICS" extra to
 * Analytics.analytics. Both shouldOverrideUrlLoading overloads route links the same way. URLs
 * containing "confirmpayment" set hasFailed by whether "failed" also appears; URLs without "http"
 * are handed to another app; everything else loads in place. hasFailed is shared with the toolbar
 * and decides whether back just closes this screen or returns to ApplicationSelectorActivity.
 */
package com.pridelor.estore.android;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CoinifyActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private WebView webView;
    /**
     * Starts true, so leaving before any confirmation page is seen simply finishes. Only a
     * "confirmpayment" URL without "failed" sets it false.
     */
    private Boolean hasFailed = true;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coinify);

        View privacyPolicy = findViewById(R.id.privacyPolicy);
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.company.example/trustepandp.htm"));
                startActivity(i);
            }
        });
        Analytics.analytics(this, getIntent().getStringExtra("ANALYTICS"));
        progressDialog = ProgressDialog.show(this, "", "Loading", true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.bitcoin_payment);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a successful confirmation, back starts ApplicationSelectorActivity with
                // FLAG_ACTIVITY_CLEAR_TOP instead of returning to whatever screen opened this one.
                if(hasFailed){
                    finish();
                } else {
                    Intent i = new Intent(getApplicationContext(),ApplicationSelectorActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(getIntent().getStringExtra("URL"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.setInitialScale(0);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                // onPageFinished fires for every page, so this check keeps later pages from
                // dismissing a dialog that is already closed.
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                boolean res = false;

                Log.i("URL", url);

                // These are substring tests on the whole URL. For example,
                // ".../confirmpayment?status=failed" sets hasFailed true and
                // ".../confirmpayment?status=ok" sets it false. Either way the default client
                // returns false, so the page still loads here.
                if(url.contains("confirmpayment")){

                    if(!url.contains("failed")){
                        hasFailed = false;
                    } else {
                        hasFailed = true;
                    }

                    res = super.shouldOverrideUrlLoading(view, url);

                } else if(!url.contains("http")){

                    // Because "https" also contains "http", only other schemes reach this branch,
                    // such as "mailto:x". These are sent to any app that can view them, and
                    // nothing opens if none resolves. The web view's load is then stopped and res
                    // stays false.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));

                    if(i.resolveActivity(getPackageManager()) != null) {
                        startActivity(i);
                    }
                    view.stopLoading();

                } else {
                    res = super.shouldOverrideUrlLoading(view, url);
                }

                return res;
            }

            // Same routing as the string overload, reading the URL from the request; the platform
            // calls this version from Lollipop on.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                boolean res = false;

                Log.i("URL", request.getUrl().toString());

                if(request.getUrl().toString().contains("confirmpayment")){

                    if(!request.getUrl().toString().contains("failed")){
                        hasFailed = false;
                    } else {
                        hasFailed = true;
                    }

                    res = super.shouldOverrideUrlLoading(view, request);
                } else if(!request.getUrl().toString().contains("http")){

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(request.getUrl().toString()));

                    if(i.resolveActivity(getPackageManager()) != null) {
                        startActivity(i);
                    }
                    view.stopLoading();

                } else {
                    res = super.shouldOverrideUrlLoading(view, request);
                }

                return res;
            }
        });
    }
}
