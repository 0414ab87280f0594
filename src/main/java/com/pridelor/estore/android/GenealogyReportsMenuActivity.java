/*
 * Shows the report child menus whose parent code is "1100" and opens the report that matches the
 * tapped row. getGenealogyReportList fills two parallel lists, names for the adapter and codes for
 * the click handler, so one row position indexes both. Code "1102" opens the visual screen
 * directly. Code "1101", and every code other than "1102", first start a background request on the
 * GatewayClass instance. A Runnable reposted on the main Handler polls gateway.done until the
 * request ends, then dismisses the dialog and either opens the next screen or shows
 * gateway.errorMessage.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelor.estore.utilities.ExtUtil;

import java.util.ArrayList;
import java.util.List;

public class GenealogyReportsMenuActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /*Initializations*/
    List<String> genealogyReportsMenu;
    /**
     * Holds the menu code at the same index as each displayed name; both lists are rebuilt
     * together in getGenealogyReportList.
     */
    List<String> genealogyReportsMenuCode;
    TextView title;

    /*Gateway, Progress, Handler, Runnable*/
    private GatewayClass gateway = GatewayClass.getInstance();
    private ProgressDialog progress;
    /**
     * Created while the activity is built on the main thread, so posted runnables run on the UI
     * thread, where the dialog and activity launches below must happen.
     */
    private Handler runHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.genealogy_reports_menu_layout);
        this.initWidg();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initWidg() {
        /*Title*/
        title = (TextView) findViewById(R.id.title);

		/*Button Cancel*/
        Button cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        ListView genealogyReportsMenuList = (ListView) findViewById(R.id.genealogyReportsMenulist);
        genealogyReportsMenuList.setOnItemClickListener(this);
        // The adapter gets only the names; the codes stay in the parallel list that onItemClick
        // reads by position.
        genealogyReportsMenuList.setAdapter(new RegionCountryAdapter(this, R.layout.custom_rc_adapter, R.id.regCountTV, getGenealogyReportList()));
    }

    private List<String> getGenealogyReportList() {
        genealogyReportsMenu = new ArrayList<String>();
        genealogyReportsMenuCode = new ArrayList<String>();

        // Keeps only children of parent "1100", in the order of ExtUtil.childMenus; with no match
        // the list is empty and no row can be tapped.
        for (int i = 0; i < ExtUtil.childMenus.size(); i++) {
            if (ExtUtil.childMenus.get(i).parent.equals("1100")) {
                genealogyReportsMenu.add(ExtUtil.childMenus.get(i).name);
                genealogyReportsMenuCode.add(ExtUtil.childMenus.get(i).code);
            }
        }

        return genealogyReportsMenu;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: if the matching children are 1101, 1102 and 1105 in that order, tapping row 2
        // reads "1105" and falls to the RSP genealogy request.
        if (genealogyReportsMenuCode.get(position).equals("1101")) {
            getTCExtension();
        } else if (genealogyReportsMenuCode.get(position).equals("1102")) {
            //analytics
            Analytics.analytics(this, "VISUALGENEALOGY");
            Intent i = new Intent(this, VisualGenealogyActivity.class);
            startActivity(i);
        } else {
            getRSPGenealogyURL();
        }
    }

    private void getTCExtension() {
        progress = ProgressDialog.show(this, "", "Loading");

        // Selects which request the gateway runs on its thread; its result fields are read later
        // by the polling runnable, not returned.
        gateway.setMethod(39, this);
        new Thread(gateway).start();

        // Polling starts right after the thread is launched; runnable reposts itself until
        // gateway.done is true.
        runHandler.post(runnable);
    }

    private Runnable runnable = new Runnable() {
        public void run() {
            if (gateway.done == true) {
                progress.dismiss();
                if (gateway.success) {
                    //analytics
                    Analytics.analytics(GenealogyReportsMenuActivity.this, "BVCOUNTER");
                    Intent i = new Intent(GenealogyReportsMenuActivity.this, CuvCounterActivity.class);
                    // The year and week come from the gateway after the request and are passed on
                    // as extras.
                    i.putExtra("year", gateway.year);
                    i.putExtra("week", gateway.week);
                    startActivity(i);
                } else if (gateway.errorMessage.contains("Application has timed out")) {
                    ExtUtil.showMessageWithFinish(gateway.errorMessage, GenealogyReportsMenuActivity.this).show();
                } else {
                    ExtUtil.showMessage(gateway.errorMessage, GenealogyReportsMenuActivity.this).show();
                }
            } else {
                runHandler.post(this);
            }
        }
    };

    private void getRSPGenealogyURL() {
        progress = ProgressDialog.show(this, "", "Loading");

        gateway.setMethod(320, this);
        new Thread(gateway).start();

        runHandler.post(runnableRSPGenealogy);
    }

    /**
     * Same polling pattern as runnable, but success opens RSPGenealogyActivity without extras.
     */
    private Runnable runnableRSPGenealogy = new Runnable() {
        public void run() {
            if (gateway.done == true) {
                progress.dismiss();
                if (gateway.success) {
                    //analytics
                    Analytics.analytics(GenealogyReportsMenuActivity.this, "RSPGENEALOGY");
                    Intent i = new Intent(GenealogyReportsMenuActivity.this, RSPGenealogyActivity.class);
                    startActivity(i);
                } else if (gateway.errorMessage.contains("Application has timed out")) {
                    ExtUtil.showMessageWithFinish(gateway.errorMessage, GenealogyReportsMenuActivity.this).show();
                } else {
                    ExtUtil.showMessage(gateway.errorMessage, GenealogyReportsMenuActivity.this).show();
                }
            } else {
                runHandler.post(this);
            }
        }
    };

}
