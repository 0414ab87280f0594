/*
 * Collects eCard payments toward the amount in gateway.tpbValue: cards are validated, listed and
 * can be released, and once they cover the amount the registration is confirmed. Each request
 * fills inputs on the shared GatewayClass instance, sets a method number, runs the gateway on a
 * new thread and posts a runnable that re-posts itself on the main thread until gateway.done. The
 * runnable then handles the result according to category. The static eCardValidations list drives
 * the listed cards, the paid and remaining totals and the delimited string sent on confirmation.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridelor.estore.objects.ValidationObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for the confirm, back, validation and release buttons wired in
 * initWidg, and dispatches by view id in onClick.
 */
public class PaymentConfirmationActivity  extends Activity implements View.OnClickListener{
    
    private TextView note;
    private ImageButton releaseBtn;
    private EditText eNoET, ePinET;
    private Button bckBtn, confBtn;
    private ImageButton vdationBtn;
    /**
     * Public and static, so it is shared by every instance of this screen. initWidg replaces it,
     * so each new screen starts with no cards. Nothing in this file adds entries; the release
     * branch removes them.
     */
    public static List<ValidationObject> eCardValidations = new ArrayList<ValidationObject>();
    public static ListView eDetLV;
    /**
     * Static views that the runnable and calculateTotalPaid write to; onDestroy clears them.
     */
    public static  TextView  tpValTV, eDetLblTV, tpdValTV;
    private ProgressDialog progress;    
    
    /**
     * Request kinds stored in category so the polling runnable knows which reply it is handling;
     * the three values must stay distinct for its switch.
     */
    private final int validation = 0;
    private final int release = 1;
    private final int confirm = 2;    
    /**
     * Set just before each gateway thread starts and read once gateway.done is seen.
     */
    private int category;
    
    /**
     * One shared gateway object carries the inputs, the method number and the result flags for
     * every request made here.
     */
    private GatewayClass gateway = GatewayClass.getInstance();
       
    @Override
    public void onCreate(Bundle savedInstanceState){        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.payment_confirmation_layout);

        View privacyPolicy = findViewById(R.id.privacyPolicy);
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/trustepandp.htm"));
                startActivity(i);
            }
        });
        
        initWidg();
    }
    
    @Override
    protected void onDestroy(){
        // Stops the self-reposting poll so it does not keep running after the screen is gone.
        runHandler.removeCallbacks(runnable);
        super.onDestroy();
        // Clears the static views only while they still belong to this instance, so destroying an
        // older screen does not null out views set by a newer one.
        if(tpValTV != null && tpValTV.getContext() == this){
            eDetLV = null;
            tpValTV = null;
            eDetLblTV = null;
            tpdValTV = null;
        }
    }
    
    public void onResume(){
        super.onResume();
    }    
    
    public void onClick(View view){
        
        switch(view.getId()){
        
            case R.id.validationBtn:            
                
                // Both sides are two-decimal strings: tpbValue "1,250.5" becomes "1250.50", and if
                // tpValTV also reads "1250.50" no further card is validated and the inputs are
                // cleared.
                if(String.format(Locale.US,"%.2f",Double.parseDouble(gateway.tpbValue.replace(",", ""))).equalsIgnoreCase(tpValTV.getText().toString())){
                    ExtUtil.showMessage("Amount is already sufficient", PaymentConfirmationActivity.this).show();
                    eNoET.setText("");        
                    ePinET.setText("");
                }
                else{
                    eCardValidation();
                }
                break;
                
            case R.id.releaseBtn:
                eCardRelease();                
                break;
                
            case R.id.bckBtn:                        
                finish();
                break;
            case R.id.confBtn:
                Log.i(tpdValTV.getText().toString(), tpdValTV.getText().toString());
                Log.i(tpValTV.getText().toString(), tpValTV.getText().toString());
                
                // Uses the same string comparison as validation, so confirming is only allowed
                // when the paid total shown equals the full amount exactly.
                if(!(String.format(Locale.US,"%.2f",Double.parseDouble(gateway.tpbValue.replace(",", ""))).equalsIgnoreCase(tpValTV.getText().toString()))){
                    ExtUtil.showMessage("Amount is insufficient", PaymentConfirmationActivity.this).show();
                }           
                else{
                    confirmRegistration();
                }
                break;
        }        
    }
    
    private void initWidg(){

        note = (TextView) findViewById(R.id.note);
        
        // A fresh list per screen, so cards from an earlier screen are not counted.
        eCardValidations = new ArrayList<ValidationObject>();
        confBtn = (Button)findViewById(R.id.confBtn);
        confBtn.setOnClickListener(this);
        bckBtn = (Button)findViewById(R.id.bckBtn);
        bckBtn.setOnClickListener(this);        
       
        vdationBtn = (ImageButton) findViewById(R.id.validationBtn);
        vdationBtn.setOnClickListener(this);
        
        releaseBtn =(ImageButton) findViewById(R.id.releaseBtn);        
        releaseBtn.setOnClickListener(this);
        
        tpdValTV = (TextView) findViewById(R.id.tpdValTV);
        // Before any card is validated, the remaining amount shown is the full amount.
        tpdValTV.setText(String.format(Locale.US, "%.2f",Double.parseDouble(gateway.tpbValue.replace(",", ""))));
        
        tpValTV = (TextView) findViewById(R.id.tpValTV);
        eDetLblTV = (TextView)findViewById(R.id.eDetLblTV);
        eNoET = (EditText) findViewById(R.id.eNoET);
        ePinET = (EditText) findViewById(R.id.ePinET);        
        eDetLV = (ListView)findViewById(R.id.eDetLV);
        ePinET.setHint("eCard PIN");
        eDetLblTV.setVisibility(View.GONE);
        note.setText("NOTE: all amounts are in "+gateway.signUpCurrency);
                
    }
    
    private void eCardValidation(){
        
        // Checks run in this order, so when both fields are blank only the combined message
        // appears; fields are trimmed, so whitespace counts as blank.
        if(eNoET.getText().toString().trim().equalsIgnoreCase("") && ePinET.getText().toString().trim().equalsIgnoreCase("")){
            ExtUtil.showMessage("Ecard number and Ecard pin is required", PaymentConfirmationActivity.this).show();
        }
        else if(eNoET.getText().toString().trim().equalsIgnoreCase("")){
            ExtUtil.showMessage("Ecard number is required", PaymentConfirmationActivity.this).show();
        }
        else if(ePinET.getText().toString().trim().equalsIgnoreCase("")){
            ExtUtil.showMessage("Ecard pin is required", PaymentConfirmationActivity.this).show();
        }
        
        else{
            // Hides the keyboard from both fields before the progress dialog covers the screen.
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(eNoET.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(ePinET.getWindowToken(), 0);
            
            progress = ProgressDialog.show(this, "", "Loading");
            category = validation;            
            // Inputs are set on the gateway before the thread starts, and the poll is posted only
            // after, so it sees this request's result.
            gateway.setECardValidation(eNoET.getText().toString(), 
                    ePinET.getText().toString());
            gateway.setMethod(22,this);       
            new Thread(gateway).start();
            runHandler.post(runnable);            
        }
    }
    
    private void eCardRelease(){
        progress = ProgressDialog.show(this, "", "Loading");
        
        Log.i("Shop separator", "eCardRelease()");
        category = release;
        
        // Sends whatever is in the number field; the release branch later removes the listed card
        // whose number equals that same text, so the field must still hold it when the reply
        // arrives.
        gateway.setECardRelease(eNoET.getText().toString());
        gateway.setMethod(23,this);     
        new Thread(gateway).start();
        runHandler.post(runnable);
    }
    
    private void confirmRegistration(){
        progress = ProgressDialog.show(this, "", "Loading");
        Log.d("log", delimitEcards());
        category = confirm;
        
        // delimitEcards is called again here; with the list unchanged it returns the same string
        // that was just logged.
        gateway.setConfirmRegistrationAttribute(delimitEcards());
        gateway.setMethod(24,this);
        
        new Thread(gateway).start();
        runHandler.post(runnable);
            
    }
    
    /**
     * Created with no Looper argument while the activity is built, so the runnable runs on the
     * main thread and may touch views.
     */
    private Handler runHandler = new Handler();
    
    // polls the gateway thread until it is done, then handles the result of the current category
    private Runnable runnable = new Runnable(){
        
        @Override
        public void run(){
            // The progress dialog stays up until the gateway thread reports done.
            if(gateway.done){
                progress.dismiss();
                
                if(gateway.success){
                    switch(category){
                        case validation:                            
                            // A new adapter is built over the static list each time, and the
                            // totals and cleared inputs only change when at least one card is
                            // listed.
                            if(eCardValidations.size()>=1){
                                ValidationAdapter va = new ValidationAdapter(PaymentConfirmationActivity.this);
                                eDetLV.setAdapter(va);
                                
                                InputMethodManager keyboard = 
                                        (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                                keyboard.hideSoftInputFromWindow(eNoET.getWindowToken(), 0);
                                keyboard.hideSoftInputFromWindow(ePinET.getWindowToken(), 0);
                                
                                tpValTV.setText(calculateTotalPaid());
                                eNoET.setText("");        
                                ePinET.setText("");
                                eNoET.requestFocus();
                                eDetLV.setVisibility(View.VISIBLE);
                                eDetLblTV.setVisibility(View.VISIBLE);
                            }
                            else{
                                // With an empty list, the existing adapter is refreshed and the
                                // list is hidden.
                                ValidationAdapter va = (ValidationAdapter)eDetLV.getAdapter();
                                va.notifyDataSetChanged();
                                eDetLV.setVisibility(View.INVISIBLE);
                            }
                            break;
                        
                        case release:
                            // Only the first card with a matching number is removed, and the loop
                            // stops there.
                            for(int i=0; i<eCardValidations.size(); i++){
                                if(eCardValidations.get(i).eCardNo.equals(eNoET.getText().toString())){
                                    eCardValidations.remove(i);
                                    break;
                                }
                            }
                            // The label is hidden once no cards remain; the totals are recomputed
                            // either way, so the remaining amount grows back by the released
                            // card's due.
                            if(eCardValidations.size()<=0){
                                eDetLblTV.setVisibility(View.INVISIBLE);
                            }
                            ValidationAdapter rva = (ValidationAdapter)eDetLV.getAdapter();
                            if(rva != null){
                                rva.notifyDataSetChanged();
                            }
                            tpValTV.setText(calculateTotalPaid());
                            
                            Toast.makeText(PaymentConfirmationActivity.this, "Release successful", 
                                    Toast.LENGTH_LONG).show();
                            break;
                                                    
                        
                        case confirm:                            
                            // Two analytics events are recorded before the completion dialog is
                            // shown.
                            Analytics.analytics(PaymentConfirmationActivity.this, "SIGNUPQE");
                            
                            // log the completed registration
                            Analytics.analytics(PaymentConfirmationActivity.this, "SIGNUPCONFIRM");
                            
                            AlertDialog.Builder bldr = new AlertDialog.Builder(PaymentConfirmationActivity.this);
                            bldr.setTitle("Sign Up Completed");
                            // The dialog cannot be cancelled, so the user must press Ok. That
                            // clears the task back to ApplicationSelectorActivity with timeout
                            // false and finishes this screen.
                            bldr.setMessage("A notice has been sent to your downline's mobile number.")
                            .setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int id){
                                    Intent apis = new Intent(PaymentConfirmationActivity.this, ApplicationSelectorActivity.class);
                                apis.putExtra("timeout", false);
                                apis.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(apis);
                                finish();
                                    dialog.cancel();
                                }
                            });

                            AlertDialog alert = bldr.create();
                            alert.show();
                            
                            break;
                    }
                }
                else{
                    // A timeout error uses the message variant that finishes the screen; any other
                    // error only shows the message, so the user stays and can retry.
                    if(gateway.errorMessage.contains("Application has timed out")){

                        ExtUtil.showMessageWithFinish(gateway.errorMessage, PaymentConfirmationActivity.this).show();
                    }
                    else{
                        ExtUtil.showMessage(gateway.errorMessage, PaymentConfirmationActivity.this).show();
                    }
                }
            }
            else{
                // Re-posted with no delay, so done is checked again on each pass of the main loop
                // until the thread finishes.
                runHandler.post(runnable);
            }
        }
    };   
    
    /**
     * Sums totalDue over the listed cards and sets the remaining amount as a side effect. For
     * example, with an amount of 1000 and dues 300.00 and 250.50, it shows 449.50 remaining and
     * returns "550.50".
     */
    private String calculateTotalPaid(){
        double totalPaid = 0;
        
        for(int i=0; i<eCardValidations.size(); i++){
            totalPaid += Double.parseDouble(eCardValidations.get(i).totalDue);
            
        }        
        tpdValTV.setText(String.format(Locale.US,"%.2f",Double.parseDouble(gateway.tpbValue.replace(",", ""))-totalPaid));
        return String.format(Locale.US,"%.2f",totalPaid);
    }
    
    // builds "index;eCardNo;balance;deducted;remaining" entries separated by "|"
    private String delimitEcards(){        
        String eCardNo, deductedAmount, iValue, balanceValue, remainingBalanceValue;
        // Stays empty when the list is empty, because it is only assigned on the last entry.
        String eCardsInfo = "";
        
        double balance;
        double eCardDeduct;        
        double totalPoints = Double.parseDouble(gateway.tpbValue.replace(",", ""));
        StringBuilder eCards = new StringBuilder();
        
        // Two cards give "0;111;500;300;200|1;222;400;250;150": the index, number, balance,
        // deducted due and remaining balance, with "|" only between entries.
        for(int i=0; i<eCardValidations.size(); i++){
            balance = Double.parseDouble(eCardValidations.get(i).balance);
            eCardDeduct = Double.parseDouble(eCardValidations.get(i).totalDue);
            iValue = new String(Integer.toString(i));
            eCardNo = new String(eCardValidations.get(i).eCardNo);
            // Each amount is rounded to a whole number, so a balance of 400 with a due of 250.4 is
            // sent as 400, 250 and 150.
            balanceValue = new String(Long.toString(Math.round(balance)));
            deductedAmount = new String(Long.toString(Math.round(eCardDeduct)));
            remainingBalanceValue = new String(Long.toString(Math.round((balance-eCardDeduct))));
            
            eCards.append(iValue);
            eCards.append(";");
            eCards.append(eCardNo);
            eCards.append(";");
            eCards.append(balanceValue);
            eCards.append(";");
            eCards.append(deductedAmount);
            eCards.append(";");
            eCards.append(remainingBalanceValue);
            
            // On the last entry the string is captured before a separator is appended, so it never
            // ends with "|".
            if(i==eCardValidations.size()-1){
                eCardsInfo = eCards.toString();
                break;
            }
            eCards.append("|");
                        
           
        }        
        
        return eCardsInfo;
    }    
}
