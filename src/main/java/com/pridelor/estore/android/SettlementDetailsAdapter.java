/*
 * Supplies the rows of the eCard list from SettlementDetailsActivity.ecards. Each row shows the
 * number, the currency with the value, and the pin, plus a checkbox and a copy icon. Rows are
 * recycled through a ViewHolder, and each bind restores the checkbox from
 * ECardsCopyObject.ecardNo.
 */
package com.pridelor.estore.android;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridelor.estore.objects.ECardsCopyObject;

public class SettlementDetailsAdapter extends BaseAdapter{
	private Context ctxt;
	private LayoutInflater li;
	
	public SettlementDetailsAdapter(Context ctxt){
		this.ctxt = ctxt;
		li = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	} 

	@Override
	public int getCount() {
		return SettlementDetailsActivity.ecards.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Rows are built straight from the static list, so no item object or stable id is
		// supplied.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Reported as false, but isEnabled is not overridden here, so per-row enabling comes from
		// BaseAdapter.
		return false;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();

			// Inflated without a parent view; the holder is stored as the view's tag so recycled
			// rows skip the lookups.
			view = li.inflate(R.layout.settlement_details_adapter, null);
			holder.ecn = (TextView) view.findViewById(R.id.ecn);
			holder.cv = (TextView) view.findViewById(R.id.cv);
			holder.epin = (TextView) view.findViewById(R.id.epin);
			holder.chkCopy = (CheckBox) view.findViewById(R.id.chkCopy);
			holder.ivCopyToClipboard = (ImageView) view.findViewById(R.id.ivCopyToClipboard);
			
			view.setTag(holder);
		} 
		else {
			holder = (ViewHolder) view.getTag();
		}
		// Each text view takes the row position as its view id on every bind.
		holder.ecn.setId(position);
		holder.cv.setId(position);
		holder.epin.setId(position);
		
		holder.ecn.setText(SettlementDetailsActivity.ecards.get(position).ecardno);
		// Currency and value are joined with no separator.
		holder.cv.setText(SettlementDetailsActivity.ecards.get(position).ecardcurr+SettlementDetailsActivity.ecards.get(position).ecardval);
		holder.epin.setText(SettlementDetailsActivity.ecards.get(position).ecardpin);
		
		// The tag is the position that SettlementDetailsActivity.checkItem parses to find the
		// card.
		holder.chkCopy.setTag(position);
		// Cleared first so a recycled row does not keep another card's check. It is set again only
		// when this card's number is among the stored selections.
		holder.chkCopy.setChecked(false);
		if(ECardsCopyObject.ecardNo.contains(SettlementDetailsActivity.ecards.get(position).ecardno)){
			holder.chkCopy.setChecked(true);
		}
		
		// A new listener is set on each bind, so the captured position is the current row's; only
		// the card number is copied.
		holder.ivCopyToClipboard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				copyToClipboard(SettlementDetailsActivity.ecards.get(position).ecardno);
			}
		});
		
		return view;
	}
	
	@SuppressLint("NewApi") 
	private void copyToClipboard(String ecn){
		// Any exception is swallowed, so a failure shows no toast and no error.
		try{
			 ClipboardManager clipboard = (ClipboardManager) ctxt.getSystemService(Context.CLIPBOARD_SERVICE); 
			 clipboard.setText(ecn);
			 Toast.makeText(ctxt, "Copied to Clipboard", Toast.LENGTH_LONG).show();
		}catch(Exception e){}
	}
	
	class ViewHolder {
		TextView ecn;
		TextView cv;
		TextView epin;
		CheckBox chkCopy;
		ImageView ivCopyToClipboard;
	}
}
