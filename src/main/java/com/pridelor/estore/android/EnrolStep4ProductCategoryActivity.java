/*
 * Shows the enrolment step where a member picks a product category, then hands a product list to
 * EnrolStep4ProductListActivity through that class's static products and thumbs lists. Tapping a
 * category saves its label in static prodCat, loads three fixed product entries and opens the list
 * screen with the label as the "header" extra. A search from the keyword box fills the same static
 * lists through getProductList, starting one DownloadImagesTask per entry that adds its bitmap to
 * thumbs when it finishes. The back button asks before leaving enrolment; confirming empties the
 * saved "currentState" file and returns to HomeActivity.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelor.estore.objects.ProductCategoryObjects;
import com.pridelor.estore.objects.ProductsObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EnrolStep4ProductCategoryActivity extends 
			Activity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher{
	
	/**
	 * Shared singleton; the runnable below reads its done, success and errorMessage fields, and
	 * the search action builds a price-list mode from its category.
	 */
	private GatewayClass gateway = GatewayClass.getInstance();
	private EditText keyword;
    /**
     * Chooses the branch in the runnable; only 0 opens ProductListActivity, and an int field
     * starts at 0.
     */
    private int category;
    public static List<ProductCategoryObjects> productCategories;
    /**
     * True after a search action and false after a category tap; the runnable uses it to pick the
     * "header" text.
     */
    private boolean isSearch;
    /**
     * Backs the list adapter, and onItemClick looks positions up in it, so both must keep the same
     * order.
     */
    List<String> descriptions = new ArrayList<String>();
    private Button btnSkip,clear;
    /**
     * Static, so prodCat holds the last tapped category label for other classes to read after this
     * screen is gone.
     */
    public static String prodCat, prodCatId;
    private ProgressDialog progress;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enrol_step4_product_category_layout);
        
        initWidg();
       
    }
    
    public void onResume(){
    	super.onResume();
    	
    	// HomeActivity.isFinish is a shared flag; while it is set, this screen closes each time it
    	// comes back to the foreground, which lets a whole stack of enrolment screens unwind.
    	if(HomeActivity.isFinish)
    		this.finish();
    }
    
    private void initWidg(){
    	((TextView) findViewById(R.id.headertitle)).setText("Products");
    	
    	Button bckBtn = (Button) findViewById(R.id.bckBtn);
    	bckBtn.setOnClickListener(this);
    	btnSkip = (Button) findViewById(R.id.btnSkip);
    	btnSkip.setOnClickListener(this);
    	clear = (Button)findViewById(R.id.clear);
		clear.setOnClickListener(this);
		
	    keyword  = (EditText) findViewById(R.id.keyword);
	    keyword.clearFocus();
	    keyword.addTextChangedListener(this);
	    // The keyboard's search key is handled by DoneOnEditorActionListener rather than by a
	    // button.
	    keyword.setOnEditorActionListener(new DoneOnEditorActionListener());
	    
	    ListView categoryList  = (ListView)findViewById(R.id.categorylist);
        categoryList.setOnItemClickListener(this);
        // The adapter gets the same descriptions list that onItemClick indexes, so a row position
        // maps straight to a label.
        categoryList.setAdapter(
			    new RegionCountryAdapter(this,R.layout.custom_rc_adapter,R.id.regCountTV, getAllCategoryDescription())
			);
    }


	public void onClick(View v){
		Intent i;
		switch(v.getId()){
			case R.id.bckBtn:
				// Back asks for confirmation instead of finishing at once; the dialog is built
				// fresh on each press.
				cancelRegistration().show();	
				break;
			case R.id.btnSkip:
				// Skip goes to step 5 with no product chosen; this screen stays on the back stack.
				i = new Intent(this,EnrolStep5Activity.class);
				startActivity(i);
				break;
			case R.id.clear:
				// Setting empty text fires afterTextChanged, which hides the clear button again.
				keyword.setText("");
				break;
		}
	}

	public void onItemClick(AdapterView<?>  av, View view, int position, long lo){
		isSearch = false;
		
		// The tapped row position indexes descriptions; for example position 2 gives "PERSONAL
		// CARE".
		prodCat = descriptions.get(position);
		
		// New lists replace those from any earlier tap or search, so the list screen shows only
		// the entries added below; thumbs stays empty on this path.
		EnrolStep4ProductListActivity.products = new ArrayList<ProductsObject>();
		EnrolStep4ProductListActivity.thumbs = new ArrayList<Bitmap>();
		
		// fixed sample products, the same for every category
		EnrolStep4ProductListActivity.products.add(new ProductsObject("", "1310001013", "4150000", "Amezcua", "AmezcuaLifestyle Set (3x Energy Discs)", "USD", "0", "0", "0", "0", "https://thumbs.shop.example/estore/images/products-thumbs/1310001013.jpg", "0", "0", "350.00", "http://images.shop.example/product_files/ProductL/1310001013_largefront.jpg", "0", "0", "0", "0", "0", "QBV", "", "", "", "", "", "", "", "", "", "", "", "", ""));
	    EnrolStep4ProductListActivity.products.add(new ProductsObject("", "1311001001", "4150000", "Veloci-Ti", "Veloci-Ti Cosmos Pendant", "USD", "0", "0", "0", "0", "https://thumbs.shop.example/estore/images/products-thumbs/1311001001.jpg", "0", "0", "380.00", "http://images.shop.example/product_files/ProductL/1311001001_largefront.jpg", "0", "0", "0", "0", "0", "QBV", "", "", "", "", "", "", "", "", "", "", "", "", ""));	
	    EnrolStep4ProductListActivity.products.add(new ProductsObject("", "1311001003", "4150000", "Veloci-Ti", "Veloci-Ti Concord Pendant", "USD", "0", "0", "0", "0", "https://thumbs.shop.example/estore/images/products-thumbs/1102400003.jpg", "0", "0", "430.00", "http://images.shop.example/product_files/ProductL/1311001003_largefront.jpg", "0", "0", "0", "0", "0", "QBV", "", "", "", "", "", "", "", "", "", "", "", "", ""));	
		
		Intent i = new Intent(this,EnrolStep4ProductListActivity.class);
		// The list screen reads this extra for its title and passes it on to ProductActivity.
		i.putExtra("header", prodCat);
		startActivity(i);
	}
	
	/**
	 * Appends rather than replaces, so it relies on running once per activity instance, from
	 * initWidg; it returns the descriptions field itself.
	 */
	private List<String> getAllCategoryDescription(){
		
		descriptions.add("ENERGY");
		descriptions.add("NUTRITION");
		descriptions.add("PERSONAL CARE");
		descriptions.add("LUXURY & COLLECTIBLES");
		descriptions.add("HOLIDAYS");
		
		return descriptions;
	}
	
	/**
	 * Fills fresh static lists, as onItemClick does; the thumbs download in the background and
	 * arrive in the order of their products, so both lists stay index-aligned.
	 */
	private void getProductList(String keyword, String priceListMode, String categoryID){
		
		// Fresh lists here mean any thumbnail task still running from an earlier search adds to
		// the new thumbs list.
		EnrolStep4ProductListActivity.products = new ArrayList<ProductsObject>();
		EnrolStep4ProductListActivity.thumbs = new ArrayList<Bitmap>();
		
		// Each task runs off the main thread and adds its bitmap in onPostExecute, so thumbs may
		// still hold fewer items than products when the list screen opens.
		new DownloadImagesTask().execute("https://thumbs.shop.example/estore/images/products-thumbs/1310001013.jpg");
		
		EnrolStep4ProductListActivity.products.add(new ProductsObject("", "1310001013", "4150000", "Amezcua", "AmezcuaLifestyle Set (3x Energy Discs)", "USD", "", "", "", "", "https://thumbs.shop.example/estore/images/products-thumbs/1310001013.jpg", "", "", "350.00", "http://images.shop.example/product_files/ProductL/1310001013_largefront.jpg", "", "", "", "1", "", "QBV", "", "", "", "", "", "", "", "", "", "", "", "", ""));
	    
		new DownloadImagesTask().execute("https://thumbs.shop.example/estore/images/products-thumbs/1310001013.jpg");
		
		EnrolStep4ProductListActivity.products.add(new ProductsObject("", "1310001013", "4150000", "Amezcua", "AmezcuaLifestyle Set (3x Energy Discs)", "USD", "", "", "", "", "https://thumbs.shop.example/estore/images/products-thumbs/1310001013.jpg", "", "", "350.00", "http://images.shop.example/product_files/ProductL/1310001013_largefront.jpg", "", "", "", "1", "", "QBV", "", "", "", "", "", "", "", "", "", "", "", "", ""));
	    
		new DownloadImagesTask().execute("https://thumbs.shop.example/estore/images/products-thumbs/1310001013.jpg");
		
		EnrolStep4ProductListActivity.products.add(new ProductsObject("", "1310001013", "4150000", "Amezcua", "AmezcuaLifestyle Set (3x Energy Discs)", "USD", "", "", "", "", "https://thumbs.shop.example/estore/images/products-thumbs/1310001013.jpg", "", "", "350.00", "http://images.shop.example/product_files/ProductL/1310001013_largefront.jpg", "", "", "", "1", "", "QBV", "", "", "", "", "", "", "", "", "", "", "", "", ""));
		
		// This path starts the list screen without a "header" extra, unlike onItemClick.
		Intent i = new Intent(this,EnrolStep4ProductListActivity.class);
		startActivity(i);
	}
	
	private Handler runHandler = new Handler();
	/**
	 * Polls the gateway: until gateway.done is set it posts itself again to the main handler; then
	 * it dismisses the progress dialog and either opens ProductListActivity or shows
	 * gateway.errorMessage.
	 */
	private Runnable runnable = new Runnable(){
		public void run(){
			if(gateway.done){
				
				progress.dismiss();

				if(gateway.success){
					
					switch(category){
						case 0:
							Intent i = new Intent(EnrolStep4ProductCategoryActivity.this, ProductListActivity.class);
							if(!isSearch)
								i.putExtra("header", prodCat);
							else
								i.putExtra("header", "Search Results");
							startActivity(i);
							break;
					}
				}
				else {
					// A substring test on the error text picks the dialog; a message containing
					// the timeout text uses the variant that ends enrolment.
					if (gateway.errorMessage.contains("Application has timed out"))
						ExtUtil.showMessageWithFinishEnrol(gateway.errorMessage, EnrolStep4ProductCategoryActivity.this).show();
					else
						ExtUtil.showMessage(gateway.errorMessage,EnrolStep4ProductCategoryActivity.this).show();		
				}
			}
			else{
				// Posting again with no delay repeats the check on the next pass of the main
				// message loop.
				runHandler.post(runnable);		
			}
		}
	};
	
	/**
	 * Returns the dialog without showing it; the caller calls show(). setCancelable(false) means
	 * the user must press one of the two buttons.
	 */
	private AlertDialog cancelRegistration(){
		AlertDialog.Builder bldr = new AlertDialog.Builder(this);
		
		bldr.setMessage("Are you sure you want to leave the Enrolment process?")
		.setCancelable(false)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id){
				// The saved state is emptied on disk and in SplashActivity.currentState, so
				// nothing resumes this enrolment.
				saveCurrentState("");
				SplashActivity.currentState = "";
				Intent i = new Intent(EnrolStep4ProductCategoryActivity.this, HomeActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity forward and closes the
				// activities above it in the task.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("timeout", false);
				startActivity(i);
				EnrolStep4ProductCategoryActivity.this.finish();
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id){
				dialog.cancel();
			}
		});
		
		return bldr.create();
	}
	
	/**
	 * Reads up to 1024 bytes to test whether the "currentState" file exists and has content. If it
	 * has content, it is rewritten with state; if it exists but is empty, nothing is written; if
	 * it cannot be opened, it is created with state. With state "" the file ends up empty in the
	 * first and last cases.
	 */
	protected void saveCurrentState(String state) {
		try
	    {
	        FileInputStream fis = openFileInput("currentState");
	        byte[] buff = new byte[1024];
	        int read = fis.read(buff);
	        fis.close();
	        // read returns -1 for an empty file, so an existing empty file is left as it is.
	        if (read > 0) {
	            try
	            {	
	            	String clear_content = "";
	                // MODE_PRIVATE opens the file truncated, so the empty write that follows adds
	                // nothing and state replaces the old content.
	                FileOutputStream fos = openFileOutput("currentState", Context.MODE_PRIVATE);
	                fos.write(clear_content.getBytes());
	                StringBuilder content = new StringBuilder();
	                content.append(state);
	                fos.write(content.toString().getBytes());
	                Log.d("log",content.toString());
	                fos.close();	                
	            }
	            catch (IOException e)
	            {
	                Log.e("IOException", e.getMessage());
	            }
	        }  
	    }
	    catch (IOException e)
	    {
	    	// A missing file lands here, because FileNotFoundException is an IOException; the file
	    	// is then created holding state.
	    	StringBuilder content = new StringBuilder();
            content.append(state);		
            try {
            FileOutputStream fos = openFileOutput("currentState", Context.MODE_PRIVATE);
            fos.write(content.toString().getBytes());
            fos.close();
	    } catch (IOException e1){}
	}
}

	public void afterTextChanged(Editable s){
		// Trimmed text decides visibility: whitespace-only counts as empty, any other text shows
		// the clear button.
		if(s.toString().trim().length()==0){
			clear.setVisibility(View.GONE);
		}
		else {
			clear.setVisibility(View.VISIBLE);
		}
	}


	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start,
			int before, int count) {		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // Result code 2 from an activity started for a result closes this screen too.
	    if(resultCode == 2){
	    	this.finish();
	    }
	}
	
	/**
	 * Handles the search action of the keyword box
	 * */
	class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
    /**
     * Only the search action is handled and consumed by returning true; other actions return false
     * so default handling goes on.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
			InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			 
			// Set before the keyword check, so it stays true even when the keyword is rejected.
			isSearch=true;
			 // Only an exactly empty string is rejected; whitespace-only text goes on to
			 // getProductList.
			 if(!v.getText().toString().equals(""))
				 getProductList(v.getText().toString(),"By"+gateway.category,"");
		     else
				 ExtUtil.showMessage("Keyword is required",EnrolStep4ProductCategoryActivity.this).show();
			 
			 return true;
         }
        return false;
    }
}
	/**
	 * Loads the first URL with ExtUtil.loadBitmap on a background thread; onPostExecute runs on
	 * the main thread and appends the result to whatever list thumbs refers to at that moment.
	 */
	public class DownloadImagesTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected android.graphics.Bitmap doInBackground(String... imageViews) {
			
			return ExtUtil.loadBitmap(imageViews[0]);
		}
		
		protected void onPostExecute(Bitmap result){
			EnrolStep4ProductListActivity.thumbs.add(result);
		}
	
	}
}
