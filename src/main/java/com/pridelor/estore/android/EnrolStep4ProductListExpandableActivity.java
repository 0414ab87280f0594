/*
 * Shows the enrolment product catalogue as an expandable list of categories, lets the user tick
 * products into the shared ShopObject cart, and then drives the checkout or skip steps. Every
 * server call goes through the GatewayClass singleton in the same way: a request method sets the
 * category step code and the gateway method, runs the gateway on a new thread, and posts runnable
 * to poll. When the gateway reports done, runnable switches on category and either updates the
 * list or starts the next request, which chains calls such as 5 → 6 → 7. Loaded products live in
 * static lists of EnrolStep4ProductListActivity, and row counts and bitmaps live in static fields
 * of ExpandableListAdapter. The screen, the adapter and the gateway all read and write these
 * shared statics.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pridelor.estore.objects.ProductsObject;
import com.pridelor.estore.objects.ShopObject;
import com.pridelor.estore.utilities.AuthImageDownloader;
import com.pridelor.estore.utilities.ExtUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the click listener for the back, skip, cart and terms views, and as an
 * item-click listener that opens ProductActivity for a tapped position.
 */
public class EnrolStep4ProductListExpandableActivity extends Activity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static, so other activities can reach it. onItemClick and addToCart index into products by
     * list position.
     */
    public static ListView productList;
    public static List<ProductsObject> products;
    ExpandableListView expListView;
    ExpandableListAdapter listAdapter;
    HashMap<String, List<String>> listDataChild;
    List<String> listDataHeader;
    ImageView btnAddToCart;
    Button btnSearch;
    Button btnSkip, btnSkipBottom, myCartBtn, myCartBtnBottom;
    public static TextView totalCartItems;
    /**
     * Running total of the full prices of ticked products: it grows when a row is ticked and
     * shrinks when the row is unticked. It is reset to 0 in onCreate and when the skip flow
     * reaches step 25.
     */
    public static Double prodPrice = 0.00;

    CheckBox chkFirstClause;
    CheckBox chkTerms;
    TextView tvTerms;

    public static ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptions;
    private ImageLoaderConfiguration.Builder builder;
    private ImageLoaderConfiguration imageLoaderConfiguration;
    String stat;
    TextView title, price, BV, rsp;
    /**
     * Static flag set by the skip buttons, or by the cart button while it reads "Skip". It changes
     * the branches taken in steps 7, 25 and 33, makes onResume empty the cart, and is cleared at
     * the end of onResume.
     */
    public static boolean isSkip = false;

    /**
     * Index of the category group that is currently open. Step 2 sets it to -1 once categories
     * load, so the first tap on any group, group 0 included, differs from it and triggers a
     * product load.
     */
    public static int selectedIndex = 0;
    public static int lastSelectedIndex;

    /**
     * onResume keeps the two checkbox states only while this is true, then always sets it back to
     * false.
     */
    public static boolean isTermsView = false;
    public static List<Bitmap> thumbs;
    public static EnrolStep4ProductListAdapter adapter;

    /**
     * Static order string built by fillOrderlist from the cart just before the terms request and
     * before checkout starts.
     */
    public static String orderlist;

    /**
     * Decodes a drawable in two passes so that a large image is never loaded at full size. The
     * first pass reads only the dimensions, and the second decodes using the sample size picked
     * from them.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                         int reqWidth, int reqHeight) {

        BitmapFactory.Options options = new BitmapFactory.Options();

        // First pass only reads the image size
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // The sample size must be computed between the two passes because it needs outWidth and
        // outHeight, which the bounds-only pass fills in.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        Bitmap myBitmap = BitmapFactory.decodeResource(res, resId, options);

        return myBitmap;
    }

    /**
     * Returns the power-of-two shrink factor for decoding. Example: a 400x300 image with a 50x50
     * target gives halves of 200 and 150. Factors 2 and 4 pass the test, and at 8 the height check
     * fails (150/8 = 18), so 4 is returned and the image decodes at 100x75. An image already
     * within the target returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Largest power of two that keeps both sides above the requested size
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Opens the shopping cart screen. myCart posts it to the main-thread handler.
     */
    public Runnable runnableMyCart = new Runnable() {
        public void run() {
            Intent i = new Intent(
                    EnrolStep4ProductListExpandableActivity.this,
                    ShoppingCartActivity.class);
            startActivity(i);
        }
    };

    private ProgressDialog progress;
    /**
     * Step code read by runnable to decide what to do once the gateway finishes. There is only one
     * field, so each request overwrites it, and only one chain can be tracked at a time.
     */
    int category;

    /**
     * Set true when a product fetch completes in step 3. onResume redraws and re-expands the list
     * only after that.
     */
    boolean isGetProductFinished = false;
    /**
     * Shared singleton that holds both the request inputs (mode, keyword, category id, selected
     * options) and the results (category names and ids, delivery options, totals), plus the done,
     * success and errorMessage flags that runnable polls.
     */
    private GatewayClass gateway = GatewayClass.getInstance();
    private Handler runHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enrol_step4_product_list_expandable_layout);

        // A stored CURRENCY of "NULL" (the lookup default) means nothing was saved, so the
        // currency chosen in step 1 is used. Otherwise the saved code wins.
        if (getSharedPreferences("PREFERENCES", MODE_PRIVATE).getString("CURRENCY", "NULL").equals("NULL")) {
            gateway.enrolCurrency = EnrolStep1Activity.G_CURRENCY;
        } else {
            gateway.enrolCurrency = getSharedPreferences("PREFERENCES", MODE_PRIVATE).getString("CURRENCY", "USD");
        }

        // The image loader is a process-wide instance, and it is initialised here with an
        // authenticated downloader and a no_image placeholder that is shown while loading and on
        // failure, with memory and disk caching.
        imageLoader = ImageLoader.getInstance();

        displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(
                true).cacheOnDisk(true).showImageOnFail(R.drawable.no_image)
                .showImageOnLoading(R.drawable.no_image).build();

        builder = new ImageLoaderConfiguration.Builder(this);
        builder.imageDownloader(new AuthImageDownloader(this, 1000, 1000));
        builder.defaultDisplayImageOptions(displayImageOptions);
        imageLoaderConfiguration = builder.build();
        imageLoader.init(imageLoaderConfiguration);

        expListView = (ExpandableListView) findViewById(R.id.productlist);
        isTermsView = false;


        // Each visit to this screen starts from an empty cart, a zero total and fresh product,
        // display and thumbnail lists, all shared with EnrolStep4ProductListActivity and the
        // adapter.
        ShopObject.RemoveAll();
        prodPrice = 0.00;

        EnrolStep4ProductListActivity.products = new ArrayList<ProductsObject>();
        EnrolStep4ProductListActivity.productsDisplay = new ArrayList<ProductsObject>();
        EnrolStep4ProductListActivity.thumbs = new ArrayList<Bitmap>();

        chkFirstClause = (CheckBox) findViewById(R.id.chkFirstClause);
        chkTerms = (CheckBox) findViewById(R.id.chkTerms);

        chkTerms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (chkTerms.isChecked()) {
                }
            }

        });

        chkFirstClause.setText("Yes, I am buying the product(s) of my own free will for the reason of the product(s) benefits. This purchase is not a financial burden to me");
        chkTerms.setText("I have read and agreed to the ");
        // The consent checkboxes stay hidden until the cart holds something. The child-click
        // handler and onResume show them again.
        chkFirstClause.setVisibility(View.GONE);
        chkTerms.setVisibility(View.GONE);

        // Browsing by category uses the "ByProductLine" mode with no keyword. The keyword search
        // switches the gateway to "Merged".
        gateway.enrolProductMode = "ByProductLine";
        gateway.enrolProductSearchKeyword = "";

        // Starts the category load. The result is handled later on the main thread by runnable, so
        // the listeners and widgets below are set up before any category arrives.
        getCategory();

        tvTerms = (TextView) findViewById(R.id.tvTerms);
        tvTerms.setOnClickListener(this);
        tvTerms.setVisibility(View.INVISIBLE);

        // Tapping a group other than the open one rebuilds the adapter and loads that category's
        // products. It returns true so that the list does not toggle the group itself; the load
        // result expands it. Tapping the open group returns false and leaves the default expand or
        // collapse.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                lastSelectedIndex = selectedIndex;

                // Opening another category rebuilds the list and loads its products
                if (groupPosition != selectedIndex) {

                    // Every category name maps to the same child list, one string index per
                    // product currently displayed. Example: 5 products on screen give "0".."4"
                    // under every header and a totalSize of 5.
                    listDataChild = new HashMap<String, List<String>>();
                    List<String> childValue1 = new ArrayList<String>();

                    for (int x = 0; x < EnrolStep4ProductListActivity.productsDisplay
                            .size(); x++) {
                        childValue1.add(String.valueOf(x));
                    }

                    for (int i = 0; i < gateway.enrolCategoryDescription
                            .size(); i++) {
                        listDataChild.put(
                                gateway.enrolCategoryDescription.get(i),
                                childValue1);
                    }
                    // selectedIndex is -1 only before any category has been opened. Group 0's
                    // entry is used then, and it has the same size because all entries share one
                    // list.
                    if (selectedIndex == -1) {
                        ExpandableListAdapter.totalSize = listDataChild.get(
                                gateway.enrolCategoryDescription.get(0)).size();
                    } else {
                        ExpandableListAdapter.totalSize = listDataChild.get(
                                gateway.enrolCategoryDescription
                                        .get(selectedIndex)).size();
                    }
                    ExpandableListAdapter.totalProdSize = new ArrayList<Bitmap>();
                    Log.d("TOTAL CHILD DATE",
                            String.valueOf(ExpandableListAdapter.totalSize));
                    // One downsampled 50x50 placeholder bitmap per child row, so that the rows can
                    // draw before real thumbnails exist.
                    for (int i = 0; i < ExpandableListAdapter.totalSize; i++) {
                        Resources res = getResources();
                        BitmapDrawable bd = new BitmapDrawable(res,
                                decodeSampledBitmapFromResource(
                                        getResources(), R.drawable.no_image, 50,
                                        50));
                        ExpandableListAdapter.totalProdSize.add(bd.getBitmap());
                    }

                    listAdapter = new ExpandableListAdapter(
                            EnrolStep4ProductListExpandableActivity.this,
                            gateway.enrolCategoryDescription, listDataChild,
                            false);

                    expListView.setAdapter(listAdapter);

                    // The previous and tapped groups are collapsed, and the selection is updated
                    // before getProductList, because the cached branch and step 3 both read
                    // selectedIndex to choose the group to expand.
                    expListView.collapseGroup(selectedIndex);

                    expListView.collapseGroup(groupPosition);
                    selectedIndex = groupPosition;
                    ExpandableListAdapter.counterImage = 0;
                    gateway.enrolProductMode = "ByProductLine";
                    gateway.enrolProductSearchKeyword = "";
                    // enrolCategoryId is indexed like enrolCategoryDescription, so the group
                    // position picks the id of the tapped category.
                    getProductList(gateway.enrolCategoryId.get(groupPosition));
                    EnrolStep4ProductListActivity.thumbs = new ArrayList<Bitmap>();
                    return true;
                }
                return false;
            }
        });
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
        // childPosition indexes productsDisplay directly, since every group shares that one list.
        // Ticking toggles the row's cart state and returns false.
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                Log.d("View v", v.toString());
                lastSelected = childPosition;
                int index = childPosition;
                int i = index - expListView.getFirstVisiblePosition();

                // Any product whose name contains "travel shield", ignoring case, cannot be bought
                // here. A message is shown and the cart is left untouched.
                if (EnrolStep4ProductListActivity.productsDisplay.get(index).prodName.toString().toLowerCase().contains("travel shield")) {
                    ExtUtil.showMessage("Please purchase " + EnrolStep4ProductListActivity.productsDisplay.get(index).prodName.toString() + " via your Virtual Office eStore.", EnrolStep4ProductListExpandableActivity.this).show();
                } else {
                    // Only products whose isTNA is "0" can be toggled. A tap on any other product
                    // does nothing.
                    if (EnrolStep4ProductListActivity.productsDisplay.get(index).isTNA.toString().equalsIgnoreCase("0")) {
                        Log.d("INDEX", String.valueOf(index));
                        btnAddToCart = (ImageView) v
                                .findViewById(R.id.btnAddToCart);
                        String prodCategory = EnrolStep4ProductListActivity.productsDisplay.get(index).prodCategory.toString();
                        String prodCategoryName = EnrolStep4ProductListActivity.productsDisplay.get(index).parentCategoryName.toString();
                        String code = EnrolStep4ProductListActivity.productsDisplay.get(index).prodCode.toString();
                        String title = EnrolStep4ProductListActivity.productsDisplay.get(index).prodName.toString();
                        String imagefn = EnrolStep4ProductListActivity.productsDisplay.get(index).imageFileName.toString();
                        // bv and rsp must be whole-number strings and fullPrice a decimal string.
                        // Any other value makes the parse throw NumberFormatException inside this
                        // handler.
                        int bv = Integer.parseInt(EnrolStep4ProductListActivity.productsDisplay.get(index).bv.toString());
                        int rsp = Integer.parseInt(EnrolStep4ProductListActivity.productsDisplay.get(index).rsp.toString());
                        Double price = Double.parseDouble(EnrolStep4ProductListActivity.productsDisplay.get(index).fullPrice.toString());
                        Double shipFee = 0.00;
                        // An empty ship fee string counts as 0.00.
                        if (!EnrolStep4ProductListActivity.productsDisplay.get(index).shipFee.toString().equalsIgnoreCase("")) {
                            shipFee = Double.parseDouble(EnrolStep4ProductListActivity.productsDisplay.get(index).shipFee.toString());
                        }

                        // The cart button's tag holds its checked state
                        if (btnAddToCart.getTag().equals("unchecked")) {
                            btnAddToCart.setImageResource(R.drawable.addtocart1);
                            btnAddToCart.setTag("checked");
                            ShopObject.Add(ProductCategoryActivity.bvType, prodCategoryName, prodCategory, code, title, bv, rsp, 1, price, shipFee, imagefn, "", "", "", 0, "", "");
                            prodPrice += price;
                        } else if (btnAddToCart.getTag().equals("checked")) {
                            btnAddToCart.setImageResource(R.drawable.addtocart2);
                            btnAddToCart.setTag("unchecked");
                            // ShopObject's lists are indexed together. After Remove(x), x is
                            // stepped back so the entry that slid into slot x is checked too,
                            // which removes duplicates of the same code as well.
                            for (int x = 0; x < ShopObject.title.size(); x++) {
                                if (code.equals(ShopObject.code.get(x))) {
                                    ShopObject.Remove(x);
                                    x--;
                                }
                            }
                            prodPrice -= price;
                        }
                        // The badge shows the summed quantities rather than the number of entries.
                        // Example: entries with quantities 1 and 2 show 3.
                        int qty = 0;
                        for (int x = 0; x < ShopObject.code.size(); x++) {
                            qty += ShopObject.qty.get(x);
                        }
                        totalCartItems.setText(String.valueOf(qty));
                        // The cart's emptiness decides the button labels and stat, which onClick
                        // reads: a non-empty cart shows "Checkout", the skip buttons and the
                        // consent widgets; an empty cart shows "Skip" and hides them.
                        if (ShopObject.code.size() > 0) {
                            btnSkip.setVisibility(View.VISIBLE);
                            btnSkipBottom.setVisibility(View.VISIBLE);
                            myCartBtn.setText("Checkout");
                            myCartBtnBottom.setText("Checkout");
                            stat = "checkout";

                            chkFirstClause.setVisibility(View.VISIBLE);
                            chkTerms.setVisibility(View.VISIBLE);
                            tvTerms.setVisibility(View.VISIBLE);
                        } else {
                            btnSkip.setVisibility(View.GONE);
                            btnSkipBottom.setVisibility(View.GONE);
                            myCartBtn.setText("Skip");
                            myCartBtnBottom.setText("Skip");
                            stat = "skip";

                            chkFirstClause.setVisibility(View.GONE);
                            chkTerms.setVisibility(View.GONE);
                            tvTerms.setVisibility(View.GONE);
                        }
                        // Whenever exactly one entry remains, the terms box is unticked, so
                        // consent has to be given again.
                        if (ShopObject.code.size() == 1) {
                            chkTerms.setChecked(false);
                        }
                    }
                }
                return false;
            }
        });


        initWidg();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Onresumestep4", "Onresumestep4");
        // Coming back after a skip flow discards whatever the cart held before the buttons are
        // synced.
        if (isSkip) {
            ShopObject.RemoveAll();
        }

        if (ShopObject.code.size() > 0) {
            btnSkip.setVisibility(View.VISIBLE);
            btnSkipBottom.setVisibility(View.VISIBLE);
            myCartBtn.setText("Checkout");
            myCartBtnBottom.setText("Checkout");
            stat = "checkout";
            chkFirstClause.setVisibility(View.VISIBLE);
            chkTerms.setVisibility(View.VISIBLE);
            tvTerms.setVisibility(View.VISIBLE);
        } else {
            btnSkip.setVisibility(View.GONE);
            btnSkipBottom.setVisibility(View.GONE);
            myCartBtn.setText("Skip");
            myCartBtnBottom.setText("Skip");
            stat = "skip";
            chkFirstClause.setVisibility(View.GONE);
            chkTerms.setVisibility(View.GONE);
            tvTerms.setVisibility(View.GONE);
        }

        // The list is redrawn only once products have loaded. After a skip the adapter is also set
        // again so every row is rebuilt, and the open group is expanded again.
        if (isGetProductFinished) {
            if (isSkip) {
                expListView.setAdapter(listAdapter);
                expListView.invalidateViews();
                expListView.expandGroup(selectedIndex);
            } else {
                expListView.invalidateViews();
                expListView.expandGroup(selectedIndex);
            }
        }
        // Unless isTermsView was set, returning to this screen clears both consent boxes.
        if (!isTermsView) {
            chkFirstClause.setChecked(false);
            chkTerms.setChecked(false);
        }
        isTermsView = false;
        isSkip = false;
        // Flags set elsewhere on HomeActivity close this screen on resume when the app is
        // finishing or has timed out.
        if (HomeActivity.isFinish) {
            finish();
        }
        if (HomeActivity.isTimedOut) {
            finish();
        }
    }

    // Builds "code;qty;category" entries separated by "|"
    private void fillOrderlist() {
        orderlist = "";
        String delimeter = "|";
        for (int i = 0; i < ShopObject.code.size(); i++) {
            // The delimiter is blanked for the last entry, so there is no trailing bar. Example:
            // A1 qty 1 in category X and B2 qty 2 in category Y give "A1;1;X|B2;2;Y". An empty
            // cart leaves orderlist as "".
            if (i == ShopObject.code.size() - 1) delimeter = "";

            orderlist += ShopObject.code.get(i).toString()
                    + ";" + ShopObject.qty.get(i).toString() + ";" + ShopObject.category.get(i).toString() + delimeter;
        }
    }

    /**
     * Step 4 opens the terms screen when it succeeds. orderlist is refreshed first so it matches
     * the cart when the request starts.
     */
    private void getTerms() {
        category = 4;
        progress = ProgressDialog.show(this, "", "Loading", true);

        fillOrderlist();

        gateway.setMethod(132, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }

    /**
     * Entry point of the category load: step 1 chains to getCategoryList, and step 2 builds the
     * list. The dialog opened here stays up across both calls until step 2 dismisses it.
     */
    private void getCategory() {
        category = 1;
        progress = ProgressDialog.show(this, "", "Loading");
        gateway.setMethod(129, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }

    /**
     * Opens no dialog of its own and relies on the one opened by getCategory.
     */
    private void getCategoryList() {
        category = 2;
        gateway.setMethod(130, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }

    /**
     * Fetches products for catid from the gateway only when no loaded product has a
     * parentCategoryName equal to catid. Otherwise it filters the loaded products locally and
     * redraws without any request.
     */
    private void getProductList(String catid) {
        category = 3;

        ArrayList<String> prodCodes = new ArrayList<String>();
        for (int x = 0; x < EnrolStep4ProductListActivity.products.size(); x++) {
            prodCodes.add(EnrolStep4ProductListActivity.products.get(x).parentCategoryName);
        }
        Log.d("prodCodes", prodCodes.toString());
        // Only products of a category not loaded yet are fetched from the gateway
        if (!prodCodes.contains(catid)) {
            progress = ProgressDialog.show(this, "", "Loading");
            gateway.setEnrolCategoryId(catid);
            gateway.setMethod(131, this);
            new Thread(gateway).start();
            runHandler.post(runnable);

        } else {
            // The cached path copies each matching product into productsDisplay field by field.
            // The nine empty strings fill the remaining constructor slots.
            EnrolStep4ProductListActivity.productsDisplay.clear();

            for (int i = 0; i < EnrolStep4ProductListActivity.products.size(); i++) {
                if (EnrolStep4ProductListActivity.products.get(i).parentCategoryName.equalsIgnoreCase(catid)) {
                    EnrolStep4ProductListActivity.productsDisplay.add(new ProductsObject(EnrolStep4ProductListActivity.products.get(i).parentCategoryId, EnrolStep4ProductListActivity.products.get(i).prodCode, EnrolStep4ProductListActivity.products.get(i).prodCategory, EnrolStep4ProductListActivity.products.get(i).parentCategoryName, EnrolStep4ProductListActivity.products.get(i).prodName, EnrolStep4ProductListActivity.products.get(i).currency, EnrolStep4ProductListActivity.products.get(i).shipFee, EnrolStep4ProductListActivity.products.get(i).cuv, EnrolStep4ProductListActivity.products.get(i).quv, EnrolStep4ProductListActivity.products.get(i).bv, EnrolStep4ProductListActivity.products.get(i).imageFileName, EnrolStep4ProductListActivity.products.get(i).retailPrice, EnrolStep4ProductListActivity.products.get(i).retailShipFee, EnrolStep4ProductListActivity.products.get(i).fullPrice, EnrolStep4ProductListActivity.products.get(i).bigFileName, EnrolStep4ProductListActivity.products.get(i).rsp, EnrolStep4ProductListActivity.products.get(i).isTNA, EnrolStep4ProductListActivity.products.get(i).isPromo, EnrolStep4ProductListActivity.products.get(i).FPRFlag, EnrolStep4ProductListActivity.products.get(i).pickUpOnly, EnrolStep4ProductListActivity.products.get(i).parentCategoryType, EnrolStep4ProductListActivity.products.get(i).repeatCategoryID, EnrolStep4ProductListActivity.products.get(i).repeatDescription, EnrolStep4ProductListActivity.products.get(i).repeatPrice, "", "", "", "", "", "", "", "", "", EnrolStep4ProductListActivity.products.get(i).disclaimer));
                }
            }

            listDataChild = new HashMap<String, List<String>>();
            List<String> childValue1 = new ArrayList<String>();

            for (int x = 0; x < EnrolStep4ProductListActivity.productsDisplay
                    .size(); x++) {
                childValue1.add(String.valueOf(x));
            }

            for (int i = 0; i < gateway.enrolCategoryDescription
                    .size(); i++) {
                listDataChild.put(gateway.enrolCategoryDescription.get(i),
                        childValue1);
            }
            // Relies on selectedIndex already holding the tapped group, which the group-click
            // handler sets before calling this method.
            ExpandableListAdapter.totalSize = listDataChild.get(
                    gateway.enrolCategoryDescription.get(selectedIndex)).size();
            ExpandableListAdapter.totalProdSize = new ArrayList<Bitmap>();
            Log.d("TOTAL CHILD DATE",
                    String.valueOf(ExpandableListAdapter.totalSize));
            // Null entries give each row a bitmap slot while leaving the image unset.
            for (int i = 0; i < ExpandableListAdapter.totalSize; i++) {
                ExpandableListAdapter.totalProdSize.add(null);
            }
            ExpandableListAdapter.counterImage = 0;
            listAdapter = new ExpandableListAdapter(this,
                    gateway.enrolCategoryDescription, listDataChild, true);
            expListView.setAdapter(listAdapter);
            expListView.expandGroup(selectedIndex);

        }

    }

    /**
     * Starts the checkout chain: step 5 → getTotalPayable (6) → getConvertedAmount (7), which then
     * branches on isSkip.
     */
    private void generateOrderNo() {
        category = 5;
        progress = ProgressDialog.show(this, "", "Loading");
        gateway.setMethod(133, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }

    /**
     * Also called directly by the skip buttons, which open the dialog themselves and join the
     * chain at step 6.
     */
    private void getTotalPayable() {
        category = 6;
        gateway.setMethod(134, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }

    private void getConvertedAmount() {
        category = 7;
        gateway.setMethod(146, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }

    /**
     * Step 8 reads the returned delivery options to choose between the delivery-address and pickup
     * paths.
     */
    private void getDeliveryOptions() {
        category = 8;
        gateway.setMethod(135, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }

    private void getDeliveryAddress() {
        category = 9;
        gateway.setMethod(136, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }

    /**
     * Step 16 continues to the pickup options when pickup is offered, and otherwise to the payment
     * options.
     */
    private void getShippingFee() {
        category = 16;
        gateway.setMethod(137, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }

    private void getPickupOptions() {
        category = 17;
        gateway.setMethod(144, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }

    private void getPickupFee() {
        category = 18;
        gateway.setMethod(145, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }

    private void saveMembershipPaymentOption() {
        category = 19;
        gateway.setMethod(149, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }


    private void registrationConfirm() {
        category = 20;
        gateway.setMethod(151, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }

    private void saveTempOrder() {
        category = 21;
        gateway.setMethod(147, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }

    private void saveTempOrderPaymentOption() {
        category = 22;
        gateway.setMethod(150, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }

    private void purchaseConfirm() {
        category = 23;
        gateway.setMethod(256, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }

    private void getPurchaseTotalPayable() {
        category = 24;
        gateway.setMethod(257, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }

    private void getPaymentOption() {
        category = 25;
        gateway.setMethod(148, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }

    /**
     * Chooses the delivery option sent for the VAT request. The defaults are pickup code "0" and
     * the first delivery option. When pickup is offered and is the default, the first pickup code
     * and the last option named "pickup" are used instead. enrolDeliveryOption must hold at least
     * one entry, or get(0) throws.
     */
    public void computeVAT() {
        category = 33;
        gateway.enrolSelectedPickupCode = "0";
        gateway.enrolSelectedDeliveryOption = gateway.enrolDeliveryOption.get(0);
        if (isPickup && isPickupDefault) {
            gateway.enrolSelectedPickupCode = gateway.enrolPickupCode.get(0);
            for (int i = 0; i < gateway.enrolDeliveryOption.size(); i++) {
                if (gateway.enrolDeliveryOption.get(i).equalsIgnoreCase("pickup")) {
                    gateway.enrolSelectedDeliveryOption = gateway.enrolDeliveryOption.get(i);
                }
            }
        }
        gateway.setMethod(262, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }

    private void getCountries() {
        category = 32;
        gateway.setMethod(114, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }

    /**
     * Sends the same gateway method as getProductList, but under step 34, so that success opens
     * the search results screen instead of filling this list. The category id is passed as "".
     */
    private void getSearchProductList(String catid) {
        category = 34;

        progress = ProgressDialog.show(this, "", "Loading");
        gateway.setEnrolCategoryId(catid);
        gateway.setMethod(131, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }

    public void getBVMessage() {
        category = 35;
        gateway.setMethod(275, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }

    public void getProductNote() {
        category = 36;
        gateway.setMethod(296, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
    }

    /**
     * Filled in step 8 from the gateway's delivery options. isPickup and isPickupDefault later
     * steer step 16 and computeVAT.
     */
    boolean isPickup;
    boolean isDeliver;
    boolean isPickupDefault;
    boolean isDeliverDefault;


    // Polls until the gateway call is done, then runs the next step for the current category
    private Runnable runnable = new Runnable() {

        // On each pass it re-queues itself on the main handler until gateway.done is true. The
        // switch therefore always runs on the main thread and may touch views.
        public void run() {

            if (gateway.done) {
                if (gateway.success) {
                    switch (
                            category) {
                        case 1:
                            // Category headers arrive first (step 1). Their list is requested
                            // next, and the dialog stays open.
                            getCategoryList();
                            break;
                        case 2:
                            progress.dismiss();
                            selectedIndex = 0;
                            listDataChild = new HashMap<String, List<String>>();
                            List<String> childValueDummy = new ArrayList<String>();
                            // Gives each category one dummy child, so that headers can render
                            // before any products are loaded.
                            for (int x = 0; x < 1; x++) {
                                childValueDummy.add(String.valueOf(x));
                            }
                            for (int i = 0; i < gateway.enrolCategoryDescription
                                    .size(); i++) {
                                listDataChild
                                        .put(gateway.enrolCategoryDescription.get(i),
                                                childValueDummy);
                            }
                            ExpandableListAdapter.totalSize = listDataChild.get(
                                    gateway.enrolCategoryDescription
                                            .get(selectedIndex)).size();
                            ExpandableListAdapter.totalProdSize = new ArrayList<Bitmap>();
                            Log.d("TOTAL CHILD DATE", String.valueOf(ExpandableListAdapter.totalSize));
                            for (int i = 0; i < ExpandableListAdapter.totalSize; i++) {
                                ExpandableListAdapter.totalProdSize.add(BitmapFactory.decodeResource(getResources(), R.drawable.no_image));
                            }
                            listAdapter = new ExpandableListAdapter(
                                    EnrolStep4ProductListExpandableActivity.this,
                                    gateway.enrolCategoryDescription, listDataChild, false);
                            expListView.setAdapter(listAdapter);
                            // Set after the adapter is built, so that any group tap, including
                            // group 0, differs from it and triggers a load.
                            selectedIndex = -1;


                            // The note is shown every time the category list finishes loading.
                            String notedisplay = "All QNET products are assigned with Business Volume (BV) and Repeat Sales Points (RSP). BV is used to qualify Tracking Centres (TC) and calculate Step Commissions whilst RSP are used to earn commissions from the RSP Plan. You and your active referrer up to nine (9) levels will benefit from the RSP of your product purchases.";
                            ExtUtil.showMessage(notedisplay, EnrolStep4ProductListExpandableActivity.this).show();

                            break;
                        case 3:
                            progress.dismiss();
                            // Marks products as loaded, so that onResume may redraw and expand the
                            // list from now on.
                            isGetProductFinished = true;
                            listDataChild = new HashMap<String, List<String>>();
                            List<String> childValue = new ArrayList<String>();
                            Log.i("QNET separator", "productDisplay" + EnrolStep4ProductListActivity.productsDisplay.size());
                            // productsDisplay is read as it stands after the request. One child
                            // index is made per product, and the same list is shared by every
                            // header.
                            for (int x = 0; x < EnrolStep4ProductListActivity.productsDisplay
                                    .size(); x++) {
                                childValue.add(String.valueOf(x));
                            }
                            for (int i = 0; i < gateway.enrolCategoryDescription
                                    .size(); i++) {
                                listDataChild
                                        .put(gateway.enrolCategoryDescription.get(i),
                                                childValue);
                            }
                            ExpandableListAdapter.totalSize = listDataChild.get(
                                    gateway.enrolCategoryDescription
                                            .get(selectedIndex)).size();
                            ExpandableListAdapter.totalProdSize = new ArrayList<Bitmap>();
                            Log.d("TOTAL CHILD DATE", String.valueOf(ExpandableListAdapter.totalSize));
                            for (int i = 0; i < ExpandableListAdapter.totalSize; i++) {
                                ExpandableListAdapter.totalProdSize.add(null);
                            }
                            ExpandableListAdapter.counterImage = 0;
                            listAdapter = new ExpandableListAdapter(
                                    EnrolStep4ProductListExpandableActivity.this,
                                    gateway.enrolCategoryDescription, listDataChild, true);
                            expListView.setAdapter(listAdapter);
                            expListView.expandGroup(selectedIndex);
                            break;

                        case 4:
                            progress.dismiss();
                            Intent i3 = new Intent(
                                    EnrolStep4ProductListExpandableActivity.this,
                                    TermsConditionActivity.class);
                            startActivity(i3);
                            break;
                        case 5:
                            getTotalPayable();
                            break;
                        case 6:
                            getConvertedAmount();
                            break;
                        case 7:
                            // Example: skipping with enrolTotalAmount exactly "0" makes a new UUID
                            // and saves the membership payment option (19 → 20). Any other string,
                            // "0.00" included, goes to the payment options (25). A real checkout
                            // goes to the delivery options (8).
                            if (isSkip) {
                                if (gateway.enrolTotalAmount.equals("0")) {
                                    gateway.enrolUUID = ExtUtil.generateOwnUUID();
                                    saveMembershipPaymentOption();

                                } else {
                                    getPaymentOption();
                                }
                            } else {
                                getDeliveryOptions();
                            }
                            break;
                        case 8:
                            // The flags are rebuilt from the returned options. Delivery takes
                            // priority over pickup when both are offered.
                            isDeliver = false;
                            isPickup = false;
                            isPickupDefault = false;
                            for (int i = 0; i < gateway.enrolDeliveryOption.size(); i++) {
                                if (gateway.enrolDeliveryOption.get(i).equalsIgnoreCase("deliver")) {
                                    isDeliver = true;
                                    if (gateway.enrolDeliveryDefault.get(i).equalsIgnoreCase("true")) {
                                        isDeliverDefault = true;
                                    }
                                }
                                if (gateway.enrolDeliveryOption.get(i).equalsIgnoreCase("pickup")) {
                                    isPickup = true;
                                    if (gateway.enrolDeliveryDefault.get(i).equalsIgnoreCase("true")) {
                                        isPickupDefault = true;
                                    }
                                }
                            }
                            if (isDeliver) {
                                getDeliveryAddress();
                            } else if (isPickup) {
                                getPickupOptions();
                            }
                            break;
                        case 9:
                            getShippingFee();
                            break;
                        // After the shipping fee, the flow takes the pickup path if pickup was
                        // offered, and otherwise goes straight to the payment options.
                        case 16:
                            if (!isPickup) {
                                getPaymentOption();
                            } else {
                                getPickupOptions();
                            }
                            break;
                        case 17:
                            getPickupFee();
                            break;
                        case 18:
                            getPaymentOption();
                            break;
                        case 19:
                            registrationConfirm();
                            break;
                        case 20:
                            // Parsed as a number here, so "0" and "0.00" both count as zero and go
                            // to EnrolStep6Activity, closing this screen. Any other amount saves a
                            // temporary order (21 → 22 → 24 → 23).
                            if (Double.valueOf(gateway.enrolTotalAmount) == 0.00) {
                                Intent i4 = new Intent(getApplicationContext(),
                                        EnrolStep6Activity.class);
                                startActivity(i4);
                                finish();
                            } else {
                                saveTempOrder();
                            }
                            break;
                        case 21:
                            saveTempOrderPaymentOption();
                            break;
                        case 22:
                            getPurchaseTotalPayable();
                            break;
                        case 23:
                            progress.dismiss();
                            break;
                        case 24:
                            purchaseConfirm();
                            break;
                        case 25:
                            // A skip that reaches the payment options clears the cart, sets VAT to
                            // "0" and moves to step 5. A checkout continues to the countries (32),
                            // VAT (33) and BV message (35) before reaching the same screen.
                            if (isSkip) {
                                gateway.enrolVAT = "0";
                                prodPrice = 0.0;
                                ShopObject.RemoveAll();
                                progress.dismiss();
                                Intent i = new Intent(
                                        EnrolStep4ProductListExpandableActivity.this,
                                        EnrolStep5Activity.class);
                                startActivity(i);
                            } else {
                                getCountries();
                            }
                            break;
                        case 32:
                            computeVAT();
                            break;
                        case 33:
                            if (!isSkip) {
                                getBVMessage();
                            } else {
                                progress.dismiss();
                                Intent i = new Intent(
                                        EnrolStep4ProductListExpandableActivity.this,
                                        EnrolStep5Activity.class);
                                startActivity(i);
                            }
                            break;
                        case 34:
                            progress.dismiss();
                            Intent iSearch = new Intent(
                                    EnrolStep4ProductListExpandableActivity.this,
                                    EnrolStep4SearchResultsProductListActivity.class);
                            startActivity(iSearch);
                            break;
                        case 35:
                            progress.dismiss();
                            Intent iBV = new Intent(EnrolStep4ProductListExpandableActivity.this, EnrolStep5Activity.class);
                            startActivity(iBV);
                            break;

                        case 36:
                            progress.dismiss();
                            break;
                    }
                } else {
                    // On failure the dialog is closed. A message containing "Application has timed
                    // out" is shown as is, and any other "has timed out" message is replaced by
                    // that phrase; both use the dialog that ends enrolment. Other errors show the
                    // gateway message.
                    progress.dismiss();
                    if (gateway.errorMessage.contains("Application has timed out")) {
                        ExtUtil.showMessageWithFinishEnrol(gateway.errorMessage, EnrolStep4ProductListExpandableActivity.this).show();
                    } else if (gateway.errorMessage.contains("has timed out")) {
                        ExtUtil.showMessageWithFinishEnrol("Application has timed out.", EnrolStep4ProductListExpandableActivity.this).show();
                    } else {
                        ExtUtil.showMessage(gateway.errorMessage, EnrolStep4ProductListExpandableActivity.this).show();
                    }
                }
            } else {
                runHandler.post(runnable);
            }
        }
    };

    /**
     * Builds seven fixed headers and maps every gateway category name to the same three-entry
     * child list.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        // Adding header data
        listDataHeader.add("TOP PROMOTIONAL PRODUCTS");
        listDataHeader.add("HOT DEALS");
        listDataHeader.add("ENERGY");
        listDataHeader.add("NUTRITION");
        listDataHeader.add("PERSONAL CARE");
        listDataHeader.add("LUXURY & COLLECTIBLES");
        listDataHeader.add("HOLIDAYS");

        // Adding child data

        List<String> hotDeals = new ArrayList<String>();
        hotDeals.add("1");
        hotDeals.add("2");
        hotDeals.add("3");

        for (int i = 0; i < gateway.enrolCategoryDescription
                .size(); i++) {
            listDataChild
                    .put(gateway.enrolCategoryDescription.get(i),
                            hotDeals);
        }
    }

    /**
     * Wires the search, back, skip and cart buttons, then sets the button labels, stat and item
     * badge from the cart as it stands.
     */
    private void initWidg() {
        btnSearch = (Button) findViewById(R.id.keyword_search);
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String keyw = ((EditText) findViewById(R.id.keyword))
                        .getText().toString();
                // A non-empty keyword switches the gateway to the "Merged" mode with that keyword
                // and runs the search. An empty field only shows a prompt.
                if (!keyw.equalsIgnoreCase("")) {
                    if (keyw.equalsIgnoreCase("")) {
                        gateway.enrolProductMode = "ByProductLine";
                    } else {
                        gateway.enrolProductMode = "Merged";
                    }
                    gateway.enrolProductSearchKeyword = keyw;

                    getSearchProductList("");
                } else {
                    ExtUtil.showMessage("Please enter search keyword", EnrolStep4ProductListExpandableActivity.this).show();
                }
            }
        });

        EditText searchTxt = ((EditText) findViewById(R.id.keyword));
        searchTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The keyboard's search action hides the keyboard and does the same as the search
                // button. It returns true so the key is consumed, and other actions return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            v.getWindowToken(), 0);

                    String keyw = ((EditText) findViewById(R.id.keyword))
                            .getText().toString();
                    if (!keyw.equalsIgnoreCase("")) {
                        if (keyw.equalsIgnoreCase("")) {
                            gateway.enrolProductMode = "ByProductLine";
                        } else {
                            gateway.enrolProductMode = "Merged";
                        }
                        gateway.enrolProductSearchKeyword = keyw;

                        getSearchProductList("");
                    } else {
                        ExtUtil.showMessage("Please enter search keyword", EnrolStep4ProductListExpandableActivity.this).show();
                    }
                    return true;
                }
                return false;
            }

        });

        Button bckBtn = (Button) findViewById(R.id.bckBtn);
        bckBtn.setOnClickListener(this);

        btnSkip = (Button) findViewById(R.id.btnSkip);
        btnSkip.setOnClickListener(this);

        btnSkipBottom = (Button) findViewById(R.id.btnSkipBottom);
        btnSkipBottom.setOnClickListener(this);

        myCartBtnBottom = (Button) findViewById(R.id.myCartBtnBottom);
        myCartBtnBottom.setOnClickListener(this);

        myCartBtn = (Button) findViewById(R.id.myCartBtn);
        myCartBtn.setOnClickListener(this);
        // stat must be set here before any click, because onClick compares it, and calling
        // equalsIgnoreCase on a null stat would throw.
        if (ShopObject.code.size() > 0) {
            btnSkip.setVisibility(View.VISIBLE);
            btnSkipBottom.setVisibility(View.VISIBLE);
            myCartBtn.setText("Checkout");
            myCartBtnBottom.setText("Checkout");
            stat = "checkout";
        } else {
            btnSkip.setVisibility(View.GONE);
            btnSkipBottom.setVisibility(View.GONE);
            myCartBtn.setText("Skip");
            myCartBtnBottom.setText("Skip");
            stat = "skip";
        }

        totalCartItems = (TextView) findViewById(R.id.totalCartItems);
        int qty = 0;
        for (int i = 0; i < ShopObject.code.size(); i++) {
            qty += ShopObject.qty.get(i);
        }
        Log.d("qty", String.valueOf(qty));
        totalCartItems.setText(String.valueOf(qty));

    }

    public void showMessage() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("IMPORTANT REMINDER")
                .setMessage("Please be reminded that you shall be solely responsible for any possible customs duties, tariffs, import tax, VAT etc, payable upon arrival of the products at the country to which you instruct the products to be shipped. For further information please refer to the Terms & Conditions under Section 2.3.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }


    /**
     * Unlike showMessage, this reminder's OK button starts checkout: orderlist is built first, and
     * then the order-number request chain begins.
     */
    public void showImportanReminder() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("IMPORTANT REMINDER")
                .setMessage("Please be reminded that you shall be solely responsible for any possible customs duties, tariffs, import tax, VAT etc, payable upon arrival of the products at the country to which you instruct the products to be shipped. For further information please refer to the Terms & Conditions under Section 2.3.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        fillOrderlist();

                        generateOrderNo();
                    }
                })
                .show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bckBtn:
                cancelRegistration().show();
                break;
            case R.id.myCartBtnBottom:
            case R.id.myCartBtn:
                // In checkout state the cart must be non-empty and the terms box ticked before the
                // reminder opens. In skip state the button starts the skip flow at
                // getTotalPayable.
                if (stat.equalsIgnoreCase("checkout")) {
                    if (ShopObject.code.size() > 0) {
                        if (chkTerms.isChecked()) {
                            showImportanReminder();
                        } else if (!chkTerms.isChecked()) {
                            ExtUtil.showMessage("Please agree to the Terms and Conditions.", EnrolStep4ProductListExpandableActivity.this).show();
                        }
                    } else {
                        ExtUtil.showMessage("Please select a product.", this).show();
                    }

                    isSkip = false;
                } else {
                    isSkip = true;
                    progress = ProgressDialog.show(this, "", "Loading", true);
                    getTotalPayable();
                }
                break;

            case R.id.btnSkipBottom:
            case R.id.btnSkip:
                isSkip = true;
                progress = ProgressDialog.show(this, "", "Loading", true);
                getTotalPayable();
                break;

            case R.id.tvTerms:
                getTerms();
                break;
            default:
                break;
        }

    }

    int lastSelected;

    /**
     * Reads the header extra from the Intent that started this screen, and the image and name
     * fields of products at the tapped position.
     */
    @Override
    public void onItemClick(AdapterView<?> list, View view, int position,
                            long arg3) {
        Intent i = new Intent(this, ProductActivity.class);

        i.putExtra("thumbimg", products.get(position).imageFileName);
        i.putExtra("bigimg", products.get(position).bigFileName);
        i.putExtra("prodName", products.get(position).prodName);
        i.putExtra("btn", getIntent().getExtras().getString("header"));

        startActivity(i);
    }

    /**
     * Posts runnableMyCart to the main-thread handler from a short worker thread, so the cart
     * screen is started on the main thread.
     */
    public void myCart() {
        progress = ProgressDialog.show(this, "", "Loading", true);
        Thread thread = new Thread() {
            public void run() {
                runHandler.post(runnableMyCart);
                progress.dismiss();
            }
        };
        thread.start();
    }

    /**
     * Acts only while the cart is empty; otherwise it does nothing. The row is located by the
     * tapped view's list position, and its cart icon is found in the visible child at the offset
     * from the first visible position.
     */
    public void addToCart(View v) throws Exception {
        if (ShopObject.code.size() <= 0) {

            int index = expListView.getPositionForView(v);
            int chk = index - expListView.getFirstVisiblePosition();
            View childAt = expListView.getChildAt(chk);

            Log.d("INDEX", String.valueOf(index));

            // Applies the same rules as the child-click handler (the "travel shield" block, isTNA
            // "0", parse rules, the tag toggle) but indexes products, not productsDisplay.
            if (products.get(index).prodName.toString().toLowerCase().contains("travel shield")) {
                Log.d("TRAVELSHIELD", "THIS IS TRAVELSHIELD!");
                ExtUtil.showMessage("Please purchase " + products.get(index).prodName.toString() + " via your Virtual Office eStore.", EnrolStep4ProductListExpandableActivity.this).show();
            } else {
                Log.d("TRAVELSHIELD", "THIS IS NOT TRAVELSHIELD!");
                if (products.get(index).isTNA.toString().equalsIgnoreCase("0")) {

                    btnAddToCart = (ImageView) childAt.findViewById(R.id.btnAddToCart);
                    String prodCategory = products.get(index).prodCategory.toString();
                    String prodCategoryName = products.get(index).parentCategoryName.toString();
                    String code = products.get(index).prodCode.toString();
                    String title = products.get(index).prodName.toString();
                    String imagefn = products.get(index).imageFileName.toString();

                    int bv = Integer.parseInt(products.get(index).bv.toString());
                    int rsp = Integer.parseInt(products.get(index).rsp.toString());
                    Double price = Double.parseDouble(products.get(index).fullPrice.toString());

                    Double shipFee = 0.00;
                    if (!products.get(index).shipFee.toString().equalsIgnoreCase("")) {
                        shipFee = Double.parseDouble(products.get(index).shipFee.toString());
                    }

                    if (btnAddToCart.getTag().equals("unchecked")) {
                        btnAddToCart.setImageResource(R.drawable.addtocart1);
                        btnAddToCart.setTag("checked");
                        ShopObject.Add(ProductCategoryActivity.bvType, prodCategoryName, prodCategory, code, title, bv, rsp, 1, price, shipFee, imagefn, "", "", "", 0, "", "");
                        prodPrice += price;

                    } else if (btnAddToCart.getTag().equals("checked")) {
                        btnAddToCart.setImageResource(R.drawable.addtocart2);
                        btnAddToCart.setTag("unchecked");
                        for (int x = 0; x < ShopObject.title.size(); x++) {
                            if (code.equals(ShopObject.code.get(x))) {
                                ShopObject.Remove(x);
                                x--;
                            }
                        }
                        prodPrice -= price;
                    }

                    int qty = 0;
                    for (int x = 0; x < ShopObject.code.size(); x++) {
                        qty += ShopObject.qty.get(x);
                    }
                    totalCartItems.setText(String.valueOf(qty));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        cancelRegistration().show();
    }

    /**
     * A confirmation that cannot be dismissed by tapping outside. OK clears the saved state and
     * sign-up files by writing empty values, clears SplashActivity.currentState, returns to
     * HomeActivity with the stack above it cleared, and closes this screen.
     */
    private AlertDialog cancelRegistration() {
        AlertDialog.Builder bldr = new AlertDialog.Builder(this);
        bldr.setMessage("Are you sure you want to leave the Enrolment process?")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        saveCurrentState("");
                        saveSignupInformation("", "", "", "", "", "", "", "", "");
                        SplashActivity.currentState = "";
                        Intent i = new Intent(
                                EnrolStep4ProductListExpandableActivity.this,
                                HomeActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("timeout", false);
                        startActivity(i);
                        finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        return bldr.create();
    }

    /**
     * Writes status, mobile number, country, country code, mobile code and referrer id as six
     * newline-separated lines to "currentState". An existing file is rewritten only if its first
     * read returns at least one byte, so an existing empty file stays empty.
     */
    protected void saveCurrentState(String status) {
        try {
            FileInputStream fis = openFileInput("currentState");
            byte[] buff = new byte[1024];
            int readCount;
            try {
                readCount = fis.read(buff);
            } finally {
                fis.close();
            }
            // read returns -1 for an empty file, so only a file that already holds data is
            // rewritten.
            if (readCount > 0) {
                try {
                    String clear_content = "";
                    // Opening in MODE_PRIVATE without append truncates the file, so only the new
                    // content remains. Example: status "" makes the first line empty.
                    FileOutputStream fos = openFileOutput("currentState", MODE_PRIVATE);
                    fos.write(clear_content.getBytes());

                    StringBuilder content = new StringBuilder();
                    content.append(status);
                    content.append("\n");
                    content.append(EnrolStep1Activity.mobileNo);
                    content.append("\n");
                    content.append(EnrolStep1Activity.selectedCountry);
                    content.append("\n");
                    content.append(EnrolStep1Activity.selectedCountryCode);
                    content.append("\n");
                    content.append(EnrolStep1Activity.selectedMobileCode);
                    content.append("\n");
                    content.append(EnrolStep1Activity.ReferrerID);
                    fos.write(content.toString().getBytes());
                    Log.d("log", content.toString());
                    fos.close();
                } catch (IOException e) {
                    Log.e("IOException", e.getMessage());
                }
            }
        } catch (IOException e) {
            // No saved state yet: create the file
            StringBuilder content = new StringBuilder();
            content.append(status);
            content.append("\n");
            content.append(EnrolStep1Activity.mobileNo);
            content.append("\n");
            content.append(EnrolStep1Activity.selectedCountry);
            content.append("\n");
            content.append(EnrolStep1Activity.selectedCountryCode);
            content.append("\n");
            content.append(EnrolStep1Activity.selectedMobileCode);
            content.append("\n");
            content.append(EnrolStep1Activity.ReferrerID);
            try {
                FileOutputStream fos = openFileOutput("currentState", MODE_PRIVATE);
                fos.write(content.toString().getBytes());
                fos.close();
            } catch (IOException e1) {
            }
        }
    }

    /**
     * Writes the nine given values to "signupInfo", each followed by a newline. The first open
     * only tests whether the file exists. A missing file is created and the method returns; an
     * existing one is overwritten with the same layout.
     */
    protected void saveSignupInformation(String refID, String fname, String lname, String email, String country, String addressType, String placement, String address1, String address2) {
        try {
            // openFileInput throws FileNotFoundException, an IOException, when the file is
            // missing, which sends control to the create branch.
            openFileInput("signupInfo").close();
        } catch (IOException e) {
            // No saved sign-up info yet: create the file
            StringBuilder content = new StringBuilder();
            content.append(refID);
            content.append("\n");
            content.append(fname);
            content.append("\n");
            content.append(lname);
            content.append("\n");
            content.append(email);
            content.append("\n");
            content.append(country);
            content.append("\n");
            content.append(addressType);
            content.append("\n");
            content.append(placement);
            content.append("\n");
            content.append(address1);
            content.append("\n");
            content.append(address2);
            content.append("\n");

            try {
                FileOutputStream fos = openFileOutput(
                        "signupInfo", MODE_PRIVATE);
                fos.write(content.toString().getBytes());
                fos.close();
            } catch (IOException e1) {
            }
            return;
        }
        // Reached only when the file already exists. Any failure to write is caught and ignored,
        // so the caller gets no signal that the save did not happen.
        try {
            String clear_content = "";
            FileOutputStream fos = openFileOutput("signupInfo", MODE_PRIVATE);
            fos.write(clear_content.getBytes());

            StringBuilder content = new StringBuilder();
            content.append(refID);
            content.append("\n");
            content.append(fname);
            content.append("\n");
            content.append(lname);
            content.append("\n");
            content.append(email);
            content.append("\n");
            content.append(country);
            content.append("\n");
            content.append(addressType);
            content.append("\n");
            content.append(placement);
            content.append("\n");
            content.append(address1);
            content.append("\n");
            content.append(address2);
            content.append("\n");

            fos.write(content.toString().getBytes());
            Log.d("log", content.toString());

            fos.close();
        } catch (IOException e) {
        }
    }

}
