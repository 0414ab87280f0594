/*
 * Lists product categories and starts either a category browse or a keyword search through the
 * gateway singleton. Tapping a category first checks the cart in ShopObject. If the cart is empty,
 * or already holds items of the same kind, it requests subcategories; otherwise it offers to empty
 * the cart first. A search from the keyboard requests a product list by name instead. Both
 * requests run the gateway on a worker thread and poll it from the UI thread. The static isSearch
 * flag, set before the request, decides whether success opens the subcategory screen or the search
 * results. productCategories must be filled before onCreate.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelor.estore.objects.ProductCategoryObjects;
import com.pridelor.estore.objects.ShopObject;
import com.pridelor.estore.objects.UserObject;
import com.pridelor.estore.utilities.CreateXML;
import com.pridelor.estore.utilities.ExtUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryActivity extends Activity implements View.OnClickListener,
																 AdapterView.OnItemClickListener,
																 TextWatcher {

	private GatewayClass gateway = GatewayClass.getInstance();
	private EditText keyword;
	private String prodCat;
	private Handler runHandler = new Handler();
	private ProgressDialog progress;
	/**
	 * Set to 0 before every request; the polling runnable switches on it, and 0 is its only case.
	 */
	private int category;
	private Button clear;
	private ImageView icon;
	/**
	 * Read by list position in onItemClick, so its order must match the adapter built from
	 * getAllCategoryDescription.
	 */
	public static List<ProductCategoryObjects> productCategories;
	public static boolean isSearch = false; 
	public static String  bvType; 
	FrameLayout frameSearch;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_category_layout);
		initWidg();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	private void initWidg(){	
		Button bckBtn = (Button)findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);
		clear = (Button)findViewById(R.id.clear);
		clear.setOnClickListener(this);
		keyword = (EditText)findViewById(R.id.keyword);
		keyword.clearFocus();
		keyword.addTextChangedListener(this);
		keyword.setOnEditorActionListener(new DoneOnEditorActionListener());
		icon = (ImageView)findViewById(R.id.icon);
		ListView categoryList = (ListView)findViewById(R.id.categorylist);
		categoryList.setOnItemClickListener(this);
		categoryList.setAdapter(new RegionCountryAdapter(this,R.layout.custom_rc_adapter,R.id.regCountTV, getAllCategoryDescription()));
		frameSearch = (FrameLayout)findViewById(R.id.frameSearch);
		frameSearch.setVisibility(View.GONE);
	}
	class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			boolean handled = false;			

			// Only the search action is consumed; any other action returns false and gets default
			// handling. isSearch is set before the keyword check, and only an exactly empty field
			// is refused, so whitespace such as "  " is still sent.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {

				InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);				
				isSearch = true; 
				if(!v.getText().toString().equals("")){
					getProductList(v.getText().toString(), "ByName", "");
				}else{
					ExtUtil.showMessage("Keyword is required", ProductCategoryActivity.this).show();
				}

				handled = true;
			}
			return handled;
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bckBtn:
			finish();
			break;			
		case R.id.clear:
			keyword.setText("");
			break;			
		}
	}
	public void onItemClick(AdapterView<?> av, View view, int position, long lo) {
		isSearch=false; 				
		prodCat = productCategories.get(position).description;
		bvType = productCategories.get(position).categoryID;
		bvType = "Merged";	
		boolean sameType = false; 
		String category;

		// Only a description equal to "Qualifying Products", ignoring case, maps to qbv. Every
		// other category, including "On Promo", maps to rbv.
		if(prodCat.equalsIgnoreCase("Qualifying Products")){
			category = "qbv";  
		}else{
			category = "rbv";
		}

		Log.d("prodCat",prodCat);
		Log.d("category",category);

		// One cart line with a matching parent category is enough. For example, cart parents [rbv,
		// qbv] with category qbv give true.
		for(int i=0; i < ShopObject.code.size(); i++){
			if(ShopObject.parentCategoryId.get(i).equalsIgnoreCase(category)){
				sameType = true; 
			}
		}

		// An empty cart always proceeds. An "on promo" category is fetched in ByPromo mode and any
		// other in ByProductLine mode, in both cases with the tapped category's ID.
		if((sameType || ShopObject.code.size() == 0)){
			if(!productCategories.get(position).description.equalsIgnoreCase("on promo"))
				getSubCategoryList("", "ByProductLine", productCategories.get(position).categoryID);
			else
				getSubCategoryList("", "ByPromo", productCategories.get(position).categoryID);
		}else{
			// The dialog names the kind opposite to the one chosen. Picking a qbv category with no
			// qbv lines in the cart asks about "Repeat Purchase Products".
			if(category.equalsIgnoreCase("qbv")){				
				showMessageEmptyCart(position,"Repeat Purchase Products");
			}else if(category.equalsIgnoreCase("rbv")){				
				showMessageEmptyCart(position,"Qualifying Products");
			}
		}
	}
	public void showMessageEmptyCart(final int position, String category){
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Empty Cart")
		.setMessage("You currently have items on " + category + " Category.Do you want to empty your cart and proceed?")
		.setPositiveButton("Yes",new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which)
			{
				// Yes clears the in-memory cart and the saved order list for the current user,
				// then fetches, so the next check finds an empty cart. No fetches nothing and
				// leaves the cart as it is.
				ShopObject.RemoveAll(); 
				CreateXML.delCurrentOrderList(UserObject.irid);
				if(!productCategories.get(position).description.equalsIgnoreCase("on promo"))
					getSubCategoryList("", "ByProductLine", productCategories.get(position).categoryID);
				else
					getSubCategoryList("", "ByPromo", productCategories.get(position).categoryID);


			}
		})
		.setNegativeButton("No",  null)
		.show();
	}
	private List<String> getAllCategoryDescription(){
		List<String> descriptions = new ArrayList<String>();
		for(int i=0; i<productCategories.size(); i++){
			descriptions.add(productCategories.get(i).description);
		}
		return descriptions;
	}
	/**
	 * Differs from getProductList only in the gateway method code. Both reset category to 0,
	 * configure the gateway before its thread starts, then post the polling runnable.
	 */
	private void getSubCategoryList(String keyword, String priceListMode, String categoryID){
		category = 0;
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setPriceListAttribute(keyword, priceListMode, categoryID);
		gateway.setMethod(67, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	private void getProductList(String keyword,String priceListMode,String categoryID){
		category = 0;
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setPriceListAttribute(keyword, priceListMode, categoryID);
		gateway.setMethod(49, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	/**
	 * Reposts itself while the gateway is not done. On success, isSearch chooses
	 * ProductListActivity with the header "Search Results", or ProductSubCategoryActivity headed
	 * by the tapped description. On failure, timeout text uses the dialog that finishes this
	 * activity and any other error shows a plain message.
	 */
	private Runnable runnable = new Runnable() {
		@SuppressWarnings("static-access")
		public void run() {					
			if(gateway.done){ 
				progress.dismiss();
				if(gateway.success){
					Intent i;
					switch(category){
					case 0:						
						if(!isSearch){
							i = new Intent(ProductCategoryActivity.this, ProductSubCategoryActivity.class);
							i.putExtra("header", prodCat);
						}else{ 
							Log.d("isSearch", Boolean.toString(isSearch));
							i = new Intent(ProductCategoryActivity.this, ProductListActivity.class);
							i.putExtra("header","Search Results");
						}
						startActivity(i);
						break;						
					}
				}else{
					if(gateway.errorMessage.contains("Application has timed out") ){
						 ExtUtil.showMessageWithFinish(gateway.errorMessage, ProductCategoryActivity.this).show();
						
					}else{
						ExtUtil.showMessage(gateway.errorMessage, ProductCategoryActivity.this).show();
					}
				}
			}else{
				runHandler.post(runnable);
			}
		}
	};
	@Override
	public void afterTextChanged(Editable s) {
		// Trimmed length 0 hides the clear button and any other length shows it.
		if(s.toString().trim().length()==0){
			clear.setVisibility(View.GONE);
		} else {
			clear.setVisibility(View.VISIBLE);
		} 		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {		
	}
}
