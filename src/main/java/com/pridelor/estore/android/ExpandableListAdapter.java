/*
 * Fills an expandable product list: each child row is built from the shared
 * EnrolStep4ProductListActivity.productsDisplay list, indexed by child position. Prices are
 * formatted, cart state comes from ShopObject.code, and the TNA, promo and pick-up flags decide
 * which widgets show. Tapping a product image puts the product code on the GatewayClass singleton,
 * runs the gateway on a new thread and posts a runnable to the main-thread handler. That runnable
 * re-posts itself until gateway.done, then opens ProductActivity or shows the error. Static fields
 * hold image-loading progress shared with DownloadImagesTask, which parses the tag getChildView
 * puts on each image view.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridelor.estore.objects.ShopObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
 
	private ProgressDialog progress;
	private GatewayClass gateway = GatewayClass.getInstance();
	private Handler runHandler = new Handler();
	/**
	 * Polls the gateway on the main thread by re-posting itself until gateway.done is set, so it
	 * must only be posted after the gateway thread has been started. selectedPosition must already
	 * hold the tapped row, since it picks the product whose image and name go into the intent.
	 */
	public Runnable runnable = new Runnable() {
		public void run() {
			if (gateway.done) {
				progress.dismiss();

				if (gateway.success) {
					Intent i = new Intent(_context, ProductActivity.class);
					i.putExtra("imagelink",
							EnrolStep4ProductListActivity.productsDisplay
									.get(selectedPosition).bigFileName);
					i.putExtra("imagename",
							EnrolStep4ProductListActivity.productsDisplay
									.get(selectedPosition).prodName);
					i.putExtra("prodName",
							EnrolStep4ProductListActivity.productsDisplay
									.get(selectedPosition).prodName);

					String prodDescription = "";

					// A "Key Benefits" tab wins and stops the scan, while a "Specifications" tab
					// is only a fallback that a later match can replace. For tabs [Specifications,
					// Key Benefits] the description is the Key Benefits detail; with no matching
					// tab it stays empty.
					for (int x = 0; x < gateway.tabName.size(); x++) {
						if (gateway.tabName.get(x)
								.equalsIgnoreCase("Key Benefits")
								|| gateway.tabName.get(x).equalsIgnoreCase(
										"Key Benefit")) {
							prodDescription = gateway.tabDetail.get(x);
							break;
						} else if (gateway.tabName.get(x).equalsIgnoreCase(
								"Specifications")
								|| gateway.tabName.get(x).equalsIgnoreCase(
										"Specification")) {

							prodDescription = gateway.tabDetail.get(x);
						}
					}

					i.putExtra("prodDesc", prodDescription);
					_context.startActivity(i);
				} else {
					// A timed-out session uses the enrolment-finishing dialog, and any other error
					// uses a plain message dialog.
					if (gateway.errorMessage.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinishEnrol(gateway.errorMessage, (Activity) _context).show();
					} else {
						ExtUtil.showMessage(gateway.errorMessage, (Activity) _context).show();
					}

					progress.dismiss();
				}
			} else {
				runHandler.post(runnable);
			}
		}
	};

	private int selectedPosition;
	private Context _context;
	private List<String> _listDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<String, List<String>> _listDataChild;
	/**
	 * Static, so these counters and lists are shared by every adapter instance and by
	 * DownloadImagesTask.
	 */
	public static int totalSize = 0;
	public static int counterImage = 0;
	public static ArrayList<String> indexFinished;
	public static ArrayList<Bitmap> totalProdSize;

	private boolean isShow;

	/**
	 * Resets the shared image counter and finished-index list, so each new adapter starts image
	 * tracking from zero.
	 */
	public ExpandableListAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<String>> listChildData, boolean isShow) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		this.isShow = isShow;
		counterImage = 0;
		indexFinished = new ArrayList<String>();
		indexFinished.clear();

	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return this._listDataChild.get(
				this._listDataHeader.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Caches the row's views and also saves the layout's original TNA text and size and S&H label.
	 * Recycled rows can then be restored after another product changed them.
	 */
	class ViewHolder {
		TextView txtProdName;
		TextView txtPrice;
		TextView txtSH;
		TextView txtbv;
		ImageView image;
		ImageView btnAddCart;
		LinearLayout prodListLayout;
		ImageView imgPromoTag;
		int pos;
		TextView TNA;
		TextView PickUp;
		TextView title;
		TextView rsp;
		TextView rspLabel;
		TextView retail;
		TextView price;
		TextView bv;
		TextView sh;
		TextView shLabel;
		CharSequence tnaText;
		float tnaTextSize;
		CharSequence shLabelText;

	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Product data below is read from productsDisplay by childPosition alone; groupPosition
		// does not select the product.
		final String child = (String) getChild(groupPosition, childPosition);
		ViewHolder holder;

		// Inflates and looks up views only for a new row; a recycled row reuses the holder stored
		// in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.enrol_step4_product_list_adapter, null);

			holder.txtProdName = (TextView) convertView
					.findViewById(R.id.title);
			holder.txtPrice = (TextView) convertView.findViewById(R.id.price);
			holder.txtSH = (TextView) convertView.findViewById(R.id.sh);
			holder.txtbv = (TextView) convertView.findViewById(R.id.bv);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.btnAddCart = (ImageView) convertView
					.findViewById(R.id.btnAddToCart);
			holder.prodListLayout = (LinearLayout) convertView
					.findViewById(R.id.prodListLayout);
			holder.imgPromoTag = (ImageView) convertView
					.findViewById(R.id.imgPromoTag);
			holder.TNA = (TextView) convertView.findViewById(R.id.TNA);
			holder.PickUp = (TextView) convertView.findViewById(R.id.PickUp);
			holder.shLabel = (TextView) convertView.findViewById(R.id.shLabel);
			holder.rsp = (TextView) convertView.findViewById(R.id.rsp);
			holder.rspLabel = (TextView) convertView
					.findViewById(R.id.rspLabel);
			holder.tnaText = holder.TNA.getText();
			holder.tnaTextSize = holder.TNA.getTextSize();
			holder.shLabelText = holder.shLabel.getText();
			holder.pos = childPosition;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With isShow false the whole row layout is hidden and no product data is read.
		if (isShow) {
			String currency = EnrolStep4ProductListActivity.productsDisplay
					.get(childPosition).currency
					+ " ";
			String isPromo = EnrolStep4ProductListActivity.productsDisplay
					.get(childPosition).isPromo;
			String isTNA = EnrolStep4ProductListActivity.productsDisplay.get(
					childPosition).isTNA;
			String isPickUpOnly = EnrolStep4ProductListActivity.productsDisplay
					.get(childPosition).pickUpOnly;
			String disclaimer = EnrolStep4ProductListActivity.productsDisplay
					.get(childPosition).disclaimer;

			// Commas are stripped before parsing, so "1,234.50" becomes 1234.5 and is printed back
			// as "1,234.50" with "%,.2f". A bv of 12.6 prints as "13" with "%,.0f".
			Double fullPriceD = Double
					.parseDouble(EnrolStep4ProductListActivity.productsDisplay
							.get(childPosition).fullPrice.replace(",", ""));
			Double retailPriced = Double.parseDouble(EnrolStep4ProductListActivity.productsDisplay
					.get(childPosition).fullPrice.replace(",", ""));
			Double bvd = Double.parseDouble(EnrolStep4ProductListActivity.productsDisplay.get(
					childPosition).bv.replace(",", ""));
			Double rspd = Double
					.parseDouble(EnrolStep4ProductListActivity.productsDisplay
							.get(childPosition).rsp.replace(",", ""));
			String shipFee = EnrolStep4ProductListActivity.productsDisplay
					.get(childPosition).shipFee.replace(",", "");
			// A blank ship fee counts as 0.0 instead of failing in parseDouble.
			Double shd = shipFee.trim().length() == 0 ? 0.0 : Double.parseDouble(shipFee);

			final String fullPriceS = String.format(Locale.US, "%,.2f",
					fullPriceD);
			final String retailPriceS = String.valueOf(retailPriced);
			final String bvS = String.format(Locale.US, "%,.0f", bvd);
			final String shS = String.format(Locale.US, "%,.2f", shd);
			final String rspS = String.format(Locale.US, "%,.2f", rspd);

			holder.txtProdName
					.setText(Html
							.fromHtml(EnrolStep4ProductListActivity.productsDisplay
									.get(childPosition).prodName));
					
			holder.txtPrice.setText(currency + " " + fullPriceS + " ");
			holder.txtSH.setText(currency + " " + shS + " ");
			holder.txtbv.setText(bvS + " ");
			// tag format: imageUrl;;selectedIndex;;;childPosition
			holder.image
					.setTag(EnrolStep4ProductListActivity.productsDisplay
							.get(childPosition).imageFileName
							+ ";;"
							+ String.valueOf(EnrolStep4ProductListExpandableActivity.selectedIndex)
							+ ";;;" + String.valueOf(childPosition));
			holder.image.setImageDrawable(holder.image.getDrawable());

			// Keeps the highest child position rendered so far.
			if (childPosition > counterImage) {
				counterImage = childPosition;
			}

			// calling the method for calling images of products
			EnrolStep4ProductListExpandableActivity.imageLoader
					.displayImage(
							EnrolStep4ProductListActivity.productsDisplay
									.get(childPosition).imageFileName,
							holder.image);
			// Records which row was tapped before starting the request, because the polling
			// runnable reads selectedPosition to build the intent.
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					selectedPosition = childPosition;
					gateway.selectedProductCode = EnrolStep4ProductListActivity.productsDisplay
							.get(childPosition).prodCode;

					getProductInfo();
				}
			});

			// Reset to unchecked first, because a recycled row may still show another product's
			// checked state.
			holder.btnAddCart
					.setImageResource(R.drawable.addtocart2);
			holder.btnAddCart.setTag("unchecked");
			
			// Marks the button checked and stops at the first cart code equal to this product's
			// code; otherwise it stays unchecked.
			if(ShopObject.code.size() > 0){	    	    	
		    	for (int i = 0; i < ShopObject.code.size(); i++) {
		    		
		    		if (EnrolStep4ProductListActivity.productsDisplay.get(childPosition).prodCode.equals(ShopObject.code.get(i))) {
			    		holder.btnAddCart.setImageResource(R.drawable.addtocart1);
			    		holder.btnAddCart.setTag("checked");
			    		break;
			    	}
		    		else{
		    			holder.btnAddCart
							.setImageResource(R.drawable.addtocart2);
		    			holder.btnAddCart.setTag("unchecked");
		    		}
		    	}
		    }			
		    
			// The retail price label and value are shown only for a positive rsp.
			if(rspd <= 0) {
				holder.rspLabel.setVisibility(View.GONE);
				holder.rsp.setVisibility(View.GONE);
			} else {
				String newRsp = String.format(Locale.US, "%,.0f", rspd);
				holder.rsp.setText(newRsp);
				holder.rsp.setVisibility(View.VISIBLE);
				holder.rspLabel.setVisibility(View.VISIBLE);
			}

			// if the products is TNA
			if (isTNA.equals("1")) {

				holder.TNA.setVisibility(View.VISIBLE);
				holder.TNA.setText(holder.tnaText);
				holder.TNA.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.tnaTextSize);
				holder.btnAddCart.setVisibility(View.GONE);
				holder.txtPrice
						.setBackgroundResource(R.color.qn_transparent);
				holder.imgPromoTag.setVisibility(View.GONE);
			} else if (isPromo.equals("1")) {
				holder.txtPrice
						.setBackgroundResource(R.color.qn_yellow);
				holder.imgPromoTag.setVisibility(View.VISIBLE);
			} else if (!isPromo.equals("1")) {
				holder.txtPrice
						.setBackgroundResource(R.color.qn_transparent);
				holder.imgPromoTag.setVisibility(View.GONE);
			}

			// for status and disclaimer
			if (isTNA.equals("0")) {
				holder.TNA.setVisibility(View.GONE);
				holder.btnAddCart.setVisibility(View.VISIBLE);
			} else if (isTNA.equals("2")) {
				holder.TNA.setVisibility(View.VISIBLE);
				holder.TNA.setText(disclaimer);
				holder.TNA.setTextSize(12);
				holder.btnAddCart.setVisibility(View.VISIBLE);
			}

			// Pick-up-only products relabel the fee "PU Fee" and show the pick-up marker; others
			// get back the saved label.
			if (isPickUpOnly.equalsIgnoreCase("yes")) {
				holder.txtSH.setVisibility(View.VISIBLE);
				holder.shLabel.setText("PU Fee");
				holder.shLabel.setVisibility(View.VISIBLE);
				holder.PickUp.setVisibility(View.VISIBLE);
			} else {
				holder.txtSH.setVisibility(View.VISIBLE);
				holder.shLabel.setText(holder.shLabelText);
				holder.shLabel.setVisibility(View.VISIBLE);
				holder.PickUp.setVisibility(View.GONE);
			}

			holder.prodListLayout.setVisibility(View.VISIBLE);
		} else {
			holder.prodListLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Order matters: the dialog must exist before the runnable can dismiss it, and method 292 must
	 * be set before the gateway thread starts.
	 */
	private void getProductInfo() {
		progress = ProgressDialog.show(_context, "", "Loading");
		// 292: product info request
		gateway.setMethod(292, _context);
		new Thread(gateway).start(); // add a thread
		runHandler.post(runnable);
	}

	
	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.enrol_step4_product_list_group_adapter, null);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(Html.fromHtml(headerTitle));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Loads the bitmap for an image view whose tag has the form
	 * url;;selectedIndex;;;childPosition. It applies the result only if the tag's index still
	 * equals the current selectedIndex.
	 */
	public class DownloadImagesTask extends
			AsyncTask<ImageView, Void, Bitmap> {
		ImageView img;

		@Override
		protected Bitmap doInBackground(ImageView... imageViews) {
			img = imageViews[0];
			// The URL is the text before the first ";;"; for "pic.jpg;;2;;;5" this gives
			// "pic.jpg".
			return ExtUtil.loadBitmap(img.getTag()
					.toString()
					.substring(0, img.getTag().toString().indexOf(";;")));
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			Log.d("image url",
					img.getTag()
							.toString()
							.substring(0, img.getTag().toString().indexOf(";;")));
			Log.d("index tag",
					img.getTag()
							.toString()
							.substring(img.getTag().toString().indexOf(";;") + 2,
									img.getTag().toString().indexOf(";;;")));
			Log.d("selected index",
					String.valueOf(EnrolStep4ProductListExpandableActivity.selectedIndex));
			Log.d("image index",
					img.getTag()
							.toString()
							.substring(img.getTag().toString().indexOf(";;;") + 3,
									img.getTag().toString().length()));

			// For "pic.jpg;;2;;;5" the text between the first ";;" and ";;;" is "2", compared with
			// the current selectedIndex. The text after ";;;" is "5", the slot in totalProdSize.
			if (img.getTag()
					.toString()
					.substring(img.getTag().toString().indexOf(";;") + 2,
							img.getTag().toString().indexOf(";;;"))
					.equalsIgnoreCase(
							String.valueOf(EnrolStep4ProductListExpandableActivity.selectedIndex))) {
				if (result != null) {
					EnrolStep4ProductListActivity.thumbs.add(result);
					totalProdSize.set(
							Integer.parseInt(img.getTag()
									.toString()
									.substring(
											img.getTag().toString()
													.indexOf(";;;") + 3,
											img.getTag().toString().length())),
							result);

					img.setImageBitmap(totalProdSize.get(Integer.parseInt(img.getTag()
							.toString()
							.substring(img.getTag().toString().indexOf(";;;") + 3,
									img.getTag().toString().length()))));
					indexFinished.add(img
							.getTag()
							.toString()
							.substring(
									img.getTag().toString().indexOf(";;;") + 3,
									img.getTag().toString().length()));
				} else {
					img.setImageBitmap(BitmapFactory.decodeResource(_context.getResources(),
									R.drawable.no_image));
					totalProdSize.set(
							Integer.parseInt(img.getTag()
									.toString()
									.substring(
											img.getTag().toString()
													.indexOf(";;;") + 3,
											img.getTag().toString().length())),
							null);
					indexFinished.add(img
							.getTag()
							.toString()
							.substring(
									img.getTag().toString().indexOf(";;;") + 3,
									img.getTag().toString().length()));
				}
			}

		}
	}
}
