/*
 * Supplies list rows for the e-card entries held in the static
 * PaymentConfirmationActivity.eCardValidations list. Each row shows the card number, balance and
 * negated total due, and has a remove button. Tapping remove records the row's position, asks the
 * shared gateway to release that card on a background thread, and polls gateway.done on the main
 * handler. On success it subtracts the card's due from the paid total and recomputes the remaining
 * amount against gateway.tpbValue. It then removes the entry, refreshes the list, and hides the
 * detail views once the list is empty.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pridelor.estore.utilities.ExtUtil;

import java.util.Locale;

public class ValidationAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater li;

    private GatewayClass gateway = GatewayClass.getInstance();

    private ProgressDialog progress;

    private Handler runHandler = new Handler();

    /**
     * One field for all rows, so it holds the position of the most recent remove tap that the
     * runnable will act on.
     */
    private int releasePosition;

    class ViewHolder {
        int id;

        ImageButton removeBtn;

        TextView ecnValTV;

        TextView balValTV;

        TextView TotalDueTV;
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (gateway.done) {
                progress.dismiss();

                if (gateway.success) {
                    // Both card values are read before the entry is removed below, so the position
                    // still points at the released card.
                    String eCard = PaymentConfirmationActivity.eCardValidations.get(releasePosition).eCardNo;
                    String retrieveTotalDue = PaymentConfirmationActivity.eCardValidations.get(releasePosition).totalDue;

                    // Trace: paid "150.00" minus due "50.00" gives 100.00, written back with two
                    // decimals and no grouping so it parses again next time.
                    Double releaseTotalPaidResult = Double.parseDouble(PaymentConfirmationActivity.tpValTV.getText().toString()) - Double.parseDouble(retrieveTotalDue);
                    PaymentConfirmationActivity.tpValTV.setText(String.format(Locale.US, "%.2f", releaseTotalPaidResult));

                    // Commas are stripped from tpbValue before parsing; with "1,200.00" and the
                    // 100.00 above this shows "1,100.00".
                    PaymentConfirmationActivity.tpdValTV.setText(String.format(Locale.US, "%,.2f", Double.parseDouble(gateway.tpbValue.replace(",", "")) - releaseTotalPaidResult));

                    // remove the released e-card from the list
                    PaymentConfirmationActivity.eCardValidations.remove(releasePosition);
                    // Needed because getCount reads the static list directly and the view only
                    // re-reads it when notified.
                    notifyDataSetChanged();

                    // SHOW DETAILS ONLY WHILE THE LIST IS NOT EMPTY
                    if (PaymentConfirmationActivity.eCardValidations.size() >= 1) {
                        PaymentConfirmationActivity.eDetLV.setVisibility(View.VISIBLE);
                        PaymentConfirmationActivity.eDetLblTV.setVisibility(View.VISIBLE);
                    } else {
                        PaymentConfirmationActivity.eDetLV.setVisibility(View.INVISIBLE);
                        PaymentConfirmationActivity.eDetLblTV.setVisibility(View.INVISIBLE);
                    }

                    ExtUtil.showMessage(eCard + " has been canceled", activity).show();
                } else {
                    if (gateway.errorMessage.contains("Application has timed out")) {
                        // Uses ExtUtil's finish variant with the hosting activity for timeouts.
                        ExtUtil.showMessageWithFinish(gateway.errorMessage, activity).show();
                    } else {
                        ExtUtil.showMessage(gateway.errorMessage, activity).show();
                    }
                }
            } else
                runHandler.post(runnable);
        }
    };

    public ValidationAdapter(Activity activity) {
        this.activity = activity;
        this.li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * get adapter list size
     */
    @Override
    public int getCount() {
        // Row data is read by position from the static list in getView, so getItem and getItemId
        // are not used for lookup.
        return PaymentConfirmationActivity.eCardValidations.size();
    }

    /**
     * get adapter item
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * get adapter item id
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Get a View that displays the data at the specified position in the data
     * set.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already has its views in the holder stored as its tag, so inflation and
        // lookups run only for new rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = li.inflate(R.layout.payment_confirmation_adapter,
                    null);
            holder.removeBtn = convertView
                    .findViewById(R.id.removeBtn);
            holder.ecnValTV = convertView
                    .findViewById(R.id.ecnValTV);
            holder.balValTV = convertView
                    .findViewById(R.id.balValTV);
            holder.TotalDueTV = convertView
                    .findViewById(R.id.totalDueTV);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Each child view's id is set to the row position on every bind.
        holder.removeBtn.setId(position);
        holder.ecnValTV.setId(position);
        holder.balValTV.setId(position);
        holder.TotalDueTV.setId(position);

        // The listener is replaced on every bind so that its captured position matches the row now
        // shown, not the one the view was first used for.
        holder.removeBtn
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        releasePosition = position;

                        progress = ProgressDialog.show(activity, "",
                                "Loading");
                        gateway.setECardRelease(PaymentConfirmationActivity.eCardValidations
                                .get(position).eCardNo);
                        // The card number must be set on the gateway before the method and thread
                        // start.
                        gateway.setMethod(23,
                                activity);
                        new Thread(gateway).start();
                        runHandler.post(runnable);
                    }
                });

        holder.ecnValTV.setText(PaymentConfirmationActivity.eCardValidations.get(position).eCardNo);
        holder.balValTV.setText(PaymentConfirmationActivity.eCardValidations.get(position).balance);
        // The total due is shown with a leading minus sign; the stored value itself stays unsigned
        // for the arithmetic in the runnable.
        holder.TotalDueTV
                .setText("-" + PaymentConfirmationActivity.eCardValidations.get(position).totalDue);

        return convertView;
    }

}
