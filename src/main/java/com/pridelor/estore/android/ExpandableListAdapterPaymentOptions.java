/*
 * Adapts a list of header strings and a map from header to child strings for an
 * ExpandableListView. A group position indexes the header list, and the header text is the map key
 * for that group's children. Groups are drawn in bold in the enrolment product group layout, and
 * children in a one-line item layout.
 */
package com.pridelor.estore.android;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * One group per payment option header, with the children listed for that header in listDataChild.
 */
public class ExpandableListAdapterPaymentOptions extends BaseExpandableListAdapter {

	private LayoutInflater li;
	private List<String> listDataHeader;
	/**
	 * Held by reference, so changes made by the caller show after the adapter is notified. Every
	 * header must be a key here, or getChild and getChildrenCount throw on the null list.
	 */
	private HashMap<String, List<String>> listDataChild;

	public ExpandableListAdapterPaymentOptions(Context context, List<String> listDataHeader,
			HashMap<String, List<String>> listDataChild) {
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listDataHeader = listDataHeader;
		this.listDataChild = listDataChild;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Example: headers [A, B] with B mapped to [x, y] give getChild(1, 1) = y.
		return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Only a fresh view is inflated; a recycled one just gets its text replaced.
		if (convertView == null)
			convertView = li.inflate(R.layout.payment_options_item, null);
		TextView lblListItem = (TextView) convertView.findViewById(R.id.lblListItem);
		lblListItem.setText((String) getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return listDataChild.get(listDataHeader.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null)
			convertView = li.inflate(R.layout.enrol_step4_product_list_group_adapter, null);
		TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
		// Bold is set on every bind, so recycled group views stay bold.
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are selectable, so the list passes child clicks to its listener.
		return true;
	}
}
