/*
 * Adapts RedeemAmountActivity's static currencies list for the currency ListView. Each row shows a
 * currency code and a check image that is visible only when that entry's selected flag is set.
 * Rows are recycled through a ViewHolder kept in the view's tag. getItem and getItemId return null
 * and 0, so callers index currencies by position, as RedeemAmountActivity.onItemClick does.
 */
package com.pridelor.estore.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class RedeemCurrencyAdapter extends BaseAdapter {

	private Context ctxt;
	private LayoutInflater li;

	public RedeemCurrencyAdapter(Context ctxt) {
		this.ctxt = ctxt;
		li = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The size is read from the static list on every call, so the list must be non-null
		// whenever the ListView asks. RedeemAmountActivity attaches this adapter only after method
		// 54 succeeds.
		return RedeemAmountActivity.currencies.size();
	}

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
		ViewHolder vh;

		if (convertView == null) {
			vh = new ViewHolder();
			convertView = li.inflate(R.layout.redeem_amount_adapter, null);
			vh.curr = (TextView) convertView.findViewById(R.id.curr);
			vh.chck = (ImageView) convertView.findViewById(R.id.chck);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Both child ids are overwritten with the position, so a recycled row is found through its
		// tag rather than findViewById.
		vh.curr.setId(position);
		vh.chck.setId(position);

		vh.curr.setText(RedeemAmountActivity.currencies.get(position).currency);
		if (RedeemAmountActivity.currencies.get(position).selected) {
			vh.chck.setVisibility(View.VISIBLE);
		} else {
			vh.chck.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds a row's two child views so a recycled row skips the lookups.
	 */
	class ViewHolder {
		TextView curr;
		ImageView chck;
	}

}
