/*
 * Fills each row of a list with one redeemed denomination, its quantity and their subtotal, all
 * read from the shared GatewayClass instance. The gateway's value, currencySummary and quant lists
 * are used as parallel lists indexed by row position. The row count comes from value alone, so the
 * other two lists must be at least as long.
 */
package com.pridelor.estore.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/***
 * Sub class of BaseAdapter.
 * 
 *Description: This class is responsible to display the redeem details of the user:
 *denomination, quantity and subtotal per row.
 *
 */

public class RedeemSummaryAdapter extends BaseAdapter{
	
	private GatewayClass gateway = GatewayClass.getInstance();
	private Context ctxt;
	private LayoutInflater li;
	
	public RedeemSummaryAdapter(Context ctxt){
		this.ctxt = ctxt;
		this.li = (LayoutInflater) this.ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
	
		return gateway.value.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Rows are not backed by item objects, so the list gets null here and id 0 below for every
		// position.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null){
			vh = new ViewHolder();
			// A new row is inflated only when no recycled view is passed in. Its three TextViews
			// are cached in a ViewHolder tag so that reused rows skip the findViewById lookups.
			convertView = li.inflate(R.layout.redeem_sumarry_adapter, null);
			vh.denom = (TextView)convertView.findViewById(R.id.denom);
			vh.quant =(TextView) convertView.findViewById(R.id.quant);
			vh.subtotal = (TextView)convertView.findViewById(R.id.redSummarySubTotal);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}	
		
		vh.denom.setText(gateway.currencySummary.get(position)+" "+gateway.value.get(position));
		vh.quant.setText(gateway.quant.get(position));
		// value and quant must hold integer strings, since anything else throws
		// NumberFormatException. For value "50" and quant "3" the subtotal shown is "150".
		int total = Integer.parseInt(gateway.value.get(position)); 
		vh.subtotal.setText(String.valueOf(Integer.parseInt(gateway.quant.get(position)) * total));
		return convertView;
	}
	
	class ViewHolder{
		TextView denom;
		TextView quant;
		TextView subtotal;
	}

}
