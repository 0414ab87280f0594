/*
 * Binds NewReferralsActivity.referrals to list rows, each showing a referral's tco, checkName,
 * country and plan. Row views are recycled through a ViewHolder stored as the view's tag.
 */
package com.pridelor.estore.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class NewReferralsAdapter extends BaseAdapter {
	
	private Context ctxt;
	private LayoutInflater li;
	
	public NewReferralsAdapter(Context ctxt){
		this.ctxt=ctxt;
		li=(LayoutInflater)ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Reads the static list on every call, so the count always matches whatever list
		// NewReferralsActivity.referrals holds.
		return NewReferralsActivity.referrals.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every row; callers index NewReferralsActivity.referrals by position
		// instead.
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup vg) {
		ViewHolder holder;
		// Inflates only when no recycled view is passed in; otherwise it reuses the holder saved
		// in the view's tag.
		if(view == null){
			holder=new ViewHolder();
			view=li.inflate(R.layout.referral_adapter, null);
			holder.irid=(TextView)view.findViewById(R.id.irid);
			holder.fullname=(TextView)view.findViewById(R.id.fullname);
			holder.country=(TextView)view.findViewById(R.id.country);
			holder.plan=(TextView)view.findViewById(R.id.plan);
			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}
		// These calls replace the child views' ids with the row position, so findViewById with the
		// layout ids would no longer find them; the holder keeps direct references for reuse.
		holder.irid.setId(pos);
		holder.fullname.setId(pos);
		holder.country.setId(pos);
		holder.plan.setId(pos);
	
		holder.irid.setText(NewReferralsActivity.referrals.get(pos).tco);
		holder.fullname.setText(NewReferralsActivity.referrals.get(pos).checkName);
		holder.country.setText(NewReferralsActivity.referrals.get(pos).country);
		holder.plan.setText(NewReferralsActivity.referrals.get(pos).plan);
		
		return view;
	}
	
	class ViewHolder{
		TextView irid;
		TextView fullname;
		TextView country;
		TextView plan;
	}

}
