/*
 * Binds entries of EnrolStep4SearchResultsProductListActivity.products into search-result rows
 * much like the step-4 list, but passes image loading to the activity's imageLoader and makes each
 * thumbnail tappable. A tap stores the row position and product code, then getProductInfo runs the
 * gateway on a worker thread. Meanwhile runnable keeps re-posting itself on the handler until
 * gateway.done turns true, and then either opens ProductActivity or shows the error. The
 * constructor fills the static totalProdSize with one scaled placeholder per product, and
 * DownloadImagesTask replaces those entries by an index read from an image view's tag.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelor.estore.objects.ShopObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.util.ArrayList;
import java.util.Locale;

public class EnrolStep4SearchResultsProductListAdapter extends BaseAdapter {
	/**
	 * Holds the same cached views and inflated defaults as the step-4 list's holder, so recycled
	 * rows can restore the TNA text, TNA size and shLabel text.
	 */
	class ViewHolder {
        ImageView image;
        ImageView imgPromoTag;
        TextView PickUp;
        TextView title;
        TextView price;
        TextView retail;
        TextView bv;
        TextView rsp;
        TextView rspLabel;
        TextView sh;
        TextView shLabel;
        ImageView btnAddCart;
        TextView TNA;
        CharSequence tnaText;
        float tnaTextSize;
        CharSequence shLabelText;
    }

	private Context ctxt;
	private LayoutInflater li;

	public EnrolStep4SearchResultsProductListAdapter(Context ctxt) {

		this.ctxt = ctxt;
		li = (LayoutInflater) ctxt        //get the layout inflater
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // totalProdSize and counterImage are static, so building a new adapter resets state shared
        // by every instance.
        totalProdSize = new ArrayList<Bitmap>();
        totalProdSize.clear();
        counterImage = 0;
        // One placeholder per product keeps list indexes aligned with product positions, so
        // DownloadImagesTask has a slot to set; the placeholder is decoded afresh for each
        // product.
        for (int i=0; i<EnrolStep4SearchResultsProductListActivity.products.size(); i++) {
        	BitmapDrawable bd = new BitmapDrawable(ctxt.getResources(), decodeSampledBitmapFromResource(ctxt.getResources(), R.drawable.no_image, 50, 50));
        	totalProdSize.add(bd.getBitmap());
        }
	}
	
	/**
	 * Decodes in two passes: the first reads only the size into options, and the second decodes
	 * the image shrunk by the power-of-two factor from calculateInSampleSize, which lowers memory
	 * use for thumbnails.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
	       //First decode with inJustDecodeBounds=true to check dimensions
	      final BitmapFactory.Options options = new BitmapFactory.Options();
	       options.inJustDecodeBounds = true;
	       BitmapFactory.decodeResource(res, resId, options);

	       //Calculate inSampleSize
	       options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	       //Decode bitmap with inSampleSize set
	       options.inJustDecodeBounds = false;
	       return BitmapFactory.decodeResource(res, resId, options);
	   }

	  /**
	   * Doubles the factor while both halved dimensions divided by it stay above the request.
	   * Example: a 400x300 image for 50x50 has halves 200 and 150; factor 1 passes, factor 2
	   * passes (100, 75), and factor 4 fails at 150/4=37, so 4 is returned and the image decodes
	   * at 100x75. An image no larger than the request returns 1.
	   */
	  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	      // Raw height and width of image
	  	  final int height = options.outHeight;
	      final int width = options.outWidth;
	      int inSampleSize = 1;

	      if (height > reqHeight || width > reqWidth) {

	          // Calculate ratios of height and width to requested height and width
	          final int halfHeight = height / 2;
	          final int halfWidth = width / 2;

	          // Calculate the largest inSampleSize value that is a power of 2 and keeps both
	          // height and width larger than the requested height and width.
	          while ((halfHeight / inSampleSize) > reqHeight
	                  && (halfWidth / inSampleSize) > reqWidth) {
	              inSampleSize *= 2;
	          }
	      }
	      return inSampleSize;
	  }




	@Override
	public int getCount() {
		return EnrolStep4SearchResultsProductListActivity.products.size();

	}

	@Override	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
    
    public static int counterImage = 1;
    /**
     * One bitmap per product position, starting as placeholders; DownloadImagesTask swaps in
     * loaded bitmaps by index.
     */
    public static ArrayList<Bitmap> totalProdSize;
    
    /**
     * Set by a thumbnail tap and read by runnable once the request ends, to choose the product
     * whose extras go to ProductActivity.
     */
    private int selectedPosition; 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // A final copy lets the click listener below capture the position this bind was for.
	    final int currPosition = position;
	    
	    ViewHolder holder;
	    
		if (convertView == null) {
		    
		    holder = new ViewHolder();
		    
			convertView = li.inflate(R.layout.enrol_step4_search_result_product_list_adapter, null);
				
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.imgPromoTag = (ImageView) convertView.findViewById(R.id.imgPromoTag);
			holder.PickUp = (TextView) convertView.findViewById(R.id.PickUp);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.retail = (TextView) convertView.findViewById(R.id.retail);
			holder.bv = (TextView) convertView.findViewById(R.id.bv);
			holder.rsp = (TextView) convertView.findViewById(R.id.rsp);
			holder.rspLabel = (TextView) convertView.findViewById(R.id.rspLabel);
			holder.sh = (TextView) convertView.findViewById(R.id.sh);
			holder.shLabel = (TextView) convertView.findViewById(R.id.shLabel);
			holder.btnAddCart = (ImageView) convertView.findViewById(R.id.btnAddToCart);
			holder.TNA = (TextView) convertView.findViewById(R.id.TNA);
			holder.tnaText = holder.TNA.getText();
			holder.tnaTextSize = holder.TNA.getTextSize();
			holder.shLabelText = holder.shLabel.getText();
			convertView.setTag(holder);
		} else {
		    holder = ((ViewHolder)convertView.getTag());
		}

		// As in the step-4 adapter, child ids become the row position, so only the holder reaches
		// these views after the first bind.
		holder.image.setId(position);
		holder.PickUp.setId(position);
		holder.title.setId(position);
		holder.retail.setId(position);
		holder.price.setId(position);
		holder.bv.setId(position);
		holder.rsp.setId(position);
		holder.sh.setId(position);
		holder.TNA.setId(position);
		
		String currency = EnrolStep4SearchResultsProductListActivity.products.get(position).currency + " ";
		String isPromo = EnrolStep4SearchResultsProductListActivity.products.get(position).isPromo;
		String isTNA = EnrolStep4SearchResultsProductListActivity.products.get(position).isTNA;
		String isPickUpOnly = EnrolStep4SearchResultsProductListActivity.products.get(position).pickUpOnly;
		String disclaimer = EnrolStep4SearchResultsProductListActivity.products.get(position).disclaimer;

		Double fullPriceD = Double.parseDouble(EnrolStep4SearchResultsProductListActivity.products.get(position).fullPrice.replace(",", ""));
		Double retailpriceD = Double.valueOf(Double.parseDouble(EnrolStep4SearchResultsProductListActivity.products.get(position).fullPrice.replace(",", "")));
		Double bvd = Double.parseDouble(EnrolStep4SearchResultsProductListActivity.products.get(position).bv.replace(",", ""));
		Double rspd = Double.parseDouble(EnrolStep4SearchResultsProductListActivity.products.get(position).rsp.replace(",", ""));
		String shipFee = EnrolStep4SearchResultsProductListActivity.products.get(position).shipFee.replace(",", "");
		Double shd = shipFee.trim().length() == 0 ? 0.0 : Double.parseDouble(shipFee);
		


		String fullPriceS = String.format(Locale.US,"%,.2f",fullPriceD);
		String shS = String.format(Locale.US,"%,.2f",shd);
		String bvS = String.format(Locale.US,"%,.0f",bvd);

		holder.title
				.setText(Html.fromHtml(EnrolStep4SearchResultsProductListActivity.products.get(position).prodName + " "));
		holder.price.setText(currency + " " + fullPriceS + " ");
		holder.sh.setText(currency + " " + shS + " ");
		holder.bv.setText(bvS + " ");

		EnrolStep4SearchResultsProductListActivity.imageLoader.displayImage(EnrolStep4SearchResultsProductListActivity.products.get(position).imageFileName, holder.image);

        
		// Each bind sets a new listener, replacing the one from the row's previous product, so a
		// tap always refers to the latest bound position.
		holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	EnrolStep4SearchResultsProductListAdapter.this.selectedPosition = currPosition;
            	gateway.selectedProductCode = EnrolStep4SearchResultsProductListActivity.products
    					.get(currPosition).prodCode;
    	    	getProductInfo();
            }
        }); 
		
		
		holder.btnAddCart.setImageResource(R.drawable.addtocart2);
		holder.btnAddCart.setTag("unchecked");
		
		// The first matching cart code marks the row checked and stops the scan; with no match the
		// row stays unchecked.
		if (ShopObject.code.size() > 0) {
			for(int i=0; i<ShopObject.code.size();i++) {
				if (EnrolStep4SearchResultsProductListActivity.products.get(position).prodCode.equals(ShopObject.code.get(i))) {
					holder.btnAddCart.setImageResource(R.drawable.addtocart1);
					holder.btnAddCart.setTag("checked");
					break;
				} else {
					holder.btnAddCart.setImageResource(R.drawable.addtocart2);
					holder.btnAddCart.setTag("unchecked");
				}
			}
		}
		
		// TNA "1" shows the inflated TNA text at its cached pixel size, hides the cart and clears
		// the promo styling; otherwise isPromo "1" alone turns on the yellow price and the promo
		// tag.
		if (isTNA.equals("1")) {
			holder.TNA.setVisibility(View.VISIBLE);
			holder.TNA.setText(holder.tnaText);
			holder.TNA.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.tnaTextSize);
			holder.btnAddCart.setVisibility(View.GONE);
			holder.price.setBackgroundResource(R.color.qn_transparent);
			holder.imgPromoTag.setVisibility(View.GONE);
			
		} else {
			if (isPromo.equals("1")) {
				holder.price.setBackgroundResource(R.color.qn_yellow);
				holder.imgPromoTag.setVisibility(View.VISIBLE);
				
			} else if(!isPromo.equals("1")){
				holder.price.setBackgroundResource(R.color.qn_transparent);
				holder.imgPromoTag.setVisibility(View.GONE);	
				
			}
		}
		
		if (isTNA.equals("0")) {
			holder.TNA.setVisibility(View.GONE);
			holder.btnAddCart.setVisibility(View.VISIBLE);
			
		} 
		//disclaimer
		else if (isTNA.equals("2")) {
			holder.TNA.setVisibility(View.VISIBLE);
			holder.TNA.setText(disclaimer);
			holder.TNA.setTextSize(12);
			holder.btnAddCart.setVisibility(View.VISIBLE);
			
		}
		
		if (isPickUpOnly.equalsIgnoreCase("yes")) {
			holder.sh.setVisibility(View.VISIBLE);
			holder.shLabel.setVisibility(View.VISIBLE);
			holder.shLabel.setText("PU Fee");
			holder.PickUp.setVisibility(View.VISIBLE);
		} else {
			holder.sh.setVisibility(View.VISIBLE);
			holder.shLabel.setVisibility(View.VISIBLE);
			holder.PickUp.setVisibility(View.GONE);
			holder.shLabel.setText(holder.shLabelText);
		}

		Log.d("QNET separator", String.valueOf(rspd));
		
		// Shown first, then hidden again unless RSP is positive, so only a positive value shows,
		// formatted with no decimals.
		holder.rsp.setVisibility(View.VISIBLE);
		holder.rspLabel.setVisibility(View.VISIBLE);
		if (rspd > 0) {
			String rspS = String.format(Locale.US,"%,.0f",rspd);
			holder.rsp.setText(rspS + " ");
			holder.rsp.setVisibility(View.VISIBLE);
			holder.rspLabel.setVisibility(View.VISIBLE);
		} else {
			holder.rspLabel.setVisibility(View.GONE);
			holder.rsp.setVisibility(View.GONE);
		}

		return convertView;

	}
	
	private ProgressDialog progress;
	/**
	 * Shared singleton: the request code, the done and success flags and the result fields are all
	 * read from it.
	 */
	private GatewayClass gateway = GatewayClass.getInstance();
	/**
	 * The no-argument constructor binds it to the looper of the thread that builds the adapter;
	 * runnable is posted here to poll.
	 */
	private Handler runHandler = new Handler(); 

	/**
	 * Shows a modal progress dialog, selects request 292 on the gateway, runs the gateway on its
	 * own thread and starts the polling loop.
	 */
	private void getProductInfo() {		
		progress = ProgressDialog.show(ctxt, "", "Loading");
		
		// 292: product detail request
		gateway.setMethod(292, ctxt);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	
	/**
	 * Polls by re-posting itself until gateway.done is true, each pass running on the handler's
	 * thread. A message containing "Application has timed out" goes to showMessageWithFinishEnrol,
	 * and any other error goes to showMessage.
	 */
	public Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (gateway.done) {
				progress.dismiss();
				if (gateway.success) {
					Intent intent = new Intent(ctxt,
							ProductActivity.class);
					intent.putExtra("imagelink", EnrolStep4SearchResultsProductListActivity.products
							.get(selectedPosition).bigFileName);
					intent.putExtra("imagename", EnrolStep4SearchResultsProductListActivity.products
							.get(selectedPosition).prodName);
					intent.putExtra("prodName", EnrolStep4SearchResultsProductListActivity.products
							.get(selectedPosition).prodName);

					// A Key Benefits tab, singular or plural and in any case, is taken and ends
					// the scan. A Specifications tab is taken but the scan goes on, so a later Key
					// Benefits tab replaces it. Example: tabs [Specifications, Key Benefits] give
					// the Key Benefits detail; with neither tab the description stays empty.
					String prodDescription = "";
					for (int x = 0; x < gateway.tabName.size(); x++) {
						if (gateway.tabName.get(x).equalsIgnoreCase("Key Benefits")
								|| gateway.tabName.get(x).equalsIgnoreCase("Key Benefit")) {
							prodDescription = gateway.tabDetail.get(x);
							break;
						} else if (gateway.tabName.get(x).equalsIgnoreCase(
								"Specifications")
								|| gateway.tabName.get(x).equalsIgnoreCase(
										"Specification")) {
							prodDescription = gateway.tabDetail.get(x);
						}
					}
					intent.putExtra("prodDesc", prodDescription);
					
					ctxt
							.startActivity(intent);
					
				} else {
					if (gateway.errorMessage.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinishEnrol(gateway.errorMessage, (Activity) ctxt).show();	
					} else {
						ExtUtil.showMessage(gateway.errorMessage,
								(Activity) ctxt).show();
					}

					progress.dismiss();
				}
			} else {
				runHandler.post(runnable);
			}
		}

	};

	
	/**
	 * Expects the image view's tag to be a file name and a list index joined by ";;". For example,
	 * the tag "a.jpg;;3" loads a.jpg and, when loading succeeds, stores the bitmap at index 3 of
	 * totalProdSize, so the index must be below the size set by the constructor.
	 */
	public class DownloadImagesTask extends AsyncTask<ImageView, Void, Bitmap> {
		ImageView img;

		@Override
		protected Bitmap doInBackground(ImageView... imageViews) {
			this.img = imageViews[0];
			
			Log.d("QNET return",img.getTag().toString().substring(0, img.getTag().toString().indexOf(";;")));
			Log.d("QNET return",img.getTag().toString().substring(img.getTag().toString().indexOf(";;") + 2, img.getTag().toString().length()));
			return ExtUtil.loadBitmap(img.getTag().toString().substring(0, img.getTag().toString().indexOf(";;")));
			
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// A null bitmap shows the no_image resource instead. Both cases add a bitmap to the
			// activity's thumbs list, but only a loaded bitmap updates totalProdSize.
			if (result != null) {
				img.setImageBitmap(result);
				EnrolStep4SearchResultsProductListActivity.thumbs.add(result);
				totalProdSize.set(Integer.parseInt(img.getTag().toString().substring(img.getTag().toString().indexOf(";;") + 2, img.getTag().toString().length())), result);
			} else {
				img.setImageBitmap(BitmapFactory.decodeResource(ctxt.getResources(), R.drawable.no_image));
				EnrolStep4SearchResultsProductListActivity.thumbs.add(BitmapFactory.decodeResource(ctxt.getResources(), R.drawable.no_image));
			}
		}
	}
}
