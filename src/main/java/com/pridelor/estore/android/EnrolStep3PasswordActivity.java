/*
 * Runs the third enrolment screen. It collects referrer, name, email, address and password input,
 * checks that the two passwords match and that the terms box is ticked, saves the non-password
 * fields to the private file signupInfo, and opens the product list screen. When
 * SplashActivity.currentState is "verified", the form is prefilled by reading that file back into
 * the public static fields, which next() also overwrites from the form. Cancelling, by button or
 * back key, asks for confirmation, then blanks signupInfo and the currentState file before
 * returning to HomeActivity. Two image toggles expand or collapse address panels by animating each
 * panel's bottom margin.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import com.pridelor.estore.utilities.ExtUtil;

@SuppressWarnings("deprecation")
public class EnrolStep3PasswordActivity extends Activity implements View.OnClickListener {

	private EditText etReferrer;
	private EditText etFirstName;
	private EditText etLastName;
	private EditText etEmail;
	private EditText etAddress;
	private EditText etTown;
	private EditText etPostal;
	private EditText etCountry;
	private EditText etPassword;
	private EditText etConfirmPassword;
	private CheckBox chkTerms;
	private Button btnCancel;
	private Button btnNext;
	private Button btnNextBottom;
	private RadioGroup rgPlacement;
	
	/**
	 * These are static, so their values outlive this activity instance. next() fills them from the
	 * form and getSignupInformation() fills them from the file, and whichever runs last decides
	 * their values.
	 */
	public static String ref;
	public static String fname;
	public static String lname;
	public static String email;
	public static String country;
	public static String address;
	public static String town;
	public static String postal;
	public static String password;
	public static String confirmpassword;
	
	// threads
	private Handler runHandler = new Handler();
	private GatewayClass gateway = GatewayClass.getInstance();
	private ProgressDialog progress;

	private int wrongCount = 0;

	LinearLayout panel1, panel2;
	ImageView imgPurchase, imgShipmentOptions;
	/**
	 * Set to the panel each ScaleAnimToShow is built for, and back to null by each
	 * ScaleAnimToHide, so it names the most recently opened panel, if any.
	 */
	View openLayout;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, and initWidg must run after it
		// because every findViewById lookup needs the inflated layout.
		requestWindowFeature( Window.FEATURE_NO_TITLE ); 
		setContentView( R.layout.enrol_step3_password );
		initWidg();
	}
	
	private void initWidg() {
		panel1 = (LinearLayout) findViewById(R.id.linearShipAddress);
		panel2 = (LinearLayout) findViewById(R.id.linearHomeAddress);
		
		imgPurchase = (ImageView) findViewById(R.id.imgShipAddress);
        imgPurchase.setOnClickListener(this);
        imgShipmentOptions = (ImageView) findViewById(R.id.imgHomeAddress);
        imgShipmentOptions.setOnClickListener(this);

		btnNext =  (Button) findViewById(R.id.btnNext);
		btnNextBottom =  (Button) findViewById(R.id.btnNextBottom);

		btnNext.setOnClickListener(this);
		btnNextBottom.setOnClickListener(this);
		
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		
		etReferrer = (EditText) findViewById(R.id.etReferrer);
		etFirstName = (EditText) findViewById(R.id.etFirstName);
		etLastName = (EditText) findViewById(R.id.etLastName);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etTown = (EditText) findViewById(R.id.etTownCity);
		etPostal = (EditText) findViewById(R.id.etPostalZip);
		etCountry = (EditText) findViewById(R.id.etCountry);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
		
		
		// The file is read only in the "verified" state. In both branches the country field shows
		// EnrolStep1Activity.selectedCountry rather than the country stored in the file, and the
		// password fields are never prefilled.
		if(SplashActivity.currentState.equalsIgnoreCase("verified")){
			// Must come before the setText calls below, which read the static fields it assigns.
			// If signupInfo is missing, the statics keep whatever values they already had.
			getSignupInformation();
			
			etReferrer.setText(ref);
			etFirstName.setText(fname);
			etLastName.setText(lname);
			etEmail.setText(email);
			etCountry.setText(EnrolStep1Activity.selectedCountry);
			etAddress.setText(address);
			etTown.setText(town);
			etPostal.setText(postal);
		}else{
			etCountry.setText(EnrolStep1Activity.selectedCountry);

		}
		chkTerms = (CheckBox) findViewById(R.id.chkTerms);
		
	}
	
	
	public void next(){
		// Every field is copied into the statics before validation, so even a rejected attempt
		// leaves the typed values there.
		ref = etReferrer.getText().toString();
		fname = etFirstName.getText().toString();
		lname = etLastName.getText().toString();
		email = etEmail.getText().toString();
		address = etAddress.getText().toString();
		town = etTown.getText().toString();
		postal =  etPostal.getText().toString();
		country = etCountry.getText().toString();
		password = etPassword.getText().toString();
		confirmpassword = etConfirmPassword.getText().toString();

		// This is an exact, case-sensitive comparison, and two empty fields count as a match. The
		// mismatch check runs first, so when both problems occur only the password message shows.
		if(!password.equals(confirmpassword)){
			ExtUtil.showMessage("Password do not match.", EnrolStep3PasswordActivity.this).show();
			return;
		}
		if(!chkTerms.isChecked()){
			ExtUtil.showMessage("Please agree to our Terms & Condition.", EnrolStep3PasswordActivity.this).show();
			return;
		}

		// The password is not written to the file, and the sixth slot, placement, is saved empty
		// from this call.
		saveSignupInformation(ref, fname, lname, email, country, "", address, town, postal);

		// This activity is not finished here, so leaving step 4 comes back to this form.
		Intent i1 = new Intent(EnrolStep3PasswordActivity.this, EnrolStep4ProductListExpandableActivity.class);
		startActivity(i1);
		
	}
	
	@Override
	public void onClick(View v) {
		switch( v.getId() ) {

			
		case R.id.btnCancel:
			AlertDialog alert = cancelRegistration();
			alert.show();
			
			break;
		// There is no break here: btnNext falls through to btnNextBottom, so both buttons run
		// next().
		case R.id.btnNext:
			
		case R.id.btnNextBottom:

			next();
			
			
			break;
			
		// Both toggle icons go to hideOthers, which tells them apart by the view's id.
		case R.id.imgHomeAddress:
			hideOthers(v);
			break;
		case R.id.imgShipAddress:
			hideOthers(v);
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onBackPressed() {
			// super is not called, so the back key never closes the screen directly; it shows the
			// same leave-confirmation dialog as the Cancel button.
			AlertDialog alert = cancelRegistration();
			alert.show();
	}
	

	
	private AlertDialog cancelRegistration() {
		AlertDialog.Builder bldr = new AlertDialog.Builder(this);
		// setCancelable(false) stops the dialog from being dismissed by the back key or an outside
		// touch, so the user must pick Ok or Cancel.
		bldr.setMessage("Are you sure you want to leave the Enrolment process?")
			 .setCancelable(false)
			 .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				 public void onClick(	DialogInterface dialog,	int id ) {
					 
					  // Clears the saved state and writes nine empty lines to signupInfo, then
					  // resets the in-memory state so a later visit does not prefill from the
					  // file. For example, afterwards signupInfo holds nine newline characters,
					  // and reading it back yields empty strings for every field.
					  saveCurrentState("");
						saveSignupInformation("", "", "", "", "", "", "", "", "");
						SplashActivity.currentState = "";
						Intent i1 = new Intent(EnrolStep3PasswordActivity.this, HomeActivity.class);
						// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
						// HomeActivity in the task, and finish() also removes this one.
						i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i1.putExtra("timeout", false);
						startActivity(i1);
					    
						finish();
			         }
			    })
			    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			         public void onClick(	DialogInterface dialog,	int id ) {
			                 
			              dialog.cancel();
			         }
			    });
		return bldr.create();
	}
	
	/**
	 * Writes currentState into the private file currentState. If the file is missing, or reading
	 * it throws, the outer catch creates it with the value. If it exists but its first read
	 * returns -1 or 0, the file is left untouched. For example, with the file holding 8 bytes,
	 * saveCurrentState("") reads n = 8, so the file is reopened and ends up empty.
	 */
	protected void saveCurrentState(String currentState) {
		 FileInputStream fis;
		try {
			fis = openFileInput("currentState");
		 byte[] buff = new byte[1024];
		 int n;
		 try {
			 n = fis.read(buff);
		 } finally {
			 fis.close();
		 }

	        // Overwrite the file only if it already has content
	        if (n > 0) {
	            try {
	                String clear_content = "";
	                // openFileOutput in MODE_PRIVATE replaces any existing content, so the file
	                // ends up holding exactly currentState.
	                FileOutputStream fos = openFileOutput("currentState",Context.MODE_PRIVATE);
	                fos.write(clear_content.getBytes());
	                StringBuilder content = new StringBuilder();
	                content.append(currentState);
	                fos.write(content.toString().getBytes());
	                Log.d("log",content.toString());
	                fos.close();
	            } catch (IOException e) {
	                Log.e("IOException", e.getMessage());
	            }

	        }
		} catch (IOException e) {
			StringBuilder content = new StringBuilder();
	         content.append(currentState);
			// File does not exist yet, so create it.
			try {
				FileOutputStream fos = openFileOutput("currentState",Context.MODE_PRIVATE);
		            
				fos.write(content.toString().getBytes());
		        fos.close();
			} catch (IOException e1) {
				}
	            
			}

	}

	
	 /**
	  * Stores the nine arguments one per newline-terminated line, in the fixed order referrer,
	  * fname, lname, email, country, placement, address, town, postal. getSignupInformation reads
	  * them back by position, so each value must be a single line. The create path and the
	  * overwrite path write the same text; the first only tests whether the file can be opened,
	  * and write failures are swallowed.
	  */
	 protected void saveSignupInformation(String referrer, String fname, String lname, String email, String country, String placement,String address,String town,String postal) {
		 try {
	            // Opened and closed at once only to test that the file exists; a missing file
	            // lands in the catch below.
	            openFileInput("signupInfo").close();
	        } catch (IOException e) {
	            // File does not exist yet, so create it.
	            StringBuilder content = new StringBuilder();
	            content.append(referrer);
	            content.append("\n");
	            content.append(fname);
	            content.append("\n");
	            content.append(lname);
	            content.append("\n");
	            content.append(email);
	            content.append("\n");
	            content.append(country);
	            content.append("\n");
	            content.append(placement);
	            content.append("\n");
	            content.append(address);
	            content.append("\n");
	            content.append(town);
	            content.append("\n");
	            content.append(postal);
	            content.append("\n");
	            try {
	                FileOutputStream fos = openFileOutput("signupInfo",Context.MODE_PRIVATE);
	                fos.write(content.toString().getBytes());
	                fos.close();
	                return;
	            } catch (IOException e2) {
	            	return;
	            }
	        }
	            try {
	                String clear_content = "";
	                // MODE_PRIVATE truncates the existing file, so the old record is replaced
	                // rather than appended to.
	                FileOutputStream fos = openFileOutput("signupInfo",Context.MODE_PRIVATE);
	                fos.write(clear_content.getBytes());
	                StringBuilder content = new StringBuilder();
	                content.append(referrer);
		            content.append("\n");
		            content.append(fname);
		            content.append("\n");
		            content.append(lname);
		            content.append("\n");
		            content.append(email);
		            content.append("\n");
		            content.append(country);
		            content.append("\n");
		            content.append(placement);
		            content.append("\n");
		            content.append(address);
		            content.append("\n");
		            content.append(town);
		            content.append("\n");
		            content.append(postal);
		            content.append("\n");
	                fos.write(content.toString().getBytes());
	                Log.d("log",content.toString());
	                fos.close();
	            } catch (IOException e) {
	            }
	    }
	 /**
	  * Reads signupInfo fully and assigns the static fields by position, skipping index 5
	  * (placement). For example, a file written by
	  * saveSignupInformation("r","a","b","e","c","","s","t","p") splits into ten parts, the last
	  * empty, giving ref r, fname a, country c, address s, town t and postal p. A missing file or
	  * a read error is only logged and leaves the statics as they were.
	  */
	 public void getSignupInformation() {
	        try {
	            FileInputStream fis = openFileInput("signupInfo");

	            StringBuilder fileContent = new StringBuilder();
	            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	            byte[] buff = new byte[1024];
	            int n;
	            while ((n = fis.read(buff)) != -1) {
	                // Only the bytes actually read are kept; they are decoded once at the end. The
	                // trim() calls below strip leading and trailing characters up to U+0020.
	                bytes.write(buff, 0, n);
	            }
	            // Joining all chunks before decoding keeps intact a multi-byte character that
	            // straddles two reads.
	            fileContent.append(new String(bytes.toByteArray()));
	            
	            // The limit of -1 keeps trailing empty strings, so blank fields at the end of the
	            // record still get their own index.
	            ref = fileContent.toString().split("\n", -1)[0].trim();
	            fname = fileContent.toString().split("\n", -1)[1].trim();
	            lname = fileContent.toString().split("\n", -1)[2].trim();
	            email = fileContent.toString().split("\n", -1)[3].trim();
	            country = fileContent.toString().split("\n", -1)[4].trim();
	            address =fileContent.toString().split("\n", -1)[6].trim();
	            town =fileContent.toString().split("\n", -1)[7].trim();
	            postal = fileContent.toString().split("\n", -1)[8].trim();
	            fis.close();

	        } catch (FileNotFoundException e) {
	        	// FileNotFoundException is a subclass of IOException, so it must be caught first
	        	// for the later catch to compile.
	        	Log.d("log",e.getMessage());
	        	
	        } catch (IOException e) {
	        	Log.d("log",e.getMessage());
	        }
	        

	       
	    }
	 
	 /**
	  * Toggles one panel: the visibility is read first, then flipped between VISIBLE and
	  * INVISIBLE, and the saved old value picks the animation and arrow. A panel that was not
	  * VISIBLE, including one left GONE after a hide animation, opens with ScaleAnimToShow and the
	  * up icon; a VISIBLE one closes with ScaleAnimToHide and the down icon. imgShipAddress drives
	  * panel1 and imgHomeAddress drives panel2.
	  */
	 private void hideOthers(View layoutView){
	    	if(layoutView.getId()==R.id.imgShipAddress){
	    		
	    		// Saved before setVisibility because the animation choice below must use the state
	    		// from before the toggle.
	    		int v1 = panel1.getVisibility();
	    		if (v1 != View.VISIBLE)
	                 panel1.setVisibility(View.VISIBLE);
	             else
	                 panel1.setVisibility(View.INVISIBLE);
	    		if (v1 != View.VISIBLE){
	    			panel1.startAnimation(new ScaleAnimToShow(1.0f, 1.0f, 1.00f, 0.0f, 500, panel1, true));
	    			imgPurchase.setImageDrawable(getResources().getDrawable(R.drawable.icon_up));
	    		}
	         else{
	        	 panel1.startAnimation(new ScaleAnimToHide(1.0f, 1.0f, 1.00f, 0.0f, 500, panel1, true));
	    		 imgPurchase.setImageDrawable(getResources().getDrawable(R.drawable.icon_down));
	         }
	    	}else if(layoutView.getId() == R.id.imgHomeAddress){
	    		int v = panel2.getVisibility();
	    		if (v != View.VISIBLE)
	                 panel2.setVisibility(View.VISIBLE);
	             else
	                 panel2.setVisibility(View.INVISIBLE);
	    		if (v!= View.VISIBLE){
	    			panel2.startAnimation(new ScaleAnimToShow(1.0f, 1.0f, 1.00f, 0.0f, 500, panel2, true));
	    			imgShipmentOptions.setImageDrawable(getResources().getDrawable(R.drawable.icon_up));
	    		}
	         else{
	        	 panel2.startAnimation(new ScaleAnimToHide(1.0f, 1.0f, 1.00f, 0.0f, 500, panel2, true));
	    		 imgShipmentOptions.setImageDrawable(getResources().getDrawable(R.drawable.icon_down));

	         }
	    	}
	    	
	    }
	 
	 /**
	  * Collapses a view by scaling Y from fromY to toY while sliding its bottom margin between two
	  * values computed from the view's height when the animation is built. With the arguments
	  * hideOthers passes (fromY 1, toY 0), a height of 200 and a bottom margin of 0, the start is
	  * 200 + 0 - 200 = 0 and the end is -(0 + 0) - 200 = -200.
	  */
	 public class ScaleAnimToHide extends ScaleAnimation
	    {
	        private View mView;

	        private LinearLayout.LayoutParams mLayoutParams; 

	        private int mMarginBottomFromY, mMarginBottomToY; 

	        private boolean mVanishAfter = false;

	        public ScaleAnimToHide(float fromX, float toX, float fromY, float toY, int duration, View view, boolean vanishAfter)
	        {
	            super(fromX, toX, fromY, toY);
	            setDuration(duration);
	            
	            EnrolStep3PasswordActivity.this.openLayout = null;
	            
	            mView = view;
	            mVanishAfter = vanishAfter;
	            mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

	            int height = mView.getHeight();            

	            mMarginBottomFromY = (int) (height * fromY) + mLayoutParams.bottomMargin - height;
	            mMarginBottomToY = (int) (0 - ((height * toY) + mLayoutParams.bottomMargin)) - height;
	            
	            
	            Log.v("CZ", "height..."+height +" , mMarginBottomFromY...."+mMarginBottomFromY +" , mMarginBottomToY.."+mMarginBottomToY);
	        }

	        @Override
	        protected void applyTransformation(float interpolatedTime, Transformation t)
	        {
	            super.applyTransformation(interpolatedTime, t);
	            if (interpolatedTime < 1.0f) 
	            { 
	                // Linear interpolation: with the values above at interpolatedTime 0.5, the
	                // margin is 0 + (-200 - 0) * 0.5 = -100. The parent must re-lay out for the
	                // new margin to take effect.
	                int newMarginBottom = mMarginBottomFromY + (int) ((mMarginBottomToY - mMarginBottomFromY) * interpolatedTime);
	                mLayoutParams.setMargins(mLayoutParams.leftMargin, mLayoutParams.topMargin, 
	                                         mLayoutParams.rightMargin, newMarginBottom);
	                mView.getParent().requestLayout();
	            } 
	            else if (mVanishAfter) 
	            { 
	                // On the final frame the margin keeps its last interpolated value, and with
	                // vanishAfter the view is removed from layout, so hideOthers later reads it as
	                // not VISIBLE.
	                mView.setVisibility(View.GONE);
	            }
	        }
	    }

	    /**
	     * Expands a view. The constructor takes the end value before the start value on each axis
	     * and swaps them into ScaleAnimation's order, so hideOthers' arguments (1, 1, 1, 0) become
	     * a Y scale from 0 to 1. The view is made VISIBLE and its current height h is saved as the
	     * margin span.
	     */
	    public class ScaleAnimToShow extends ScaleAnimation
	    {
	        private View mView;

	        private LinearLayout.LayoutParams mLayoutParams; 

	        private int mMarginBottomFromY, mMarginBottomToY; 

	        private boolean mVanishAfter = false;

	        public ScaleAnimToShow(float toX, float fromX, float toY, float fromY, int duration, View view, boolean vanishAfter)
	        {
	            super(fromX, toX, fromY, toY);
	            EnrolStep3PasswordActivity.this.openLayout = view;
	            setDuration(duration);

	            mView = view;
	            mVanishAfter = vanishAfter;
	            mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

	            mView.setVisibility(View.VISIBLE);
	            int height =  mView.getHeight();
	            
	            mMarginBottomFromY = 0;
	            mMarginBottomToY = height;
	            
	            Log.v("CZ", ".................height..."+mMarginBottomToY +" , mMarginBottomFromY...."+mMarginBottomFromY +" , mMarginBottomToY.."+mMarginBottomToY);
	        }

	        @Override
	        protected void applyTransformation(float interpolatedTime, Transformation t)
	        {
	            super.applyTransformation(interpolatedTime, t);
	            if (interpolatedTime < 1.0f) 
	            { 
	                // For example, with h of 200 the margin is -200 at time 0, -100 at 0.5 and
	                // near 0 on the last frame below 1; frames at 1 leave it unchanged.
	                int newMarginBottom = ((int) ((mMarginBottomToY - mMarginBottomFromY) * interpolatedTime)) - mMarginBottomToY ;
	                mLayoutParams.setMargins(mLayoutParams.leftMargin, mLayoutParams.topMargin, 
	                                         mLayoutParams.rightMargin, newMarginBottom);
	                mView.getParent().requestLayout();
	            } 
	        }
	    }


	
}
