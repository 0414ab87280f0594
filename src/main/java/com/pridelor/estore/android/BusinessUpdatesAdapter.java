/*
 * Binds each list row to one business update, reusing inflated rows through a ViewHolder kept in
 * the row's tag. A row shows the thumbnail or a placeholder, then the update's title, teaser and
 * date.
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
 * Has no own data: row i shows BusinessUpdatesActivity.businessupdates.get(i) with
 * BusinessUpdatesActivity.thumbs.get(i), so both lists must be the same length.
 */
public class BusinessUpdatesAdapter extends BaseAdapter {
	
	private Context ctxt;
	private LayoutInflater li;
	
	public BusinessUpdatesAdapter(Context ctxt){
		this.ctxt=ctxt;
		li=(LayoutInflater)ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return BusinessUpdatesActivity.businessupdates.size();
	}

	/**
	 * getItem returns null and every id is 0, so callers work by position against the activity's
	 * static lists.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup vg) {
		ViewHolder holder;
		// A new row is inflated and its four views looked up once. A recycled row gets them back
		// from its tag, so every row handed back here must have been made by this method.
		if(view == null){
			holder=new ViewHolder();
			view=li.inflate(R.layout.business_updates_adapter, null);
			holder.thumb=(ImageView)view.findViewById(R.id.thumb);
			holder.title=(TextView)view.findViewById(R.id.title);
			holder.teaser=(TextView)view.findViewById(R.id.teaser);
			holder.date=(TextView)view.findViewById(R.id.date);
			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}
	
		// A thumbnail that failed to load is null and leaves the placeholder image.
		if(BusinessUpdatesActivity.thumbs.get(pos) != null)
			holder.thumb.setImageBitmap(BusinessUpdatesActivity.thumbs.get(pos));
		else holder.thumb.setImageResource(R.drawable.no_image);
		// All three texts are set on every bind, so a recycled row never keeps the text of its
		// previous position.
		holder.title.setText(BusinessUpdatesActivity.businessupdates.get(pos).title);
		holder.teaser.setText(BusinessUpdatesActivity.businessupdates.get(pos).teaser);
		holder.date.setText(BusinessUpdatesActivity.businessupdates.get(pos).date);
		
		return view;
	}
	
	/**
	 * Caches a row's views so findViewById runs once per inflated row, not once per bind.
	 */
	class ViewHolder{
		ImageView thumb;
		TextView title;
		TextView teaser;
		TextView date;
	}

}
