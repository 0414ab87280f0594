/*
 * Shows each distribution entry as a name in the earning type field and a value in the earning
 * value field. It reuses the commissions row layout with that layout's arrow hidden. Inflated rows
 * carry their views in a ViewHolder tag.
 */
package com.pridelor.estore.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Has no own data: each row is one name/value pair of CuvDistributionActivity.distributions.
 */
public class CuvDistributionAdapter extends BaseAdapter{
	
	private LayoutInflater li;
	private Context ctxt;
	
	public CuvDistributionAdapter(Context ctxt)
	{
		this.ctxt = ctxt;
		li = (LayoutInflater)ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return CuvDistributionActivity.distributions.size();
	}

	/**
	 * No item or id is exposed; callers read distributions by position.
	 */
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
		ViewHolder holder;
		
		// Only a fresh row is inflated. A recycled row reuses the views cached in its tag.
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

		holder.earningtype.setText(CuvDistributionActivity.distributions.get(position).getName());
		holder.earningvalue.setText(CuvDistributionActivity.distributions.get(position).getValue());
		// The shared layout has an arrow, which is hidden on every bind. INVISIBLE rather than
		// GONE keeps the arrow's space in the row.
		holder.arrow.setVisibility(View.INVISIBLE);

		return view;
	}
	
	class ViewHolder{
		TextView earningtype,
				 earningvalue;
		ImageView arrow;
	}
}
