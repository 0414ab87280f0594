/*
 * Binds each entry of EnrolStep4ProductListActivity.products into a recycled product row, reading
 * it by position straight from that static list. getView parses the price, BV, RSP and ship-fee
 * strings, formats them with US grouping, and sets the promo, TNA or disclaimer, pick-up and
 * in-cart states from string flags and ShopObject.code. Each bind also starts a
 * DownloadImagesTask, linked to its row through the image view's tag. Most text and visibility is
 * set again on every bind because rows are reused for other products.
 */
package com.pridelor.estore.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelor.estore.objects.ShopObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.util.Locale;

public class EnrolStep4ProductListAdapter extends BaseAdapter {
	
	/**
	 * Caches one row's child views so recycled rows skip findViewById. It also keeps the TNA text,
	 * TNA size in pixels and shLabel text as the layout supplied them, so a row can return to
	 * those defaults after a bind changed them.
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

	public EnrolStep4ProductListAdapter(Context ctxt) {

		this.ctxt = ctxt;
		li = (LayoutInflater) ctxt        //get the layout inflater
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Reads the activity's static list at call time; the adapter keeps no copy, so any change
		// to that list shows up here and in getView.
		return EnrolStep4ProductListActivity.products.size();

	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    
		ViewHolder holder;
		
		if (convertView == null) {
		    
		    holder = new ViewHolder();
		    
			convertView = li.inflate(R.layout.enrol_step4_product_list_adapter, null);
			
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
			// Read before any bind touches these views, so they hold the layout's own defaults.
			holder.tnaText = holder.TNA.getText();
			holder.tnaTextSize = holder.TNA.getTextSize();
			holder.shLabelText = holder.shLabel.getText();
			convertView.setTag(holder);
		}
		else {
		    holder = ((ViewHolder)convertView.getTag());
		}

		// Each child's id is replaced by the row position, so findViewById with the layout ids no
		// longer finds them after the first bind; from then on the holder is the only way back to
		// these views.
		holder.image.setId(position);
		holder.PickUp.setId(position);
		holder.title.setId(position);
		holder.retail.setId(position);
		holder.price.setId(position);
		holder.bv.setId(position);
		holder.rsp.setId(position);
		holder.sh.setId(position);
		holder.TNA.setId(position);
		
		
		
		
		String currency = EnrolStep4ProductListActivity.products.get(position).currency+ " ";
		String isPromo = EnrolStep4ProductListActivity.products.get(position).isPromo;
		String isTNA = EnrolStep4ProductListActivity.products.get(position).isTNA;
		String isPickUpOnly = EnrolStep4ProductListActivity.products.get(position).pickUpOnly;
		String disclaimer = EnrolStep4ProductListActivity.products.get(position).disclaimer;
		
		// Grouping commas are removed before parsing, so "1,234.5" becomes 1234.5; an empty ship fee
		// counts as zero, and any other empty or non-numeric field throws NumberFormatException.
		Double fullPriceD = Double.parseDouble(EnrolStep4ProductListActivity.products.get(position).fullPrice.replace(",", ""));
		Double retailPriced = Double.parseDouble(EnrolStep4ProductListActivity.products.get(position).fullPrice.replace(",", ""));
		Double bvd = Double.parseDouble(EnrolStep4ProductListActivity.products.get(position).bv.replace(",", ""));
		Double rspd = Double.parseDouble(EnrolStep4ProductListActivity.products.get(position).rsp.replace(",", ""));
		String shipFee = EnrolStep4ProductListActivity.products.get(position).shipFee.replace(",", "");
		Double shd = shipFee.trim().length() == 0 ? 0.0 : Double.parseDouble(shipFee);
		
		// Locale.US fixes comma grouping and a dot decimal whatever the device locale: 1234.5
		// becomes "1,234.50", and with "%,.0f" a bv of 2500 becomes "2,500".
		String fullPriceS = String.format(Locale.US,"%,.2f",fullPriceD);
		String retailPriceS = String.format(Locale.US,"%,.2f",retailPriced);
		String bvS = String.format(Locale.US,"%,.0f",bvd);
		// RSP and its label show only for a positive value; zero or a negative value hides both.
		if (rspd > 0) {
			String rspS = String.format(Locale.US,"%,.0f",rspd);
			holder.rsp.setText(rspS);
			holder.rspLabel.setVisibility(View.VISIBLE);
			holder.rsp.setVisibility(View.VISIBLE);
		} else {
			holder.rspLabel.setVisibility(View.GONE);
			holder.rsp.setVisibility(View.GONE);
		}

		String shS = String.format(Locale.US,"%,.2f",shd);

		// The fee row is hidden here, but the pick-up block at the end shows it again in both of
		// its branches.
		holder.sh.setText(currency+ " " + shS);
		holder.shLabel.setVisibility(View.GONE);
		holder.sh.setVisibility(View.GONE);

		holder.title
				.setText(Html.fromHtml(EnrolStep4ProductListActivity.products.get(position).prodName));
		holder.price.setText(currency+ " " + fullPriceS);
		holder.retail.setText(currency+ " " + retailPriceS);
		holder.bv.setText(bvS);
		// The tag carries the file name of the current row; DownloadImagesTask keeps the name it was
		// started for and applies its bitmap only while the tag still holds that name.
		holder.image.setTag(EnrolStep4ProductListActivity.products.get(position).imageFileName);
		// A new task starts on every bind, recycled rows included, so several may be pending for
		// one image view at once.
		DownloadImagesTask task = new DownloadImagesTask();
		task.fileName = EnrolStep4ProductListActivity.products.get(position).imageFileName;
		task.execute(holder.image);
		
		// Reset first, so a recycled row never keeps the checked state of its previous product.
		holder.btnAddCart.setImageResource(R.drawable.addtocart2);
		holder.btnAddCart.setTag("unchecked");
		
		if (ShopObject.code.size() > 0) {
			// The first equal cart code marks the row checked and stops the scan. Example: codes
			// [A, B] and product B: i=0 sets unchecked, i=1 sets checked and breaks.
			for(int i=0; i<ShopObject.code.size();i++) {
				if (EnrolStep4ProductListActivity.products.get(position).prodCode
						.equals(ShopObject.code.get(i))) {
					holder.btnAddCart.setImageResource(R.drawable.addtocart1);
					holder.btnAddCart.setTag("checked");
					break;
				} else {
					holder.btnAddCart.setImageResource(R.drawable.addtocart2);
					holder.btnAddCart.setTag("unchecked");
				}
			}
		}
		
		// When isTNA is "1", the cart button is hidden and the promo styling is cleared.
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
		
		// Second pass over isTNA: "0" hides the TNA text and shows the cart, and "2" shows the
		// disclaimer in the TNA view with the cart visible. For "1" neither branch runs, so the
		// cart stays hidden; for any other value TNA and cart keep what the recycled row last had.
		if (isTNA.equals("0")) {
			holder.TNA.setVisibility(View.GONE);
			holder.btnAddCart.setVisibility(View.VISIBLE);
			
		} 
		//disclaimer
		else if (isTNA.equals("2")) {
			holder.TNA.setVisibility(View.VISIBLE);
			holder.TNA.setText(disclaimer);
			// The one-argument setTextSize uses scaled pixels, so the disclaimer is 12sp until a
			// "1" row restores the cached pixel size.
			holder.TNA.setTextSize(12);
			holder.btnAddCart.setVisibility(View.VISIBLE);
			
		}
		
		// Case-insensitive, so "yes" or "YES" relabels the fee as "PU Fee" and shows the pick-up
		// marker; any other value restores the inflated label and hides the marker.
		if (isPickUpOnly.equalsIgnoreCase("yes")) {
			holder.sh.setVisibility(View.VISIBLE);
			holder.shLabel.setVisibility(View.VISIBLE);
			holder.shLabel.setText("PU Fee");
			holder.PickUp.setVisibility(View.VISIBLE);
		} else {
			holder.sh.setVisibility(View.VISIBLE);
			holder.shLabel.setVisibility(View.VISIBLE);
			holder.shLabel.setText(holder.shLabelText);
			holder.PickUp.setVisibility(View.GONE);
		}

		return convertView;

	}
	
	
	/**
	 * Loads the bitmap off the UI thread, then applies it on the UI thread to the view captured at
	 * start if that view's tag still names the same file.
	 */
	public class DownloadImagesTask extends AsyncTask<ImageView, Void, Bitmap> {
		ImageView img;
		/**
		 * Must be set before execute; doInBackground loads this name and onPostExecute compares it
		 * with the tag.
		 */
		String fileName;

		@Override
		protected Bitmap doInBackground(ImageView... imageViews) {
			this.img = imageViews[0];

			return ExtUtil.loadBitmap(fileName);
			
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			if (fileName.equals(img.getTag()))
				img.setImageBitmap(result);
		}
		
		
	}


}
