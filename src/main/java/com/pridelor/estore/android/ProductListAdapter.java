package com.pridelor.estore.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelor.estore.objects.ProductsObject;
import com.pridelor.estore.objects.ShopObject;
import com.pridelor.estore.utilities.CurrencyFormatterClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds rows from the static ProductListActivity.productsDisplay. The add-to-cart image calls
 * ProductListActivity.addToCart through the row layout's onClick, and its tag tells whether the
 * product is in the cart.
 */
public class ProductListAdapter extends BaseAdapter {
	class ViewHolder {
		ImageView image;
		TextView title;
		TextView price;
		TextView bv;
		ImageView btnAddCart;
	}

	private LayoutInflater li;
	/**
	 * One placeholder per displayed row, kept in step with productsDisplay by the activity.
	 */
	public List<Bitmap> myCurrentBitmap = new ArrayList<Bitmap>();

	public ProductListAdapter(ProductListActivity ctxt) {
		li = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Bitmap noImage = ProductListActivity.decodeSampledBitmapFromResource(ctxt.getResources(), R.drawable.no_image, 50, 50);
		for (int i=0; i<ProductListActivity.productsDisplay.size(); i++) {
			myCurrentBitmap.add(noImage);
		}
	}

	@Override
	public int getCount() {
		return ProductListActivity.productsDisplay.size();
	}

	@Override
	public Object getItem(int position) {
		return ProductListActivity.productsDisplay.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.product_list_adapter, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.bv = (TextView) convertView.findViewById(R.id.bv);
			holder.btnAddCart = (ImageView) convertView.findViewById(R.id.btnAddToCart);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductsObject product = ProductListActivity.productsDisplay.get(position);
		holder.title.setText(Html.fromHtml(product.prodName + " "));
		holder.price.setText(product.currency + " " + CurrencyFormatterClass.formatString(product.regularPrice.replace(",", "")) + " ");
		holder.bv.setText("BV " + product.bv + " ");
		ProductListActivity.imageLoader.displayImage(product.imageFileName, holder.image);

		// A recycled row is reset first, then marked when its product is already in the cart.
		holder.btnAddCart.setImageResource(R.drawable.addtocart2);
		holder.btnAddCart.setTag("unchecked");
		for (int i=0; i<ShopObject.code.size(); i++) {
			if (product.prodCode.equals(ShopObject.code.get(i))) {
				holder.btnAddCart.setImageResource(R.drawable.addtocart1);
				holder.btnAddCart.setTag("checked");
				break;
			}
		}
		// A product that is temporarily not available cannot be added.
		holder.btnAddCart.setVisibility(product.isTNA.equals("1") ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
