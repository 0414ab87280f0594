package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelor.estore.objects.ProductCategoryObjects;
import com.pridelor.estore.utilities.ExtUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sub-categories that method 67 left in productCategories, under the note of method 297.
 * A tap loads that category's products and opens the product list; a keyword search lists the
 * products found by name.
 */
public class ProductSubCategoryActivity extends Activity implements View.OnClickListener,
																	AdapterView.OnItemClickListener {

	private GatewayClass gateway = GatewayClass.getInstance();
	private Handler runHandler = new Handler();
	private ProgressDialog progress;
	private String prodCat;
	/**
	 * Filled by method 67 before this screen starts.
	 */
	public static List<ProductCategoryObjects> productCategories;
	/**
	 * True while this screen is below the product list, so the list's back only closes itself.
	 */
	public static boolean isBVRSPNoteShow = false;
	public static String prodCatId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_sub_category_layout);
		isBVRSPNoteShow = true;
		initWidg();
	}

	private void initWidg(){
		Button bckBtn = (Button)findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);
		// Screens that return here after a payment pass no header, so the layout's title stays.
		TextView header = (TextView)findViewById(R.id.header);
		if(getIntent().getStringExtra("header") != null)
			header.setText(Html.fromHtml(getIntent().getStringExtra("header")));
		TextView noteMessage = (TextView)findViewById(R.id.noteMessage);
		noteMessage.setText(Html.fromHtml(gateway.productNoteDisplay));
		EditText keyword = (EditText)findViewById(R.id.keyword);
		keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// As in the main menu: a search lists the products found by name.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if(!v.getText().toString().equals("")){
						prodCat = "Search Results";
						getProductList(v.getText().toString(), "ByName", "");
					}else{
						ExtUtil.showMessage("Keyword is required", ProductSubCategoryActivity.this).show();
					}
					return true;
				}
				return false;
			}
		});
		ListView categoryList = (ListView)findViewById(R.id.categorylist);
		categoryList.setOnItemClickListener(this);
		categoryList.setAdapter(new RegionCountryAdapter(this,R.layout.custom_rc_adapter,R.id.regCountTV, getAllCategoryDescription()));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bckBtn:
			finish();
			break;
		}
	}

	public void onItemClick(AdapterView<?> av, View view, int position, long lo) {
		prodCat = productCategories.get(position).description;
		prodCatId = productCategories.get(position).categoryID;
		getProductList("", "ByProductLine", prodCatId);
	}

	private List<String> getAllCategoryDescription(){
		List<String> descriptions = new ArrayList<String>();
		for(int i=0; i<productCategories.size(); i++){
			descriptions.add(productCategories.get(i).description);
		}
		return descriptions;
	}

	private void getProductList(String keyword,String priceListMode,String categoryID){
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setPriceListAttribute(keyword, priceListMode, categoryID);
		gateway.setMethod(49, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	// Polls until the gateway thread has finished the request
	private Runnable runnable = new Runnable() {
		public void run() {
			if(gateway.done){
				progress.dismiss();
				if(gateway.success){
					Intent i = new Intent(ProductSubCategoryActivity.this, ProductListActivity.class);
					i.putExtra("header", prodCat);
					startActivity(i);
				}else{
					if(gateway.errorMessage.contains("Application has timed out")){
						ExtUtil.showMessageWithFinish(gateway.errorMessage, ProductSubCategoryActivity.this).show();
					}else{
						ExtUtil.showMessage(gateway.errorMessage, ProductSubCategoryActivity.this).show();
					}
				}
			}else{
				runHandler.post(runnable);
			}
		}
	};
}
