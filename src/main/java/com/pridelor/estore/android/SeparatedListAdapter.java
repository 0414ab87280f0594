/*
 * Shows the cart list held in the static ShoppingCartAdapter.items. Every count, item and row is
 * read from that list when the ListView asks for it, so the adapter keeps no copy and shows
 * whatever the list holds at that moment.
 */
package com.pridelor.estore.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridelor.estore.utilities.EntryItem;
import com.pridelor.estore.utilities.Item;
import com.pridelor.estore.utilities.SectionItem;

/**
 * The cart's items separated by their category headers: one text row per entry of the static
 * ShoppingCartAdapter.items, a header row for each section.
 */
public class SeparatedListAdapter extends BaseAdapter {

	/**
	 * Obtained once from the context's system service and used for both kinds of row.
	 */
	private LayoutInflater li;

	public SeparatedListAdapter(Context ctxt) {
		li = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return ShoppingCartAdapter.items.size();
	}

	@Override
	public Object getItem(int position) {
		return ShoppingCartAdapter.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item i = ShoppingCartAdapter.items.get(position);
		// isSection() picks the row kind: only items that report true are cast to SectionItem, and
		// every other item is treated as an EntryItem.
		if (i.isSection()) {
			// A new header is inflated on each call and convertView is left unused, so a recycled
			// view never has to be switched between a header and a text row.
			View header = li.inflate(R.layout.shopping_cart_header, null);
			((TextView) header.findViewById(R.id.headerLabel)).setText(((SectionItem) i).getTitle());
			return header;
		}
		TextView row = (TextView) li.inflate(android.R.layout.simple_list_item_1, null);
		row.setText(((EntryItem) i).name);
		return row;
	}
}
