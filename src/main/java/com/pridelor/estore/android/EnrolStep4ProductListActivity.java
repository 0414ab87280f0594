/*
 * Shows the static products list that the category screen filled, through
 * EnrolStep4ProductListAdapter, with the title taken from the "header" extra. The cart lives in
 * ShopObject's static parallel lists; addToCart flips a row's cart icon between the "unchecked"
 * and "checked" tags, adds or removes the matching cart entries, keeps a running price total in
 * prodPrice and refreshes the item count in totalCartItems. Tapping a row opens ProductActivity;
 * the cart and skip buttons lead to step 5.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelor.estore.objects.ProductsObject;
import com.pridelor.estore.objects.ShopObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.util.List;

public class EnrolStep4ProductListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	ImageView btnAddToCart;
	public static ListView productList;
	public static EnrolStep4ProductListAdapter adapter;
	public static List<ProductsObject> products,productsDisplay;
	/**
	 * Running total of fullPrice over toggles; adding 350.00 then 380.00 gives 730.00, and
	 * removing the first leaves 380.00. Being static, it carries over between instances of this
	 * screen.
	 */
	public static Double prodPrice=0.00;

	TextView BV, price;
	
	/**
	 * Filled by EnrolStep4ProductCategoryActivity and its download tasks, not by this class.
	 */
	public static List<Bitmap> thumbs;
	public static TextView totalCartItems;
	TextView title, rsp;
	private ProgressDialog progress;
	Button btnSkip;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enrol_step4_product_list_layout);

        initWidg();
    }
	
	private void initWidg(){
		
		Button bckBtn = (Button) findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);

		Button btnSkip = (Button) findViewById(R.id.btnSkip);
		btnSkip.setOnClickListener(this);

		Button myCartBtn = (Button) findViewById(R.id.myCartBtn);
		myCartBtn.setOnClickListener(this);
		
		TextView header = (TextView) findViewById(R.id.header);
		header.setText(getIntent().getExtras().getString("header"));
		header.setSelected(true);		

		totalCartItems = (TextView) findViewById(R.id.totalCartItems);
		int totalQty = 0;
		// Sums qty over the cart entries; quantities 1 and 2 show 3. The loop is bounded by
		// code.size(), so code and qty must be the same length.
		for(int i=0; i<ShopObject.code.size();i++){	
			totalQty += ShopObject.qty.get(i);
		}
		Log.d("qty",String.valueOf(totalQty));
		totalCartItems.setText(String.valueOf(totalQty));

		productList  = (ListView)findViewById(R.id.productlist);
		productList.setOnItemClickListener(this);

		adapter = new EnrolStep4ProductListAdapter(this);
	    productList.setAdapter(adapter);

	    // Only the first product's FPRFlag decides whether the retail-price reminder shows, once
	    // per creation; an empty list skips it.
	    if(products.size()>0){
		    	if(products.get(0).FPRFlag.equals("1"))
					showMessage();
	    	}
	}

	public void showMessage(){
		new AlertDialog.Builder(this)
	       .setIcon(android.R.drawable.ic_dialog_alert)
	       .setTitle("IMPORTANT REMINDER")
	       .setMessage("Please note that if this is your First Purchase, the prices will be at RETAIL PRICE.")
	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {

	           public void onClick(DialogInterface dialog, int which) {
	        	   // do nothing
	           }

	       })
	      
	       .show();
	}
	public void onClick(View v){
		Intent i;
		switch(v.getId()){
			case R.id.bckBtn:	
				finish();
				break;
				
			case R.id.btnSkip:
				i=new Intent(this,EnrolStep5Activity.class);
				startActivity(i);
				break;
			
			case R.id.myCartBtn:	
				// The cart button leads on only when the cart holds at least one code.
				if(ShopObject.code.size()>0){
					i=new Intent(this,EnrolStep5Activity.class);
					startActivity(i);
				}else{
					ExtUtil.showMessage("Please select a product.",this).show();
				}	break;
		}
	}

	public void onItemClick(AdapterView<?> av, View view, int position, long lo){
		Intent i = new Intent(this,ProductActivity.class);
		
		// The row position indexes products directly, so the adapter must list products in the
		// same order.
		i.putExtra("thumbimg", products.get(position).imageFileName);
		i.putExtra("bigimg", products.get(position).bigFileName);
		i.putExtra("prodName", products.get(position).prodName);
		i.putExtra("btn", getIntent().getExtras().getString("header"));
		startActivity(i);
	}
   
	public Runnable runnableMyCart = new Runnable(){
		public void run(){
			Intent i = new Intent(EnrolStep4ProductListActivity.this, ShoppingCartActivity.class);
			startActivity(i);
		}
	};
	
	private Handler runHandler = new Handler();
	/**
	 * The handler was made on the main thread, so runnableMyCart runs there even though the post
	 * comes from a background thread.
	 */
	public void myCart(){
		progress = ProgressDialog.show(this, "","Loading",true);
		new Thread(){
			public void run(){
				runHandler.post(runnableMyCart);
				progress.dismiss();
			}
		}.start();
	}


	
	public void addToCart(View v) throws Exception{
		// getPositionForView gives the adapter index, while getChildAt needs the index among
		// visible rows; row 7 with first visible row 5 is child 2.
		int index = productList.getPositionForView(v);
		int chk = index - productList.getFirstVisiblePosition();

		btnAddToCart = (ImageView)productList.getChildAt(chk).findViewById(R.id.btnAddToCart);
			
			// A product whose name contains this text is never added; a message names it instead.
			if(products.get(index).prodName.toString().contains("Travel Shield")){
				ExtUtil.showMessage("Please purchase " + products.get(index).prodName.toString() + " via your Virtual Office eStore.",this).show();
			}else{
				String prodCategory = products.get(index).prodCategory.toString();
				String prodCategoryName = products.get(index).parentCategoryName.toString();
				String code = products.get(index).prodCode.toString();
				String title =  products.get(index).prodName.toString();
				String imagefn =products.get(index).imageFileName.toString();
				int bv = Integer.parseInt(products.get(index).bv.toString());
				int rsp = Integer.parseInt(products.get(index).rsp.toString());
				Double price = Double.parseDouble(products.get(index).fullPrice.toString());
				Double priceCP = 0.00;
				Double shipFee;
				// An empty shipFee counts as 0.00; any other text must parse as a double.
				if(!products.get(index).shipFee.toString().equalsIgnoreCase(""))
					shipFee = Double.parseDouble(products.get(index).shipFee.toString());
				else
					shipFee = 0.00;
				String prodCoursetype = "";
				
				// The icon's tag holds the toggle state on the row view itself.
				if(btnAddToCart.getTag().equals("unchecked")){
					btnAddToCart.setImageResource(R.drawable.addtocart1);
					btnAddToCart.setTag("checked");

					// Each add puts quantity 1 in the cart.
					ShopObject.Add(ProductCategoryActivity.bvType, prodCategoryName, prodCategory,code,title,bv,rsp,1,price,shipFee,imagefn,"","","",0,"", prodCoursetype);
					prodPrice= prodPrice + price;
				}else if(btnAddToCart.getTag().equals("checked")){
					btnAddToCart.setImageResource(R.drawable.addtocart2);
					btnAddToCart.setTag("unchecked");
					// Removes every cart entry with this code; i-- steps back after Remove(i) so
					// the entry that shifts into slot i is not skipped.
					for(int i=0; i<ShopObject.title.size();i++){
						if(code.equals(ShopObject.code.get(i))){
							ShopObject.Remove(i);
							i--;
						}
					}
					prodPrice= prodPrice - price;
				}
				// Recounted from the cart after each change, so the badge matches ShopObject
				// rather than tracking changes.
				int qty=0;
				for(int i=0; i<ShopObject.code.size();i++){	
					qty += ShopObject.qty.get(i);
				}
				totalCartItems.setText(String.valueOf(qty));
			}
	
	}
}
