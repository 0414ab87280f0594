/*
 * Lists the cart items of the enrolment order, one row per entry in the static ShopObject lists,
 * each showing a numbered title, price, shipping fee, BV and RSP. The row count comes from
 * ShopObject.code, and every other ShopObject list is read at the same position, so each must be
 * at least as long. Each row gets its own view type, so a recycled view only ever comes back to
 * the position that built it.
 */
package com.pridelor.estore.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridelor.estore.objects.ShopObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EnrolStep5ShoppingCartAdapter extends BaseAdapter {

	private LayoutInflater li;
	private Context ctxt;
	public static ViewHolder holder;
	private GatewayClass gateway = GatewayClass.getInstance();
	public static View footerView;

	public static List<Integer> qtyListTemp = new ArrayList<Integer>();
	
	public EnrolStep5ShoppingCartAdapter(Context ctxt) {
		this.ctxt = ctxt;
		li = (LayoutInflater) ctxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {	
		return ShopObject.code.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * With one type per position, three items give three types, and row 2 can never be handed row
	 * 0's view to reuse.
	 */
	@Override
	public int getViewTypeCount() {
	    return getCount();
	}
	@Override
	public int getItemViewType(int position) {
	    return position;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}


	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if(convertView==null){
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.enrol_step5_shopping_cart_adapter, null);
			
			holder.title = (TextView) convertView.findViewById(R.id.NAME);
			holder.vat = (TextView) convertView.findViewById(R.id.VAT);
			holder.bv = (TextView) convertView.findViewById(R.id.BV);
			holder.price = (TextView) convertView.findViewById(R.id.PRICE);
			holder.rsp = (TextView) convertView.findViewById(R.id.tvRSP);
			holder.linearSH = (LinearLayout) convertView.findViewById(R.id.linearRSP);
			convertView.setTag(holder);
			
			
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
				
		// The five text views of a row all take the row position as their id.
		holder.title.setId(position);
		holder.price.setId(position);
		holder.bv.setId(position);
		holder.vat.setId(position);
		holder.rsp.setId(position);
		
		// Locale.US with "%,.2f" fixes comma grouping and two decimals whatever the device locale,
		// so 1234.5 becomes "1,234.50".
		String strPrice = String.format(Locale.US, "%,.2f", ShopObject.price.get(position));
		String strSH = String.format(Locale.US, "%,.2f", ShopObject.shipFee.get(position));
		
		// Rows are numbered from 1, and the text "amp;" is stripped, turning "A &amp; B" into "A &
		// B".
		holder.title.setText(String.valueOf(position + 1) + ". " + ShopObject.title.get(position).replace("amp;", ""));
		holder.price.setText(strPrice);
		// The formatted shipping fee is written into the vat view.
		holder.vat.setText(strSH);
		holder.bv.setText(String.valueOf(ShopObject.bv.get(position)));
		
		if (gateway.enrolSelectedDeliveryOption.equalsIgnoreCase("PICKUP")) {
			holder.linearSH.setVisibility(View.GONE);
		}else {
			holder.linearSH.setVisibility(View.GONE);
		}
		holder.rsp.setText(String.valueOf(ShopObject.rsp.get(position)));
		
		// footerView keeps whichever row view getView built or reused last.
		footerView = convertView;
		return convertView;
	}

	class ViewHolder{
		TextView title;
		TextView vat;
		TextView bv;
		TextView price;
		ImageView imgProd;
		TextView item;
		TextView qtyLabel;
		TextView rspLabel;
		TextView rsp;
		ImageView btnAddCart;
		LinearLayout linearSH;
		
	}
}
