/*
 * Shows the main menu as cells of an icon and a name, taken from the shared menu list by position.
 * Inflated cells keep their two views in a ViewHolder tag.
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
 * Has no own data: the cells come from ApplicationSelectorActivity.menu, in list order, because
 * onItemClick indexes that list by position.
 */
public class MainMenuAdapter extends BaseAdapter {
	
	private Context ctxt;
	private LayoutInflater li;
	
	public MainMenuAdapter(Context ctxt){
		this.ctxt=ctxt;
		li=(LayoutInflater)ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return ApplicationSelectorActivity.menu.size();
	}

	/**
	 * getItem returns null and every id is 0, so callers must work by position.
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
		// Only a fresh cell is inflated and searched. A recycled cell reuses its cached views and
		// gets both its icon and its name reset.
		if(view == null){
			holder=new ViewHolder();
			view=li.inflate(R.layout.main_menu_adapter, null);
			holder.menuIcon=(ImageView)view.findViewById(R.id.menuIcon);
			holder.menuName=(TextView)view.findViewById(R.id.menuName);
			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}
	
		// icon is a drawable resource id, so it is set through setImageResource.
		holder.menuIcon.setImageResource(ApplicationSelectorActivity.menu.get(pos).icon);
		holder.menuName.setText(ApplicationSelectorActivity.menu.get(pos).name);
		
		return view;
	}
	
	class ViewHolder{
		ImageView menuIcon;
		TextView menuName;
	}

}
