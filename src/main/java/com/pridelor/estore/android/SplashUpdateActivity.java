/*
 * An IS_DEAD intent extra swaps in the retired-app title and message and hides and disables the
 * close control; because back is ignored, the download-or-open button is then the only action
 * left. Installation is checked once to label the button and again on each click, so a click
 * follows whatever is installed at that moment.
 */
package com.pridelor.estore.android;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Points the user to the com.pridelor.biz app. It opens the app if installed, otherwise its store
 * page.
 */
public class SplashUpdateActivity extends AppCompatActivity {

    private TextView textTitle;
    private TextView textMessage;
    private ImageView buttonCancel;
    private Button buttonDownload;
    /**
     * Defaults to false when the extra is absent, which keeps the closable layout.
     */
    private boolean isDead = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_update2);

        textTitle = (TextView)findViewById(R.id.textTitle);
        textMessage = (TextView)findViewById(R.id.textMessage);
        buttonCancel = (ImageView)findViewById(R.id.close);
        buttonDownload = (Button)findViewById(R.id.buttonDownload);

        isDead = getIntent().getBooleanExtra("IS_DEAD", false);

        if(isDead){
            textTitle.setText(R.string.msg_retired_01);
            textMessage.setText(R.string.msg_retired_02);
            buttonCancel.setVisibility(View.GONE);
            buttonCancel.setEnabled(false);
        }

        // Only the label changes here; the click handler checks installation again for itself.
        if(isPackageInstalled("com.pridelor.biz", getPackageManager())){
            buttonDownload.setText(R.string.open_app);
        }

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        buttonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://play.google.com/store/apps/details?id=com.pridelor.biz";

                Intent i;
                if(isPackageInstalled("com.pridelor.biz", getPackageManager())){
                    i = getPackageManager().getLaunchIntentForPackage("com.pridelor.biz");
                }else{
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                startActivity(i);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Disable back button
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, and that is the only
     * case reported as not installed.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        boolean found = true;
        try {
            packageManager.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

}
