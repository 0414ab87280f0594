/*
 * Adapts one of two static lists to rows of label, value and arrow. Type 0 reads
 * CommissionsActivity.commissions and shows no arrows and no enabled rows. Any other type reads
 * CuvCounterActivity.cuvtotal and enables, and shows an arrow on, only rows whose earningValue is
 * not "0". The row count comes from the caller and is never checked against the list, so it must
 * not exceed the chosen list's size.
 */
package com.pridelor.estore.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CommissionsAdapter extends BaseAdapter{
	
	private LayoutInflater li;
	private Context ctxt;
	private int count;
	private int type;
	
	public CommissionsAdapter(Context ctxt,int count,int type)
	{
		this.type=type;
		this.ctxt = ctxt;
		this.count = count;
		li = (LayoutInflater)ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return count;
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
    public boolean areAllItemsEnabled() {
        return false;
    }
	
	@Override
    public boolean isEnabled(int position) {
		// This is an exact string match: "0" disables the row, but "0.00" leaves it enabled.
		if(type==1)
			return !CuvCounterActivity.cuvtotal.get(position).earningValue.equals("0");
		else return false;
    }

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		
		if(view == null)
		{
			holder = new ViewHolder();
			view = li.inflate(R.layout.commissions_adapter, null);
			holder.earningtype = (TextView)view.findViewById(R.id.earningtype);
			holder.earningvalue = (TextView)view.findViewById(R.id.earningvalue);
			holder.arrow = (ImageView)view.findViewById(R.id.arrow);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		// Each text view's id is replaced with the row position, so views in different rows can
		// share an id.
		holder.earningtype.setId(position);
		holder.earningvalue.setId(position);


		if(type==0)
		{
			holder.earningtype.setText(CommissionsActivity.commissions.get(position).earningType);
			holder.earningvalue.setText(CommissionsActivity.commissions.get(position).earningValue);
			// INVISIBLE rather than GONE keeps the arrow's space in the layout.
			holder.arrow.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.earningtype.setText(CuvCounterActivity.cuvtotal.get(position).earningType);
			holder.earningvalue.setText(CuvCounterActivity.cuvtotal.get(position).earningValue);
			if(CuvCounterActivity.cuvtotal.get(position).earningValue.equals("0"))
				holder.arrow.setVisibility(View.INVISIBLE);
			else holder.arrow.setVisibility(View.VISIBLE);
		}

		return view;
	}
	
	class ViewHolder{
		TextView earningtype,
				 earningvalue;
		ImageView arrow;
	}
}
