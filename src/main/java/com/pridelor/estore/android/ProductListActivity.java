/*
 * Shows a scrolling list of products from the static products list and lets the user toggle each
 * one in or out of the shared ShopObject cart. Opening a product, going to the cart, and going
 * back to categories each start GatewayClass on a worker thread. Each then posts a Runnable to the
 * main Handler that re-posts itself until gateway.done is set, and only then reads
 * gateway.success, errorMessage and result fields. Every cart change updates the cart counter and
 * rewrites the member's order file.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pridelor.estore.objects.ProductsObject;
import com.pridelor.estore.objects.ShopObject;
import com.pridelor.estore.objects.UserObject;
import com.pridelor.estore.utilities.AuthImageDownloader;
import com.pridelor.estore.utilities.CreateXML;
import com.pridelor.estore.utilities.ExtUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {
    
    /**
     * Which category request is in flight: 8 for the sub-category list, 9 for the note display.
     * runnableCategory reads it to decide whether to chain the next request or open the next
     * screen.
     */
    private int category;
    private ProgressDialog progress;
    private Handler runHandler = new Handler();
    /**
     * Saved list position from the last tap, read later by runnable once the product-info request
     * finishes.
     */
    private int selectedPosition;
    private GatewayClass gateway = GatewayClass.getInstance();

    /**
     * Read without a null check in onCreate and initWidg, so it must be assigned before this
     * activity starts.
     */
    public static List<ProductsObject> products;
    public static List<Bitmap> thumbs;
    public static ListView productList;
    public static ProductListAdapter adapter;
    public static TextView totalCartItems;
    public static Bundle bundle;
    /**
     * Rows the list shows. onScroll grows it from products in pages of numberOfRowsAdded.
     */
    public static List<ProductsObject> productsDisplay;

    ImageView btnAddToCart;
    TextView title;
    TextView price;
    TextView BV;
    TextView rsp;
    
    private DisplayImageOptions displayImageOptions;
	/** Builder for UIL */
	private ImageLoaderConfiguration.Builder builder;
	private ImageLoaderConfiguration imageLoaderConfiguration;
	public static ImageLoader imageLoader;
	ProgressBar prog;
	/**
	 * Static and emptied in initWidg each time the screen is built, so positions from an earlier
	 * instance do not carry over.
	 */
	public static ArrayList<Integer> loadedPosition = new ArrayList<Integer>();

    /**
     * Starts at 2 and doubles while both the quarter height and quarter width divided by the
     * factor stay above the request. For 800x600 to 50x50, the quarters are 150 and 200; at 2 they
     * give 75 and 100, both over 50, so the factor becomes 4; at 4 they give 37, so it returns 4.
     * It returns at least 2 even when the image already fits.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 2;
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 4;
            final int halfWidth = width / 4;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
    
    /**
     * Decodes twice. The first pass, with inJustDecodeBounds, only fills outWidth and outHeight.
     * calculateInSampleSize uses those to pick the shrink factor, and the second pass decodes the
     * pixels at that factor.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_list_layout);
        
        bundle = getIntent().getExtras();
        
        // Every product is copied, so the display list starts the same length as products.
        productsDisplay = new ArrayList<ProductsObject>();
        for (int i=0;i<products.size();i++){
        	productsDisplay.add(products.get(i));
        }
        
        imageLoader = ImageLoader.getInstance();
		// Caches images in memory and on disk. The no_image drawable shows while an image loads
		// and when it fails.
		displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnFail(R.drawable.no_image)
				.showImageOnLoading(R.drawable.no_image).build();
		builder = new ImageLoaderConfiguration.Builder(this);
		builder.imageDownloader(new AuthImageDownloader(this, 1000, 1000));
		builder.defaultDisplayImageOptions(displayImageOptions);
		imageLoaderConfiguration = builder.build();
		// Configures the shared ImageLoader singleton; the adapter can reach it through the static
		// imageLoader field.
		imageLoader.init(imageLoaderConfiguration);
        
        initWidg();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }

    private void initWidg() {
        Button bckBtn =  (Button)findViewById(R.id.bckBtn);
        bckBtn.setOnClickListener(this);
        Button myCartBtn =  (Button)findViewById(R.id.myCartBtn);
        myCartBtn.setOnClickListener(this);

        TextView header = (TextView)findViewById(R.id.header);
        header.setText(Html.fromHtml(getIntent().getExtras().getString("header")));
        header.setSelected(true);
        
        totalCartItems = (TextView)findViewById(R.id.totalCartItems);
        // Cart size counts units, not lines: it sums qty over every cart entry, so two entries
        // with quantities 1 and 3 show 4.
        int totalQty = 0;
        for(int i=0; i<ShopObject.code.size(); i++){
        	totalQty += ShopObject.qty.get(i);
        }
        Log.d("qty", String.valueOf(totalQty));
        totalCartItems.setText(String.valueOf(totalQty));
        
        loadedPosition.clear();
        
        productList = (ListView)findViewById(R.id.productlist);
        productList.setOnItemClickListener(ProductListActivity.this);
        
        adapter = new ProductListAdapter(ProductListActivity.this);
        productList.setAdapter(adapter);     
        
        // The first-purchase reminder depends only on the first product's FPRFlag being "1"; an
        // empty list shows nothing.
        if(products.size()>0) {
        	if(products.get(0).FPRFlag.equals("1")) {
        		showMessage();
        	}
        }
    }

    /**
     * Plain alert whose only button dismisses it.
     */
    public void showMessage () {
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProductListActivity.this);
    	alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
    	alertDialogBuilder.setTitle("IMPORTANT REMINDER");
    	alertDialogBuilder.setMessage("Please note that if this is your First Purchase, the prices will be at RETAIL PRICE.")
    	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// do nothing, just exit the dialog
    		}
    	}).show();

    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.bckBtn:
        	getProductCategories();     
            break;
        case R.id.myCartBtn:
        	// The repeat-products request runs only when the cart has at least one entry.
        	if(ShopObject.code.size()>0){
        		getRepeatProducts();
        	} else {
        		ExtUtil.showMessage("Please select a product.", ProductListActivity.this).show();
        	}

            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        selectedPosition = position;
        // The product code goes into the shared gateway before getProductInfo starts the request
        // that uses it.
        gateway.selectedProductCode = products.get(position).prodCode;
        getProductInfo();
    }

    /**
     * Shows a blocking dialog, starts the gateway on a new thread, then begins polling with
     * runnable on the main thread.
     */
    private void getProductInfo() {
        progress = ProgressDialog.show(ProductListActivity.this, "", "Loading");
        gateway.setMethod(281, ProductListActivity.this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }
    
    /**
     * Re-posts itself to the main Handler until gateway.done is true. On success it opens
     * ProductActivity with the tapped product's images, name, header and a description picked from
     * the gateway's tabs.
     */
    public Runnable runnable = new Runnable() {   
        public void run() {
            if (gateway.done) {
                progress.dismiss();
                if (gateway.success) {
                	Intent i = new Intent(ProductListActivity.this, ProductActivity.class);
                	i.putExtra("thumbimg", products.get(selectedPosition).imageFileName);
                	i.putExtra("bigimg", products.get(selectedPosition).bigFileName);
                	i.putExtra("prodName", products.get(selectedPosition).prodName);
                	i.putExtra("btn", getIntent().getExtras().getString("header"));
                	
                	String prodDescription = "";
                	// A "Key Benefit(s)" tab wins and ends the loop; a "Specification(s)" tab is
                	// kept only until such a tab turns up. Tabs [Specifications, Key Benefits]
                	// yield the Key Benefits text; with neither, the description stays "".
                	for(int x=0; x<gateway.tabName.size(); x++) {
                		if(gateway.tabName.get(x).equalsIgnoreCase("Key Benefits") ||
                				gateway.tabName.get(x).equalsIgnoreCase("Key Benefit")) 
                		{
                			prodDescription = gateway.tabDetail.get(x);
                			break;
                		} else if(gateway.tabName.get(x).equalsIgnoreCase("Specifications") ||
                				gateway.tabName.get(x).equalsIgnoreCase("Specification")) 
                		{
                			prodDescription = gateway.tabDetail.get(x);
                		}
                	}
                	
                	i.putExtra("prodDesc", prodDescription);
                	startActivity(i);
                } else {
                	// A timed-out session uses the dialog variant that also finishes the activity;
                	// other errors only show the message.
                	if(gateway.errorMessage.contains("Application has timed out")){
                		ExtUtil.showMessageWithFinish(gateway.errorMessage, ProductListActivity.this).show();                        		
                	} else {
                		ExtUtil.showMessage(gateway.errorMessage, ProductListActivity.this).show();                    		
                	}
                	progress.dismiss();
                }
            } else {
                runHandler.post(runnable);
            }
        }
    };
    
    /**
     * Builds gateway.repeatOrderedProducts as "categoryId;code" pairs joined by "|". An entry with
     * "11|12" and selected index 1 and code A, then an entry with no repeat IDs, parent 5 and code
     * B, gives "12;A|5;B". It reads ShopObject's lists as parallel, one index per cart entry.
     */
    private void fillOrderlist(){
		gateway.repeatOrderedProducts = "";
		String delimiter = "|";

		for(int i=0;i<ShopObject.code.size();i++){
			// Only the last entry gets no trailing "|".
			if(i==ShopObject.code.size()-1)
				delimiter = "";
			
			if (!ShopObject.repeatCategoryID.get(i).equalsIgnoreCase("")) 
			{
				List<String> listCatId = Arrays.asList(ShopObject.repeatCategoryID.get(i).split("\\|"));
				
				// repeatSelectedIndex picks one ID from the split list; an index beyond the split
				// count throws.
				String catIdSelected = listCatId.get(ShopObject.repeatSelectedIndex.get(i));
				
				gateway.repeatOrderedProducts = gateway.repeatOrderedProducts + catIdSelected + ";" 
						+ ShopObject.code.get(i).toString() + delimiter;
			} 
			else
			{
				gateway.repeatOrderedProducts = gateway.repeatOrderedProducts +
						ShopObject.parentCategoryId.get(i).toString() + ";" +
						ShopObject.code.get(i).toString() + delimiter;
			}
		}
    }

    private void getRepeatProducts(){
		progress = ProgressDialog.show(ProductListActivity.this, "", "Loading", true);
		fillOrderlist();
		gateway.setMethod(310, ProductListActivity.this);
		new Thread(gateway).start();
		runHandler.post(runnableGetRepeatProducts);
    }
    
    public Runnable runnableGetRepeatProducts = new Runnable() {   
        public void run() {
            if (gateway.done) {
              
                if (gateway.success) {
                	myCart();
                	
                } else {
                	if(gateway.errorMessage.contains("Application has timed out")){
                		ExtUtil.showMessageWithFinish(gateway.errorMessage, ProductListActivity.this).show();                        		
                	} else {
                		ExtUtil.showMessage(gateway.errorMessage, ProductListActivity.this).show();                    		
                	}
                	progress.dismiss();
                }
            } else {
                runHandler.post(runnableGetRepeatProducts);
            }
        }
    };
    
    /**
     * The worker thread posts runnableMyCart to the main Handler, so ShoppingCartActivity starts
     * on the main thread, and then dismisses the loading dialog.
     */
    public void myCart(){
        new Thread() { 
            public void run() { 
                runHandler.post(runnableMyCart);
                progress.dismiss();
            } 
        }.start();
    }

    public Runnable runnableMyCart = new Runnable() {
        public void run() {
            Intent i = new Intent(ProductListActivity.this, ShoppingCartActivity.class);
            startActivity(i);
        }
    };
    
    /**
     * Page size for onScroll: rows added to productsDisplay per load.
     */
    int numberOfRowsAdded = 10;

    /**
     * Maps the tapped view to its list position, then toggles that product in the cart. The
     * button's tag, "unchecked" or "checked", holds the state.
     */
    public void addToCart(View v) throws Exception {
        int index = productList.getPositionForView(v);
        // getChildAt counts only rows on screen, so the absolute position is shifted by the first
        // visible position; at index 12 with row 9 first on screen, it is child 3.
        int chk = index - productList.getFirstVisiblePosition();
        View childAt = productList.getChildAt(chk);
        
        // Products whose name contains "travel shield" in any case are never added here; a message
        // points elsewhere.
        if(products.get(index).prodName.toString().toLowerCase().contains("travel shield")){
        	ExtUtil.showMessage("Please purchase " + products.get(index).prodName.toString() + " via your Virtual Office eStore.", ProductListActivity.this).show();
        } else {
        	btnAddToCart = (ImageView) childAt.findViewById(R.id.btnAddToCart);
        	
        	String parentCategoryId = products.get(index).parentCategoryId.toString();
        	String prodCategory = products.get(index).prodCategory.toString();
        	String prodCategoryName = products.get(index).parentCategoryName.toString();
        	String code = products.get(index).prodCode.toString();
        	String title = products.get(index).prodName.toString();
        	String imagefn = products.get(index).imageFileName.toString();

        	String repeatCategoryID = products.get(index).repeatCategoryID.toString();
			String repeatDescription = products.get(index).repeatDescription.toString();
			String repeatPrice = products.get(index).repeatPrice.toString();
            
            // Non-integer bv or rsp text throws NumberFormatException, which the throws clause
            // lets through.
            int bv = Integer.parseInt(products.get(index).bv.toString());
            int rsp = Integer.parseInt(products.get(index).rsp.toString());
            
            // Thousands separators are stripped first, so "1,250.00" parses to 1250.0.
            Double price = Double.parseDouble(products.get(index).regularPrice.toString().replace(",", ""));
			Double shipFee = 0.0;
			// Ship fee is read only when the shared bvType is "qbv"; an empty fee string counts as
			// 0.0. getProductCategories can set bvType to "Merged", which turns this off.
			if(ProductCategoryActivity.bvType.equalsIgnoreCase("qbv") )
			{
				if(!products.get(index).shipFee.toString().equalsIgnoreCase(""))
					shipFee = Double.parseDouble(products.get(index).shipFee.toString());
				else
					shipFee = 0.0;
			}
            
            // Adding is skipped when the code is already in the cart. A NullPointerException while
            // scanning is swallowed, and the item is treated as not in the cart.
            if(btnAddToCart.getTag().equals("unchecked")){
            	boolean inCart = false;
            	try {
            		for(int i=0;i<ShopObject.title.size();i++){
            			if(code.equals(ShopObject.code.get(i))){
            				Toast.makeText(getApplicationContext(), "Item is already in your cart", Toast.LENGTH_SHORT).show();
            				inCart = true;
            				Log.d("IN CART", "TRUE");
            			}
            		}
            	}
            	catch(NullPointerException e) {
            		// do nothing
            	}
            	
            	if(inCart == false) {
            		Log.d("IN CART", "FALSE");
            		btnAddToCart.setImageResource(R.drawable.addtocart1);
                    btnAddToCart.setTag("checked");
                    ShopObject.Add(parentCategoryId, prodCategoryName, prodCategory, code, title, bv, rsp, 1, price, shipFee , 
                    		imagefn, repeatCategoryID, repeatDescription, repeatPrice, 0, prodCategory, "Regular");
            	}
            } else if(btnAddToCart.getTag().equals("checked")){
                btnAddToCart.setImageResource(R.drawable.addtocart2);
                btnAddToCart.setTag("unchecked");
                // Removes every entry with this code; i is decremented after each removal so the
                // entry that slid into that index is also checked.
                for(int i=0;i<ShopObject.title.size();i++){
                	if(code.equals(ShopObject.code.get(i))){
                		ShopObject.Remove(i);
                		i--;
                	}
                }
            }
            // Recounts units after the change so the header counter matches the cart.
            int qty = 0;
            for(int i=0; i<ShopObject.code.size(); i++){
            	qty = qty + ShopObject.qty.get(i);
            }
            totalCartItems.setText(String.valueOf(qty));
            // The member's order file keeps the cart for the next login.
            CreateXML.createXML(UserObject.irid);
        }
    }
    
    /**
     * First of two chained requests: sets the price-list attributes on the shared gateway, marks
     * step 8, and polls with runnableCategory.
     */
    private void getSubCategoryList(String nameParent, String bvType, String category_id) {
        category = 8;
        progress = ProgressDialog.show(ProductListActivity.this, "", "Loading");
        gateway.setPriceListAttribute(nameParent, bvType, category_id);
        gateway.setMethod(67, ProductListActivity.this);
        new Thread(gateway).start();
        runHandler.post(runnableCategory);
    }
    
    /**
     * Second request, step 9; only reached after step 8 succeeds.
     */
    private void getNoteDisplay() {
        category = 9;
        progress = ProgressDialog.show(ProductListActivity.this, "", "Loading");
        gateway.setMethod(297, ProductListActivity.this);
        new Thread(gateway).start();
        runHandler.post(runnableCategory);  
    }

    /**
     * Polls until gateway.done, dismissing the dialog before checking the outcome. On failure the
     * chain stops and a timeout closes the app through ExtUtil.
     */
    private Runnable runnableCategory = new Runnable() {   
        public void run() {
            if (gateway.done) {
                progress.dismiss();
                if (gateway.success) {
            		// Step 8 success starts step 9, which reuses this same Runnable.
            		if(category == 8){
                		getNoteDisplay();
            		} else if(category == 9){
            			// Leaving for the category screen empties the cart, then this activity
            			// finishes so it is not left on the back stack.
            			ShopObject.RemoveAll();
                		Intent i = new Intent(ProductListActivity.this, ProductSubCategoryActivity.class);
                		i.putExtra("header", "Products Categories");
                		startActivity(i);
                		finish();
            		}
                } else {
                	if(gateway.errorMessage.contains("Application has timed out")){
                		ExtUtil.showMessageWithCloseApp(gateway.errorMessage, ProductListActivity.this).show();                        		
                	} else {
                		ExtUtil.showMessage(gateway.errorMessage, ProductListActivity.this).show();                    		
                	}
                }
            } else {
                runHandler.post(runnableCategory);
            }
        }
    };
    
    /**
     * If the sub-category screen reports its BV/RSP note as shown, this activity just closes;
     * otherwise it reloads the categories through the two-step request chain.
     */
    private void getProductCategories() {
		if (ProductSubCategoryActivity.isBVRSPNoteShow)
			finish();
		else
		{
			ProductCategoryActivity.bvType = "Merged";
			// The third argument, category_id, receives the "Merged" value just stored in the
			// shared bvType.
			getSubCategoryList("", "ByProductLine", ProductCategoryActivity.bvType);
		}
    }
    
    /**
     * Back goes through the same path as the on-screen back button instead of just closing the
     * activity.
     */
    @Override
    public void onBackPressed() {       
    	getProductCategories(); 
    }

	@Override
	public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		Log.i("VCON", "FIRST VISIBLE ITEM: " + String.valueOf(firstVisibleItem));
        Log.i("VCON", "VISIBLE ITEM COUNT: " + String.valueOf(visibleItemCount));
        Log.i("VCON", "TOTAL ITEM COUNT: " + String.valueOf(totalItemCount));
		
		// True when the last visible row is the last displayed row. With 10 displayed, first
		// visible 6 and 4 visible, 6 + 4 = 10 triggers a load if products holds more.
		boolean loadMore = firstVisibleItem + visibleItemCount == productsDisplay.size();

		if (loadMore && products.size() > productsDisplay.size() && productsDisplay.size()>0) {
			final Handler handler = new Handler();
            new Thread(new Runnable(){

              @Override 
              public void run(){
                // Caps the page at the product count: with 10 shown and 25 total, rows 10 to 19
                // are added; with 10 shown and 14 total, rows 10 to 13.
                int lastIndex = productsDisplay.size() + numberOfRowsAdded ;
                int total = products.size();
                if(total<lastIndex)
                	lastIndex = total;
                for(int i = productsDisplay.size();i<products.size();i++){
                	if(i<lastIndex) {
               		 productsDisplay.add(products.get(i));
               		 // Each added row gets a placeholder bitmap decoded from no_image, kept in the
               		 // adapter's myCurrentBitmap list alongside the rows.
               		 BitmapDrawable bd = new BitmapDrawable(getResources(), 
  				    	        decodeSampledBitmapFromResource(
  				    	        	getResources(), R.drawable.no_image, 50, 50));
  					    	adapter.myCurrentBitmap.add(bd.getBitmap());
                   	}
                	if(i>=lastIndex) {
                		break;
                	}
                }
                 // The adapter refresh and the spinner change go through runOnUiThread, since this
                 // code runs on the worker thread.
                 ProductListActivity.this.runOnUiThread(new Runnable() {

                     @Override
                     public void run() {
                       adapter.notifyDataSetChanged();
                       productList.invalidateViews();
                       prog.setVisibility(View.GONE);
                     }
                   });
              }
            }).start();

          }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
