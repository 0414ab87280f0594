/*
 * Shows one list row for each entry in ShopObject's parallel lists (code, title, price, bv, qty),
 * with a line price and a bv total, each multiplied by that row's quantity. getView inflates a row
 * and binds its views through a ViewHolder kept in the view's tag. It also attaches two listeners
 * to the quantity field. Finishing an edit with Done, Next or the enter key writes the quantity
 * into ShopObject.qty, refreshes the list and calls CreateXML.createXML with UserObject.irid,
 * while every keystroke copies the typed value into qtyListTemp. Several fields are static, so all
 * instances share them and they keep whatever the last bound row left there.
 */
package com.pridelor.estore.android;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelor.estore.objects.ShopObject;
import com.pridelor.estore.objects.UserObject;
import com.pridelor.estore.utilities.CreateXML;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShoppingCartAdapterOld extends BaseAdapter {

	private Context ctxt;
	private LayoutInflater li;
	/**
	 * Indexed by row position and written only with set, so it must already hold at least
	 * getCount() entries; nothing here fills it.
	 */
	public static List<Integer> qtyListTemp = new ArrayList<Integer>();
	/**
	 * Reassigned on every getView call, so it refers to the holder of the most recently bound row.
	 */
	public static ViewHolder holder;
	/**
	 * Also reassigned on every getView call, holding the last row view returned.
	 */
	public static View footerView;

	class ViewHolder {
		TextView title;
		TextView price;
		ImageView imgProd;
		TextView rsp;
		EditText qty;
		TextView bv;
		TextView item;
		TextView qtyLabel;
		TextView rspLabel;
		ImageView btnAddCart;
	}

	public ShoppingCartAdapterOld(Context context) {
		this.ctxt = context;
		this.li = (LayoutInflater) ctxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return ShopObject.code.size();
	}

	public Object getItem(int i) {
		return null;
	}

	public long getItemId(int i) {
		return 0;
	}

	/**
	 * Each position gets its own view type, so the list only hands back a recycled convertView
	 * that was built for the same position. The listeners below capture position, so this keeps
	 * them matched to their row.
	 */
	@Override
	public int getViewTypeCount() {
		return getCount();
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.shopping_cart_adapter, null);

			holder.title = (TextView) convertView.findViewById(R.id.NAME);
			holder.qty = (EditText) convertView.findViewById(R.id.QTY);
			holder.bv = (TextView) convertView.findViewById(R.id.BV);
			holder.price = (TextView) convertView.findViewById(R.id.PRICE);
			convertView.setTag(holder);
			holder.qty
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// Identifier of the action. This will be either the
							// identifier you supplied,
							// or EditorInfo.IME_NULL if being called due to the
							// enter key being pressed.

							Log.d("log", String.valueOf(actionId));
							// event is null when the call comes from an IME action rather than a
							// key press; any of these three cases commits the value.
							if (actionId == EditorInfo.IME_ACTION_DONE
									|| event == null
									|| actionId == EditorInfo.IME_ACTION_NEXT) {
								String qtyStr = v.getText().toString();
								// Empty text or a lone 0 is replaced by 1, both in the model and
								// on screen; for example, typing 0 and pressing Done leaves 1 in
								// the field.
								if (qtyStr.toString().length() == 0
										|| qtyStr.toString().equalsIgnoreCase(
												"0")) {
									ShopObject.qty.set(position, 1);
									v.setText("1");
								} else {
									ShopObject.qty.set(position,
											Integer.parseInt(qtyStr.toString()));
								}
								InputMethodManager imm = (InputMethodManager) v
										.getContext().getSystemService(
												Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										v.getWindowToken(), 0);
								// Rebinding the rows recomputes price and bv from the new quantity
								// before the XML is rebuilt.
								notifyDataSetChanged();

								CreateXML.createXML(UserObject.irid);
								return true;
							} else if (actionId == EditorInfo.IME_NULL) {
								Log.d("back", "fadfa");
								return false;
							}
							else {
								return false;
							}
						}
					});

			holder.qty.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {

					// Applies the same empty-or-0-becomes-1 rule as the commit path, but only to
					// qtyListTemp; ShopObject.qty changes only on commit.
					if ((s.toString().length() == 0)
							|| (s.toString().equalsIgnoreCase("0"))) {
						qtyListTemp.set(position, 1);

					} else {
						qtyListTemp
								.set(position, Integer.parseInt(s.toString()));
					}
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each bound view's id is set to its row position.
		holder.title.setId(position);
		holder.price.setId(position);
		holder.bv.setId(position);
		holder.qty.setId(position);
		// Locale.US fixes the separators; for example, price 1234.5 with qty 2 formats as
		// 2,469.00, and bv 150 with qty 3 formats as 450.
		String price = String.format(Locale.US,"%,.2f",ShopObject.price.get(position)
				* ShopObject.qty.get(position));
		String bv = String.format(Locale.US,"%,d",ShopObject.bv.get(position) * ShopObject.qty.get(position));

		holder.title.setText(String.valueOf(position + 1) + ". "
				+ ShopObject.title.get(position));
		holder.price.setText(price);
		// Setting the text fires the TextWatcher above, so qtyListTemp is also updated for this
		// position on each bind.
		holder.qty.setText(String.valueOf(ShopObject.qty.get(position)));
		holder.bv.setText(bv);

		footerView = convertView;

		return convertView;
	}
}
