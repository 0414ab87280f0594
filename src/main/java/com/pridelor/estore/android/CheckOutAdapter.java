/*
 * Lists checkout line items, one row for each entry in ShopObject.code, and fills each row from
 * the gateway's parallel per-product lists. The static isShippingCart flag picks whether the SC or
 * the PC lists supply quantity, price, shipping and subtotal, so it must be set before the list is
 * drawn. getView reads index position from every one of those lists, so each must be at least as
 * long as ShopObject.code. Rows inflated while ProductCategoryActivity.bvType is "rbv" hide the
 * shipping and subtotal blocks.
 */
package com.pridelor.estore.android;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridelor.estore.objects.ShopObject;
import com.pridelor.estore.utilities.CurrencyFormatterClass;

public class CheckOutAdapter extends BaseAdapter {
	
	private LayoutInflater li;
	private GatewayClass gateway = GatewayClass.getInstance();
	private Context ctxt;
	/**
	 * Static and overwritten on every getView call, so after a pass it refers to the holder of the
	 * row bound most recently.
	 */
	public static ViewHolder holder;
	public static boolean isShippingCart = true;
	
	public CheckOutAdapter(Context ctxt)
	{
		this.ctxt = ctxt;
		li = (LayoutInflater)ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		
		return ShopObject.code.size();
	}

	@Override
	public Object getItem(int arg0) {
	
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		
		// The rbv visibility is decided only when a row is first inflated. Recycled rows keep what
		// was set then, so changing bvType while this adapter is shown does not alter rows already
		// created.
		if(view == null)
		{
			holder = new ViewHolder();
			view = li.inflate(R.layout.checkout_adapter, null);
			holder.product = (TextView)view.findViewById(R.id.product);
			holder.brand = (TextView)view.findViewById(R.id.brand);
			holder.qty = (TextView)view.findViewById(R.id.qty);
			holder.price = (TextView)view.findViewById(R.id.price);
			holder.SH = (TextView)view.findViewById(R.id.sh);
			holder.SubTotal = (TextView)view.findViewById(R.id.subtotal);
			view.setTag(holder);
			
			holder.linearSH = (LinearLayout)view.findViewById(R.id.linearSH);
			holder.linearSubTotal = (LinearLayout)view.findViewById(R.id.linearSubTotal);
			
			
			if(ProductCategoryActivity.bvType.equalsIgnoreCase("rbv"))
			{
				holder.linearSH.setVisibility(View.GONE);
				holder.linearSubTotal.setVisibility(View.GONE);
			}
		}else{
			holder = (ViewHolder)view.getTag();
		}
		
		holder.product.setText(Html.fromHtml(gateway.perProdName.get(position)));
		holder.brand.setText("blank");
		
		if(isShippingCart)
		{
			holder.qty.setText(gateway.perProdQtySC.get(position));
			holder.price.setText(CurrencyFormatterClass.formatString(gateway.perProdFullPriceSC.get(position)));
			// Commas are stripped from the shipping fee before formatting, so "1,250.00" becomes
			// "1250.00". Price and subtotal skip this step.
			holder.SH.setText(CurrencyFormatterClass.formatString(String.valueOf(gateway.perProdShippingFeeSC.get(position)).replace(",", "")));
			holder.SubTotal.setText(CurrencyFormatterClass.formatString(String.valueOf(gateway.perProdSubTotalSC.get(position))));
		}else{
			holder.qty.setText(gateway.perProdQtyPC.get(position));
			holder.price.setText(CurrencyFormatterClass.formatString(gateway.perProdFullPricePC.get(position)));
			holder.SH.setText(CurrencyFormatterClass.formatString(String.valueOf(gateway.perProdShippingFeePC.get(position)).replace(",", "")));
			holder.SubTotal.setText(CurrencyFormatterClass.formatString(String.valueOf(gateway.perProdSubTotalPC.get(position))));
		}
		
		return view;
	}
	class ViewHolder{
		TextView product, 
				 qty, 
				 brand,
				 price,
				 SH,
				 SubTotal;
		
		LinearLayout linearSH,
					 linearSubTotal;
	}

}
