/*
 * Shows an enrolment product list in which each row's cart icon adds or removes that product in
 * the shared ShopObject cart, then drives a checkout or skip flow through a chain of gateway
 * calls. Each step stores a step number in category, points the shared GatewayClass at a method
 * number, runs it on a new thread and posts runnable. runnable polls gateway.done on the main
 * thread and, on success, picks the next step from category. The Skip and Checkout paths share
 * several steps and are told apart by the static isSkip flag of
 * EnrolStep4ProductListExpandableActivity. Button labels, stat and the terms controls are kept in
 * step with whether the cart holds any items.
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
import android.widget.CheckBox;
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

import java.util.List;

public class EnrolStep4SearchResultsProductListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{

	/**
	 * Rows shown in the list. addToCart reads this by list position, so its order must match the
	 * adapter's rows.
	 */
	public static List<ProductsObject> products;
	ImageView btnAddToCart;
	Button myCartBtn, myCartBtnBottom, btnSkip, btnSkipBottom;
	public static TextView totalCartItems;
	TextView title, rsp, price, BV;
	public static ListView productList;
	public static EnrolStep4SearchResultsProductListAdapter adapter;
	public static List<Bitmap> thumbs;
	/**
	 * Number of the gateway step now running. runnable switches on it to choose the next call, so
	 * it must be set before runnable is posted.
	 */
	int category;
	/**
	 * Set from the delivery options reply in step 8. isPickup later decides in step 16 whether
	 * pickup options are fetched before the payment option.
	 */
	boolean isDeliver;
	boolean isDeliverDefault;
	boolean isPickup;
	boolean isPickupDefault;
	private ProgressDialog progress;
	/**
	 * Opens the shopping cart screen. myCart posts it to runHandler so the activity is started
	 * from the main thread.
	 */
	public Runnable runnableMyCart = new Runnable()
	{
		public void run()
		{
			Intent i = new Intent(EnrolStep4SearchResultsProductListActivity.this, ShoppingCartActivity.class);
			startActivity(i);
		}
	};
	public static ImageLoader imageLoader;
	private DisplayImageOptions displayImageOptions;
	private ImageLoaderConfiguration.Builder builder;
	private ImageLoaderConfiguration imageLoaderConfiguration;

	/**
	 * Holds either "checkout" or "skip". It is set wherever the cart size is checked, and the cart
	 * buttons read it to choose between the terms check and the skip flow.
	 */
	String stat;
	CheckBox chkFirstClause;
	CheckBox chkTerms;
	TextView tvTerms;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.enrol_step4_search_result_product_list_layout);
		// Configures the shared image loader before initWidg builds the adapter. Images are cached
		// in memory and on disk, the no_image drawable shows while loading and on failure, and
		// AuthImageDownloader does the fetching.
		imageLoader = ImageLoader.getInstance();
		displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.no_image).showImageOnLoading(R.drawable.no_image).build();

		builder = new ImageLoaderConfiguration.Builder(this);
		builder.imageDownloader(new AuthImageDownloader(this, 1000, 1000));
		builder.defaultDisplayImageOptions(displayImageOptions);
		imageLoaderConfiguration = builder.build();
		imageLoader.init(imageLoaderConfiguration);
		initWidg();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.d("Onresumestep4", "Onresumestep4");

		// Returning after a skip clears the whole cart before the buttons are redrawn, so the
		// screen shows the empty-cart state.
		if (EnrolStep4ProductListExpandableActivity.isSkip)
		{
			ShopObject.RemoveAll();
		}

		// With items in the cart, the cart buttons read Checkout and the Skip buttons and terms
		// controls show. With none, the cart buttons themselves act as Skip and the terms controls
		// are hidden.
		if (ShopObject.code.size() > 0)
		{
			btnSkip.setVisibility(View.VISIBLE);
			btnSkipBottom.setVisibility(View.VISIBLE);
			myCartBtn.setText("Checkout");
			myCartBtnBottom.setText("Checkout");
			stat = "checkout";
			chkFirstClause.setVisibility(View.VISIBLE);
			chkTerms.setVisibility(View.VISIBLE);
			tvTerms.setVisibility(View.VISIBLE);
		}
		else
		{
			btnSkip.setVisibility(View.GONE);
			btnSkipBottom.setVisibility(View.GONE);
			myCartBtn.setText("Skip");
			myCartBtnBottom.setText("Skip");
			stat = "skip";
			chkFirstClause.setVisibility(View.GONE);
			chkTerms.setVisibility(View.GONE);
			tvTerms.setVisibility(View.GONE);
		}

		// The agreement boxes are unticked on every resume unless isTermsView was set. Resetting
		// the flag right after makes it apply to a single resume only.
		if (EnrolStep4ProductListExpandableActivity.isTermsView == false)
		{
			chkFirstClause.setChecked(false);
			chkTerms.setChecked(false);
		}
		EnrolStep4ProductListExpandableActivity.isTermsView = false;

		EnrolStep4ProductListExpandableActivity.isSkip = false;

		// Leaves this screen when the home screen has asked the flow to finish or the session has
		// timed out.
		if (HomeActivity.isFinish)
			finish();
		if (HomeActivity.isTimedOut)
			finish();
	}

	/**
	 * Finds and wires the views, sets the checkbox texts and attaches the adapter. It also applies
	 * the same cart-dependent visibility and labels as onResume, which sets stat before any click
	 * can read it.
	 */
	private void initWidg()
	{
		tvTerms = (TextView) findViewById(R.id.tvTerms);
		tvTerms.setOnClickListener(this);
		tvTerms.setVisibility(View.INVISIBLE);
		chkFirstClause = (CheckBox) findViewById(R.id.chkFirstClause);
		chkTerms = (CheckBox) findViewById(R.id.chkTerms);
		chkTerms.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (chkTerms.isChecked())
				{
				}
			}
		});
		chkFirstClause.setText("Yes, I am buying the product(s) of my own free will for the reason of the product(s) benefits. This purchase is not a financial burden to me");
		chkTerms.setText("I have read and agreed to the ");
		if (ShopObject.code.size() > 0)
		{
			chkFirstClause.setVisibility(View.VISIBLE);
			chkTerms.setVisibility(View.VISIBLE);
			tvTerms.setVisibility(View.VISIBLE);
		}
		else
		{
			chkFirstClause.setVisibility(View.GONE);
			chkTerms.setVisibility(View.GONE);
			tvTerms.setVisibility(View.GONE);
		}

		Button bckBtn = (Button) findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);

		productList = (ListView) findViewById(R.id.productlist);
		// The activity itself handles both row taps and button clicks.
		productList.setOnItemClickListener(this);

		adapter = new EnrolStep4SearchResultsProductListAdapter(this);

		productList.setAdapter(adapter);

		productList.setSelection(0);

		btnSkip = (Button) findViewById(R.id.btnSkip);
		btnSkip.setOnClickListener(this);

		btnSkipBottom = (Button) findViewById(R.id.btnSkipBottom);
		btnSkipBottom.setOnClickListener(this);

		myCartBtnBottom = (Button) findViewById(R.id.myCartBtnBottom);
		myCartBtnBottom.setOnClickListener(this);

		myCartBtn = (Button) findViewById(R.id.myCartBtn);
		myCartBtn.setOnClickListener(this);

		if (ShopObject.code.size() > 0)
		{
			btnSkip.setVisibility(View.VISIBLE);
			btnSkipBottom.setVisibility(View.VISIBLE);
			myCartBtn.setText("Checkout");
			myCartBtnBottom.setText("Checkout");
			stat = "checkout";
		}
		else
		{
			btnSkip.setVisibility(View.GONE);
			btnSkipBottom.setVisibility(View.GONE);
			myCartBtn.setText("Skip");
			myCartBtnBottom.setText("Skip");
			stat = "skip";
		}
	}

	/**
	 * Shows a one-button reminder about first-purchase pricing; pressing OK only closes it.
	 */
	public void showMessage()
	{
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("IMPORTANT REMINDER")
				.setMessage("Please note that if this is your First Purchase, the prices will be at RETAIL PRICE.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{

					}

				}).show();
	}

	/**
	 * Shown when Checkout is pressed with the terms box ticked. Pressing OK builds the order
	 * string and starts the gateway chain at step 5, so no checkout request is sent until the user
	 * confirms.
	 */
	public void showImportanReminder()
	{
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("IMPORTANT REMINDER")
				.setMessage("Please be reminded that you shall be solely responsible for any possible customs duties, tariffs, import tax, VAT etc, payable upon arrival of the products at the country to which you instruct the products to be shipped. For further information please refer to the Terms & Conditions under Section 2.3.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						fillOrderlist();
						generateOrderNo();
					}
				}).show();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.bckBtn:
				finish();
				break;

			case R.id.btnSkip:
			case R.id.btnSkipBottom:
				// Skip marks the flow as skipped before the chain starts. Step 7 then goes
				// straight to the payment option, and step 25 empties the cart and opens
				// EnrolStep5Activity.
				EnrolStep4ProductListExpandableActivity.isSkip = true;
				progress = ProgressDialog.show(EnrolStep4SearchResultsProductListActivity.this, "", "Loading", true);
				getTotalPayable();

			break;

			case R.id.tvTerms:
				getTerms();
				break;

			case R.id.myCartBtn:
			case R.id.myCartBtnBottom:
				if (stat.equalsIgnoreCase("checkout"))
				{
					if (ShopObject.code.size() > 0)
					{
						// Checkout needs a non-empty cart and a ticked terms box before the
						// reminder, and with it the order chain, is shown. Otherwise a message
						// tells the user what is missing.
						if (chkTerms.isChecked())
						{
							showImportanReminder();
						}
						else if (chkTerms.isChecked() == false)
							ExtUtil.showMessage("Please agree to the Terms and Conditions.", EnrolStep4SearchResultsProductListActivity.this).show();
					}
					else
					{
						ExtUtil.showMessage("Please select a product.", EnrolStep4SearchResultsProductListActivity.this).show();
					}
					// isSkip is cleared whether or not the checks passed, so a later chain started
					// from Checkout always takes the delivery path.
					EnrolStep4ProductListExpandableActivity.isSkip = false;
				}
				else
				{
					// When stat is "skip" (empty cart), the cart buttons behave exactly like Skip.
					EnrolStep4ProductListExpandableActivity.isSkip = true;

					progress = ProgressDialog.show(EnrolStep4SearchResultsProductListActivity.this, "", "Loading", true);

					getTotalPayable();

				}
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}

	public void myCart()
	{
		// Shows a progress dialog, then from a new thread posts runnableMyCart to runHandler so
		// ShoppingCartActivity is started on the main thread.
		progress = ProgressDialog.show(EnrolStep4SearchResultsProductListActivity.this, "", "Loading", true);
		new Thread()
		{
			@Override
			public void run()
			{
				runHandler.post(runnableMyCart);
				progress.dismiss();
			}
		}.start();
	}

	/**
	 * Receives the tapped row's cart icon. It toggles that product in ShopObject using the icon's
	 * tag, keeps prodPrice in step and refreshes the Skip/Checkout controls.
	 */
	public void addToCart(View v) throws Exception
	{
		int index = productList.getPositionForView(v);
		// ListView children exist only for visible rows, so the child index is the adapter
		// position minus the first visible position. For example, position 7 with position 5 at
		// the top is child 2.
		int chk = index - productList.getFirstVisiblePosition();
		btnAddToCart = (ImageView) productList.getChildAt(chk).findViewById(R.id.btnAddToCart);

		// This one product code is never added here; a message names it and points the user to
		// another store channel.
		if (products.get(index).prodCode.toString().equalsIgnoreCase("1410001023"))
		{
			ExtUtil.showMessage("Please purchase " + products.get(index).prodName.toString() + " via your Virtual Office eStore.", EnrolStep4SearchResultsProductListActivity.this).show();
		}
		else
		{
			String prodCategory = products.get(index).prodCategory.toString();
			String prodCategoryName = products.get(index).parentCategoryName.toString();
			String code = products.get(index).prodCode.toString();
			String title = products.get(index).prodName.toString();
			String imagefn = products.get(index).imageFileName.toString();
			// bv and rsp are parsed as integers and fullPrice as a double. A value that is not a
			// number throws, and the method passes that on to its caller.
			int bv = Integer.parseInt(products.get(index).bv.toString());
			int rsp = Integer.parseInt(products.get(index).rsp.toString());
			Double price = Double.parseDouble(products.get(index).fullPrice.toString());
			Double shipFee = 0.0;

			// The tag holds the row's state. "unchecked" adds one unit with zero shipping fee
			// under gateway.enrolBVType and adds the price to prodPrice. "checked" removes the
			// product and subtracts the price.
			if (btnAddToCart.getTag().equals("unchecked"))
			{
				btnAddToCart.setImageResource(R.drawable.addtocart1);
				btnAddToCart.setTag("checked");
				ShopObject.Add(gateway.enrolBVType, prodCategoryName, prodCategory, code, title, bv, rsp, 1, price, shipFee, imagefn, "", "", "", 0, "", "");
				EnrolStep4ProductListExpandableActivity.prodPrice = EnrolStep4ProductListExpandableActivity.prodPrice + price;
			}
			else if (btnAddToCart.getTag().equals("checked"))
			{
				btnAddToCart.setImageResource(R.drawable.addtocart2);
				btnAddToCart.setTag("unchecked");

				// Every cart entry with this code is removed. i is stepped back after each removal
				// because the next entry shifts into index i.
				for (int i = 0; i < ShopObject.title.size(); i++)
				{
					if (code.equals(ShopObject.code.get(i)))
					{
						ShopObject.Remove(i);
						i--;
					}
				}
				EnrolStep4ProductListExpandableActivity.prodPrice = EnrolStep4ProductListExpandableActivity.prodPrice - price;
			}

			int qty = 0;
			for (int i = 0; i < ShopObject.code.size(); i++)
			{
				qty += ShopObject.qty.get(i);
			}

			if (ShopObject.code.size() > 0)
			{
				btnSkip.setVisibility(View.VISIBLE);
				btnSkipBottom.setVisibility(View.VISIBLE);
				myCartBtn.setText("Checkout");
				myCartBtnBottom.setText("Checkout");
				stat = "checkout";
				chkFirstClause.setVisibility(View.VISIBLE);
				chkTerms.setVisibility(View.VISIBLE);
				tvTerms.setVisibility(View.VISIBLE);
			}
			else
			{
				btnSkip.setVisibility(View.GONE);
				btnSkipBottom.setVisibility(View.GONE);
				myCartBtn.setText("Skip");
				myCartBtnBottom.setText("Skip");
				stat = "skip";
				// Emptying the cart also unticks both agreement boxes, so they must be ticked
				// again once products are added.
				chkFirstClause.setChecked(false);
				chkTerms.setChecked(false);
				chkFirstClause.setVisibility(View.GONE);
				chkTerms.setVisibility(View.GONE);
				tvTerms.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Rebuilds orderlist from the cart as code;qty;category entries joined by "|" with no trailing
	 * separator. For example, two entries give "A;1;X|B;2;Y", and an empty cart gives an empty
	 * string.
	 */
	private void fillOrderlist()
	{
		EnrolStep4ProductListExpandableActivity.orderlist = "";
		String delimiter = "|";
		for (int i = 0; i < ShopObject.code.size(); i++)
		{
			if (i == ShopObject.code.size() - 1)
				delimiter = "";
			EnrolStep4ProductListExpandableActivity.orderlist = EnrolStep4ProductListExpandableActivity.orderlist + ShopObject.code.get(i).toString() + ";" + ShopObject.qty.get(i).toString() + ";" + ShopObject.category.get(i).toString() + delimiter;
		}

	}

	private GatewayClass gateway = GatewayClass.getInstance();
	/**
	 * Handler created with the activity. runnable is posted to it, so polling and every follow-up
	 * call run on the UI thread.
	 */
	private Handler runHandler = new Handler();
	// Polls until the gateway request is done, then continues the flow according to the current category
	private Runnable runnable = new Runnable()
	{
		public void run()
		{
			// While gateway.done is false, the runnable posts itself again with no delay, so the
			// check repeats until the background call finishes. It relies on the gateway thread
			// setting done and success.
			if (gateway.done)
			{
				// If successful, get the result from server
				if (gateway.success)
				{
					// Maps the finished step to the next one. Checkout runs 5, 6, 7, 8, then 9 and
					// 16 for delivery (followed by 17 and 18 when pickup is also offered) or 17
					// and 18 for pickup alone, then 25, 32, 33 and 35. Skip runs 6, 7 and 25.
					switch (category)
					{
						case 1:
						{
							getCategoryList();
						}
						break;

						case 3:
						{
							progress.dismiss();
						}
						break;

						case 4:
						{
							progress.dismiss();
							// The terms request of step 4 ends by opening the terms screen.
							Intent iTerms = new Intent(EnrolStep4SearchResultsProductListActivity.this, TermsConditionActivity.class);
							startActivity(iTerms);
						}
						break;

						case 5:
						{
							getTotalPayable();
						}
						break;

						case 6:
						{
							getConvertedAmount();
						}
						break;

						case 7:
						{
							if (EnrolStep4ProductListExpandableActivity.isSkip)
							{
								getPaymentOption();
							}
							else
							{
								getDeliveryOptions();
							}
						}
						break;

						case 8:
						{
							// The flags are recomputed from the reply. An option equal to
							// "deliver" sets isDeliver and one equal to "pickup" sets isPickup,
							// and a "true" default at the same index sets the matching default
							// flag. Delivery comes first when both are offered.
							isDeliver = false;
							isPickup = false;
							isPickupDefault = false;

							for (int i = 0; i < gateway.enrolDeliveryOption.size(); i++)
							{
								if (gateway.enrolDeliveryOption.get(i).equalsIgnoreCase("deliver"))
								{
									isDeliver = true;
									if (gateway.enrolDeliveryDefault.get(i).equalsIgnoreCase("true"))
									{
										isDeliverDefault = true;
									}
								}
								if (gateway.enrolDeliveryOption.get(i).equalsIgnoreCase("pickup"))
								{
									isPickup = true;
									if (gateway.enrolDeliveryDefault.get(i).equalsIgnoreCase("true"))
									{
										isPickupDefault = true;
									}
								}
							}
							if (isDeliver)
							{
								getDeliveryAddress();
							}
							else if (isPickup)
							{
								getPickupOptions();
							}

						}
						break;

						case 9:
						{
							getShippingFee();
						}
						break;

						case 16:
						{
							if (isPickup == false)
							{
								getPaymentOption();
							}
							else
							{
								getPickupOptions();
							}
						}
						break;

						case 17:
						{
							getPickupFee();
						}
						break;

						case 18:
						{
							getPaymentOption();
						}
						break;

						case 19:
						{
							registrationConfirm();
						}
						break;

						case 20:
						{
							// A zero total after registration confirmation skips saving a
							// temporary order and opens EnrolStep6Activity, closing this screen.
							// Otherwise the save-order chain 21, 22, 24, 23 runs.
							if (Double.valueOf(gateway.enrolTotalAmount) == 0)
							{
								Intent i = new Intent(getApplicationContext(), EnrolStep6Activity.class);
								startActivity(i);
								finish();
							}
							else
								saveTempOrder();

						}
						break;

						case 21:
						{
							saveTempOrderPaymentOption();
						}
						break;

						case 22:
						{
							getPurchaseTotalPayable();
						}
						break;

						case 23:
						{
							progress.dismiss();
						}
						break;

						case 24:
						{
							purchaseConfirm();
						}
						break;

						case 25:
						{
							if (EnrolStep4ProductListExpandableActivity.isSkip)
							{
								// In the skip flow, the VAT, the running price and the cart are
								// reset before moving on, so the next screen starts with no
								// products.
								gateway.enrolVAT = "0";
								EnrolStep4ProductListExpandableActivity.prodPrice = 0.0;
								ShopObject.RemoveAll();

								progress.dismiss();
								Intent i = new Intent(EnrolStep4SearchResultsProductListActivity.this, EnrolStep5Activity.class);
								startActivity(i);
							}
							else
								getCountries();
						}
						break;

						case 32:
						{
							computeVAT();
						}
						break;

						case 33:
						{
							if (!EnrolStep4ProductListExpandableActivity.isSkip)
								getBVMessage();
							else
							{
								progress.dismiss();
								Intent i = new Intent(EnrolStep4SearchResultsProductListActivity.this, EnrolStep5Activity.class);
								startActivity(i);
							}
						}
						break;

						// Get Product List
						case 34:
						{
							progress.dismiss();
							// Step 34 opens a new instance of this same screen.
							Intent iSearch = new Intent(EnrolStep4SearchResultsProductListActivity.this, EnrolStep4SearchResultsProductListActivity.class);
							startActivity(iSearch);
						}
						break;

						case 35:
						{
							progress.dismiss();
							Intent iBV = new Intent(EnrolStep4SearchResultsProductListActivity.this, EnrolStep5Activity.class);
							startActivity(iBV);
						}
						break;

						default:
							break;
					}
				}
				// If not successful, shows error message from the server
				else
				{
					progress.dismiss();
					// A reply containing "Application has timed out" is shown as it is. One
					// containing only "has timed out" is shown as "Application has timed out.",
					// and both go through the dialog that finishes enrolment. The narrower test
					// must come first; any other error gets a plain message dialog.
					if (gateway.errorMessage.contains("Application has timed out"))
					{
						ExtUtil.showMessageWithFinishEnrol(gateway.errorMessage, EnrolStep4SearchResultsProductListActivity.this).show();
					}
					else if (gateway.errorMessage.contains("has timed out"))
					{
						ExtUtil.showMessageWithFinishEnrol("Application has timed out.", EnrolStep4SearchResultsProductListActivity.this).show();
					}
					else
					{
						ExtUtil.showMessage(gateway.errorMessage, EnrolStep4SearchResultsProductListActivity.this).show();
					}
				}
			}
			else
			{
				runHandler.post(runnable);
			}
		}
	};

	/**
	 * Starts a chain at step 1 and opens the progress dialog that following steps leave showing;
	 * on success runnable moves to step 2.
	 */
	private void getCategory()
	{
		category = 1;
		progress = ProgressDialog.show(EnrolStep4SearchResultsProductListActivity.this, "", "Loading");

		gateway.setMethod(129, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	/**
	 * Step 2 has no case in runnable, so nothing follows it on success.
	 */
	private void getCategoryList()
	{
		category = 2;

		gateway.setMethod(130, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	/**
	 * First checkout request, run after the reminder's OK. On success runnable continues with
	 * getTotalPayable.
	 */
	private void generateOrderNo()
	{
		category = 5;
		progress = ProgressDialog.show(EnrolStep4SearchResultsProductListActivity.this, "", "Loading");

		gateway.setMethod(133, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	/**
	 * Start of the skip flow and second step of checkout. The caller opens the progress dialog.
	 */
	private void getTotalPayable()
	{
		category = 6;

		gateway.setMethod(134, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	private void getConvertedAmount()
	{
		category = 7;

		gateway.setMethod(146, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	private void getDeliveryOptions()
	{
		category = 8;

		gateway.setMethod(135, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	/**
	 * Reached only when the delivery options list includes "deliver"; on success the shipping fee
	 * step follows.
	 */
	private void getDeliveryAddress()
	{
		category = 9;

		gateway.setMethod(136, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	private void getShippingFee()
	{
		category = 16;

		gateway.setMethod(137, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	private void getPickupOptions()
	{
		category = 17;

		gateway.setMethod(144, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	private void getPickupFee()
	{
		category = 18;

		gateway.setMethod(145, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	/**
	 * Step 19. On success runnable calls registrationConfirm, whose result decides between step 6
	 * and the save-order chain.
	 */
	private void saveMembershipPaymentOption()
	{
		category = 19;
		gateway.setMethod(149, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	private void registrationConfirm()
	{
		category = 20;

		gateway.setMethod(151, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	private void saveTempOrder()
	{
		category = 21;

		gateway.setMethod(147, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	private void saveTempOrderPaymentOption()
	{
		category = 22;

		gateway.setMethod(150, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	/**
	 * Final step of the purchase chain; on success runnable only dismisses the dialog.
	 */
	private void purchaseConfirm()
	{
		category = 23;

		gateway.setMethod(256, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	private void getPurchaseTotalPayable()
	{
		category = 24;

		gateway.setMethod(257, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	/**
	 * Step 25, reached from both flows. Its case decides between the skip exit and the countries
	 * and VAT steps.
	 */
	private void getPaymentOption()
	{
		category = 25;

		gateway.setMethod(148, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	/**
	 * Picks the delivery choice before the request. By default it uses pickup code "0" and the
	 * first listed option. When pickup is offered and marked default, it uses the first pickup
	 * code and the "pickup" option. It reads index 0 of enrolDeliveryOption, so at least one
	 * option must be present.
	 */
	public void computeVAT()
	{
		category = 33;

		gateway.enrolSelectedPickupCode = "0";
		gateway.enrolSelectedDeliveryOption = gateway.enrolDeliveryOption.get(0);

		if ((isPickup) && (isPickupDefault))
		{
			gateway.enrolSelectedPickupCode = gateway.enrolPickupCode.get(0);

			for (int i = 0; i < gateway.enrolDeliveryOption.size(); i++)
			{
				if (gateway.enrolDeliveryOption.get(i).equalsIgnoreCase("pickup"))
				{
					gateway.enrolSelectedDeliveryOption = gateway.enrolDeliveryOption.get(i);
				}
			}
		}

		gateway.setMethod(262, this);
		new Thread(gateway).start();
		runHandler.post(runnable);

	}

	private void getCountries()
	{
		category = 32;

		gateway.setMethod(114, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	/**
	 * Stores the category id on the gateway before running method 131. On success this screen is
	 * opened again.
	 */
	private void getSearchProductList(String catid)
	{
		category = 34;
		progress = ProgressDialog.show(EnrolStep4SearchResultsProductListActivity.this, "", "Loading");

		gateway.setEnrolCategoryId(catid);
		gateway.setMethod(131, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	/**
	 * orderlist is rebuilt from the cart before the gateway thread starts; on success step 4 opens
	 * the terms screen.
	 */
	private void getTerms()
	{
		category = 4;
		progress = ProgressDialog.show(EnrolStep4SearchResultsProductListActivity.this, "", "Loading", true);
		fillOrderlist();
		gateway.setMethod(132, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	/**
	 * Last checkout step; on success runnable opens EnrolStep5Activity.
	 */
	public void getBVMessage()
	{
		category = 35;

		gateway.setMethod(275, this);
		new Thread(gateway).start();
		runHandler.post(runnable);

	}
}
