package com.pridelor.estore.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridelor.estore.utilities.CurrencyFormatterClass;

/**
 * The eCard rows of a shop payment: the same static eCardNo, amount and balance lists as the
 * enrolment's eCard list, in a row whose Remove button calls ECardPayment.release.
 */
public class ECardPaymentAdapter extends EnrolStep5ECardAdapter {

	private LayoutInflater li;

	public ECardPaymentAdapter(Context ctxt) {
		super(ctxt);
		li = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = li.inflate(R.layout.ecard_payment_adapter, null);
		((TextView) convertView.findViewById(R.id.tvenroleCardNo)).setText(eCardNo.get(position));
		((TextView) convertView.findViewById(R.id.tvenroleCardAmount)).setText(CurrencyFormatterClass.formatString(Double.toString(amount.get(position))) + " ");
		((TextView) convertView.findViewById(R.id.tvenroleCardBalance)).setText(CurrencyFormatterClass.formatString(Double.toString(balance.get(position))) + " ");
		return convertView;
	}
}
