/*
 * Lists e-card rows, each showing a card number, an amount and a balance, by reading three static
 * parallel lists that are filled before the list is shown. getCount follows eCardNo alone. getView
 * reads the same index from all three lists, so amount and balance must hold at least as many
 * entries as eCardNo.
 */
package com.pridelor.estore.android;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridelor.estore.utilities.CurrencyFormatterClass;

import java.util.ArrayList;

public class EnrolStep5ECardAdapter extends BaseAdapter{

	private Context ctxt;
	private LayoutInflater li;
	public static ViewHolder holder;
	
	/**
	 * Index i of eCardNo, amount and balance describes the same card. With two card numbers but
	 * only one amount, drawing row 1 throws IndexOutOfBoundsException.
	 */
	public static ArrayList<String> eCardNo = new ArrayList<String>();
	public static ArrayList<Double> amount = new ArrayList<Double>();
	public static ArrayList<Double> balance = new ArrayList<Double>();

	public EnrolStep5ECardAdapter(Context ctxt) {
		this.ctxt = ctxt;
		li = (LayoutInflater) ctxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return eCardNo.size();
	}

	/**
	 * Row data lives only in the static lists, so getItem and getItemId expose nothing per row.
	 */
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
		if(convertView==null){
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.enrol_step5_ecard_adapter, null);
			holder.eCardNo = (TextView) convertView.findViewById(R.id.tvenroleCardNo);
			holder.balance = (TextView) convertView.findViewById(R.id.tvenroleCardBalance);
			holder.amount = (TextView) convertView.findViewById(R.id.tvenroleCardAmount);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		Log.d("AMOUNT SIZE BEFORE",Integer.toString(amount.size()));

		Log.d("POSITION!!!!!!",Integer.toString(position));
		Log.d("POSITION!!!!!!",Integer.toString(position));
		Log.d("POSITION!!!!!!",Integer.toString(position));
		
		// Amounts pass through Double.toString first, so 1500 reaches the formatter as "1500.0". A
		// trailing space is appended to each formatted value.
		holder.eCardNo.setText(eCardNo.get(position));
		holder.amount.setText(CurrencyFormatterClass.formatString(Double.toString(amount.get(position))) + " ");
		holder.balance.setText(CurrencyFormatterClass.formatString(Double.toString(balance.get(position))) + " ");
		
		
		return convertView;
	}
	
	class ViewHolder{
		
		TextView eCardNo;
		TextView balance;
		TextView amount;
		
	}

}
