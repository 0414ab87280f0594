/*
 * Binds each order in RPPListActivity.rppOrders to a row showing the product name, frequency,
 * formatted transaction date and an underlined status, and reuses row views through a ViewHolder
 * kept in the view's tag. Tapping the status opens gateway.rppLinkHelpCentre with ACTION_VIEW.
 * Tapping the product name opens EnrolStep3TermsConditionsActivity with the order's url (or
 * "blank" when the url is empty) and the name "Receipt".
 */
package com.pridelor.estore.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RPPListAdapter extends BaseAdapter{

	private LayoutInflater li;
	private Context ctxt;
	private GatewayClass gateway = GatewayClass.getInstance();
	
	public RPPListAdapter(Context ctxt){
		this.ctxt = ctxt;
		li = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// Reads the static list on every call, so the row count follows whatever rppOrders holds
		// at that moment.
		return RPPListActivity.rppOrders.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        // A new row is inflated and its four views are looked up once; a recycled row gets them
        // back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = li.inflate(R.layout.rpp_list_adapter, null);
            
            holder.productName = (TextView) convertView.findViewById(R.id.productName);
            holder.frequency = (TextView) convertView.findViewById(R.id.frequency);
            holder.transactionDate = (TextView) convertView.findViewById(R.id.transactionDate);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Appending a space turns the Spanned from Html.fromHtml into a plain String, so entities
        // are decoded but any markup styling is dropped; the status line below keeps its Spanned.
        holder.productName.setText(Html.fromHtml(RPPListActivity.rppOrders.get(position).productName) + " ");
        holder.frequency.setText(Html.fromHtml(RPPListActivity.rppOrders.get(position).frequency) + " ");
        // The date is reformatted by convertStringToDate before it goes through Html.fromHtml with
        // two trailing spaces.
        holder.transactionDate.setText(Html.fromHtml(convertStringToDate(RPPListActivity.rppOrders.get(position).transactionDate) + "  "));
        holder.status.setText(Html.fromHtml(RPPListActivity.rppOrders.get(position).status));
        // OR-ing keeps the existing paint flags and adds the underline.
        holder.status.setPaintFlags(holder.status.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        
        // Listeners are set on every bind, not only on inflation, so a recycled row's listeners
        // use the current position rather than the one the row was first built for.
        holder.status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gateway.rppLinkHelpCentre));
				ctxt.startActivity(browserIntent);
			}
        });

        holder.productName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ctxt, EnrolStep3TermsConditionsActivity.class);
				if (!RPPListActivity.rppOrders.get(position).url.equalsIgnoreCase("")){
					i.putExtra("link", RPPListActivity.rppOrders.get(position).url);
				}else{
					i.putExtra("link", "blank");
				}
				i.putExtra("name", "Receipt");
				ctxt.startActivity(i);
			}
        });

        return convertView;
	}

	class ViewHolder {
		TextView productName;
		TextView frequency;
		TextView transactionDate;
		TextView status;
	}

	/**
	 * The 'T' separator is replaced by a space, and the result is parsed and formatted with the
	 * same pattern. H:m:s drops leading zeros, so a time of 09:05:03 comes out as 9:5:3. Text
	 * after the seconds, such as a fractional part, is ignored by parse. A date that does not
	 * parse is returned as it is.
	 */
	public String convertStringToDate(String date){
		String finalDate = date.replace("T", " ");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd H:m:s");
        Date d = null;
        
		try {
			d = formatter.parse(finalDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return finalDate;
		}
        
		return formatter.format(d);		    
	}
	
}
