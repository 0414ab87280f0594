/*
 * Shows the shopping cart as a list that mixes section headers with product rows, and keeps each
 * product row in step with the parallel ShopObject lists, matched by product code. getView builds
 * a new row for each position. Entry rows get a number, a name, a quantity box, price, BV and RSP
 * text, a delete button and a repeat-frequency spinner. Quantity edits, frequency choices and
 * deletions write to ShopObject, then replace or remove items in the static items list and, for
 * deletions, rebuild the header index list that row numbering reads. Deleting calls CreateXML and
 * updates ProductListActivity's count, and the caption of ShoppingCartActivity's checkout button
 * switches between Update Qty and CheckOut as the quantity box gains focus or is confirmed.
 */
package com.pridelor.estore.android;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridelor.estore.objects.ShopObject;
import com.pridelor.estore.objects.UserObject;
import com.pridelor.estore.utilities.CreateXML;
import com.pridelor.estore.utilities.EntryItem;
import com.pridelor.estore.utilities.Item;
import com.pridelor.estore.utilities.SectionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ShoppingCartAdapter extends ArrayAdapter<Item> {

    private LayoutInflater inflater;
    /**
     * Overwritten with a new holder on every getView call, so it always points at the views of the
     * row built last; setEditTextFocus relies on this.
     */
    public static ViewHolder holder;
    /**
     * Running number of the entry row being built, counted without headers; it also becomes the
     * view ids and the spinner tag of that row.
     */
    public int pos;

    boolean isFocus = false;
    boolean isNotifySpinner = false;
    /**
     * Counts onItemSelected calls across all rows and is only written to the log.
     */
    int spinnerLoadCounter = 0;
    /**
     * Set back to true at the start of every getView and cleared by a touch on any spinner; while
     * true, a spinner selection updates the data without calling notifyDataSetChanged.
     */
    boolean isFirstLoad = true;
    private boolean indexCheck = true;
    /**
     * Scratch index into the parallel ShopObject lists, shared by all listeners; each lookup keeps
     * the last index whose code matches, and if none matches the value from the previous lookup
     * stays.
     */
    private int shopIndex = 0;
    /**
     * Set by the delete handler to the index of the first header after position 0.
     */
    private int index2Section;

    private Context context;
    /**
     * Static, so every adapter instance and any other class reading it see the list given to the
     * latest constructor; the listeners below replace and remove elements in it directly.
     */
    public static ArrayList<Item> items = new ArrayList<Item>();
    /**
     * Indices of header items in items, in ascending order; getView's row numbering depends on it,
     * so it must be rebuilt whenever items changes shape.
     */
    public static ArrayList<Integer> itemsSection = new ArrayList<Integer>();
    public static List<Integer> qtyListTemp = new ArrayList<Integer>();
    public static int countSection = 0;

    /**
     * The same list goes to the superclass and to the static field, and the positions of its
     * headers are then collected in order.
     */
    public ShoppingCartAdapter(Context context, ArrayList<Item> item) {
        super(context, 0, item);
        this.context = context;
        items = item;
        itemsSection.clear();
        for (int iItems = 0; iItems < item.size(); iItems++) {
            if (item.get(iItems).isSection() == true) {
                itemsSection.add(iItems);
            }
        }
        // The inflater is taken from the given context and reused for every row.
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts headers and entries alike, read from the static list.
        return items.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Item i = items.get(position);
        isFirstLoad = true;
        holder = new ViewHolder();

        if (i != null) {
            if (i.isSection()) {
                SectionItem si = (SectionItem) i;
                convertView = inflater.inflate(R.layout.shopping_cart_header,
                        null);
                // Header rows get no click handlers and cannot be long-clicked.
                convertView.setOnClickListener(null);
                convertView.setOnLongClickListener(null);
                convertView.setLongClickable(false);
                final TextView sectionView = (TextView) convertView
                        .findViewById(R.id.headerLabel);
                // The uppercase "&AMP;" is turned into "&" before HTML decoding, so a title like
                // "A &AMP; B" shows as "A & B".
                sectionView.setText(Html.fromHtml(si.getTitle().replace("&AMP;",
                        "&")));
            } else {
                // Row number shown to the user, leaving out the section headers before it
                pos = position;
                // With headers at 0, 3 and 6: position 4 falls between 3 and 6 and gets 4 - 1 = 3;
                // position 7 is past the last header and gets 7 - 2 = 5; position 1 matches no
                // middle range and, at the last header, 1 < 6 keeps it 1. Setting indexS to the
                // size ends the loop once a middle range matches.
                for (int indexS = 1; indexS < itemsSection.size(); indexS++) {
                    if (indexS < itemsSection.size() - 1) {
                        if (position > itemsSection.get(indexS)
                                && position < itemsSection
                                .get(indexS + 1)) {
                            pos = (position - indexS);
                            indexS = itemsSection.size();
                        }
                    } else if (position < itemsSection.get(indexS)) {
                        pos = position;
                    } else {
                        pos = (position - indexS);
                    }

                }
                final EntryItem ei = (EntryItem) i;
                convertView = inflater.inflate(R.layout.shopping_cart_adapter,
                        null);
                holder.name = (TextView) convertView
                        .findViewById(R.id.NAME);
                holder.qty = (EditText) convertView.findViewById(R.id.QTY);
                holder.price = (TextView) convertView
                        .findViewById(R.id.PRICE);
                holder.bv = (TextView) convertView.findViewById(R.id.BV);
                holder.rsp = (TextView) convertView.findViewById(R.id.RSP);
                holder.deleteItem = (ImageView) convertView
                        .findViewById(R.id.txtDelete);
                holder.linearRepeatFrequency = (LinearLayout) convertView
                        .findViewById(R.id.linearRepeatFrequency);
                holder.spinnerRepeatFrequency = (Spinner) convertView
                        .findViewById(R.id.spinnerRepeatFrequency);

                // Removes the tapped entry, then drops its header if that header is now followed
                // by another header or ends the list. Example: deleting e1 from [A, e1, B, e2]
                // gives [A, B, e2] and then [B, e2]; deleting e2 instead gives [A, e1, B] and then
                // [A, e1].
                holder.deleteItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        items.remove(position);
                        if (position < items.size()) {
                            if (items.get(position - 1).isSection() == true
                                    && items.get(position).isSection() == true
                                    || items.size() == position) {
                                items.remove(position - 1);
                            }
                        }

                        // A deleted entry that was last leaves its header at the end, and this
                        // removes it.
                        if (position == items.size()) {
                            if (items.get(position - 1).isSection() == true) {
                                items.remove(position - 1);
                            }
                        }

                        for (int iItems = 0; iItems < items.size(); iItems++) {
                            if (items.get(iItems).isSection() == true) {
                                if (iItems > 0) {
                                    index2Section = iItems;
                                    iItems = items.size();
                                }
                            }
                        }
                        // Finds the product by code ignoring case; the loop does not stop, so the
                        // last match is used.
                        for (int sIndex = 0; sIndex < ShopObject.code.size(); sIndex++) {
                            if (ShopObject.code.get(sIndex).equalsIgnoreCase(ei.code)) {
                                shopIndex = sIndex;
                            }
                        }
                        // The product leaves the shared ShopObject lists first, and only then is
                        // createXML called with UserObject.irid.
                        ShopObject.Remove(shopIndex);
                        CreateXML.createXML(UserObject.irid);
                        // When nothing is left in the list, delCurrentOrderList is called and the
                        // hosting activity is closed; the cast requires the adapter's context to
                        // be a ShoppingCartActivity.
                        if (items.size() == 0) {
                            CreateXML.delCurrentOrderList(UserObject.irid);
                            ((ShoppingCartActivity) context).finish();
                        }
                        ShoppingCartAdapter.this.notifyDataSetChanged();
                        // Header indices are collected again because the removals shifted
                        // positions, and getView numbers rows from this list.
                        itemsSection.clear();
                        for (int iItems = 0; iItems < items.size(); iItems++) {
                            if (items.get(iItems).isSection() == true) {
                                itemsSection.add(iItems);
                            }
                        }
                        Log.d("items", items.toString());
                        // The product list's rows are redrawn, then the cart badge is set to the
                        // sum of all ShopObject quantities; quantities 2, 1 and 4 give 7.
                        ProductListActivity.productList.invalidateViews();
                        ProductListActivity.productList.invalidateViews();
                        int qty = 0;
                        for (int codeIndex = 0; codeIndex < ShopObject.code.size(); codeIndex++) {
                            qty += ShopObject.qty.get(codeIndex);
                        }
                        ProductListActivity.totalCartItems.setText(String
                                .valueOf(qty));
                    }
                });

                // Done, Next or a call with no key event hides the keyboard, redraws the list from
                // items and sets the checkout caption back to CheckOut. Returning true for every
                // action marks it handled, so the default action handling does not run.
                holder.qty.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView arg0, int actionID,
                                                  KeyEvent arg2) {
                        Log.d("log", String.valueOf(actionID));
                        if (actionID == EditorInfo.IME_ACTION_DONE
                                || arg2 == null || actionID == EditorInfo.IME_ACTION_NEXT) {
                            InputMethodManager imm = (InputMethodManager) arg0
                                    .getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
                            ShoppingCartAdapter.this.notifyDataSetChanged();
                            ShoppingCartActivity.caption = "CheckOut";
                            ShoppingCartActivity.checkoutBtn
                                    .setText(ShoppingCartActivity.caption);
                        }
                        return true;
                    }
                });

                // Losing focus saves the typed quantity for this product, but only if its code is
                // still in ShopObject; gaining focus sets the checkout caption to Update Qty,
                // which the editor handler above sets back.
                holder.qty.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            if (ShopObject.code.contains(ei.code)) {
                                for (int sIndex = 0; sIndex < ShopObject.code.size(); sIndex++) {
                                    if (ShopObject.code.get(sIndex).equals(ei.code)) {
                                        shopIndex = sIndex;
                                    }
                                }
                                Log.d("v", String.valueOf(v.getId()));
                                Log.d("editTextPosition", Integer.toString(shopIndex));
                                String qty = ((EditText) v).getText().toString();
                                Log.d("textbox", qty);
                                // Empty text or exactly 0 becomes 1, both in ShopObject and in the
                                // box; any other text goes to Integer.parseInt, which throws
                                // NumberFormatException if it is not a whole number within int
                                // range.
                                if (qty.toString().length() != 0
                                        && !qty.toString().equalsIgnoreCase("0")) {
                                    ShopObject.qty.set(shopIndex,
                                            Integer.parseInt(qty.toString()));
                                } else {
                                    ShopObject.qty.set(shopIndex, 1);
                                    ((EditText) v).setText("1");
                                }
                                // Example: quantity 3, price 1234.5, bv 20 and rsp 1500 give "3 x
                                // 1,234.50", "60" and "4,500"; Locale.US fixes the comma grouping
                                // and the decimal point.
                                String strPrice = String.valueOf(ShopObject.qty
                                        .get(shopIndex))
                                        + " x "
                                        + (String.format(Locale.US, "%,.2f",
                                        ShopObject.price.get(shopIndex)));
                                String strBv = String.format(
                                        Locale.US,
                                        "%,d",
                                        ShopObject.bv.get(shopIndex)
                                                * ShopObject.qty.get(shopIndex));
                                String strRSP = String.format(
                                        Locale.US,
                                        "%,d",
                                        ShopObject.rsp.get(shopIndex)
                                                * ShopObject.qty.get(shopIndex));
                                // The row's EntryItem is replaced with one built from ShopObject;
                                // no redraw is requested here, so the new strings show the next
                                // time the list is drawn.
                                items.set(
                                        position,
                                        new EntryItem(
                                                position,
                                                ShopObject.title.get(shopIndex),
                                                String.valueOf(ShopObject.qty
                                                        .get(shopIndex)),
                                                strPrice,
                                                strBv,
                                                strRSP,
                                                ShopObject.code.get(shopIndex),
                                                ShopObject.repeatCategoryID
                                                        .get(shopIndex),
                                                ShopObject.repeatDescription
                                                        .get(shopIndex),
                                                ShopObject.repeatPrice
                                                        .get(shopIndex),
                                                ShopObject.repeatSelectedIndex
                                                        .get(shopIndex),
                                                ShopObject.repeatSelectedCategory
                                                        .get(shopIndex),
                                                ShopObject.repeatSelectedDescription
                                                        .get(shopIndex)));
                            }
                        } else {
                            ShoppingCartActivity.caption = "Update Qty";
                            ShoppingCartActivity.checkoutBtn
                                    .setText(ShoppingCartActivity.caption);
                        }
                    }

                });

                holder.qty.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                });

                // Each view in the row gets the row number as its id, so the ids repeat within the
                // row.
                holder.name.setId(pos);
                holder.qty.setId(pos);
                holder.price.setId(pos);
                holder.bv.setId(pos);
                holder.linearRepeatFrequency.setId(pos);
                holder.spinnerRepeatFrequency.setId(pos);

                // Joining the result of Html.fromHtml to a String keeps only its plain text, so a
                // name "A &amp; B" in row 3 shows as "3. A & B".
                holder.name.setText(String.valueOf(pos) + ". "
                        + Html.fromHtml(ei.name));
                holder.qty.setText(ei.qty);
                holder.price.setText(ei.price);
                holder.bv.setText(ei.bv);
                holder.rsp.setId(pos);
                holder.rsp.setText(ei.rsp);
                holder.linearRSP = (LinearLayout) convertView
                        .findViewById(R.id.linearRSP);

                // For bvType qbv in any case the RSP block is hidden; otherwise the freshly
                // inflated view keeps the layout's default.
                if (ProductCategoryActivity.bvType.equalsIgnoreCase("qbv")) {
                    holder.linearRSP.setVisibility(View.GONE);
                }

                holder.linearSpacing = (LinearLayout) convertView
                        .findViewById(R.id.linearSpacing);

                // The spacer shows only under the last entry of a group, when the next item is a
                // header; the final row of the list keeps the layout's default.
                if (position < items.size() - 1) {
                    if (items.get(position + 1).isSection()) {
                        holder.linearSpacing.setVisibility(View.VISIBLE);
                    } else {
                        holder.linearSpacing.setVisibility(View.GONE);
                    }
                }

                holder.linearRepeatFrequency.setVisibility(View.GONE);
                holder.linearRepeatFrequency.setVisibility(View.VISIBLE);

                Arrays.asList(ei.repeatPrice.split("\\|"));
                List<String> freqs = new ArrayList<String>();
                freqs.clear();

                // The first repeat category whose product code, before the first |, matches this
                // entry supplies the spinner choices, and the saved index picks its price,
                // description and category from the matching |-separated lists. Example:
                // repeatPrice "1,200.00|1,100.00" with index 1 stores 1100.0 after the comma is
                // removed. The index must lie within each list, or the array access throws.
                if (!ShoppingCartActivity.repeatCategories.isEmpty()) {
                    for (int rCount = 0; rCount < ShoppingCartActivity.repeatCategories
                            .size(); rCount++) {
                        if (ei.code
                                .equalsIgnoreCase(ShoppingCartActivity.repeatCategories
                                        .get(rCount).repeatProductCode.split("\\|")[0])) {
                            freqs = Arrays
                                    .asList(ShoppingCartActivity.repeatCategories
                                            .get(rCount).repeatDescription
                                            .split("\\|"));
                            Log.i("QNET return",
                                    ShoppingCartActivity.repeatCategories
                                            .get(rCount).repeatDescription
                                            .split("\\|")[ei.repeatSelectedIndex]
                                            + "|"
                                            + ShoppingCartActivity.repeatCategories
                                            .get(rCount).repeatCategoryID.split("\\|")[ei.repeatSelectedIndex]);
                            for (int sIndex = 0; sIndex < ShopObject.code
                                    .size(); sIndex++) {
                                if (ShopObject.code.get(sIndex).equals(
                                        ei.code)) {
                                    shopIndex = sIndex;
                                }
                            }
                            ShopObject.price
                                    .set(shopIndex,
                                            Double.parseDouble(ShoppingCartActivity.repeatCategories
                                                    .get(rCount).repeatPrice
                                                    .split("\\|")[ei.repeatSelectedIndex]
                                                    .replace(",", "")));
                            ShopObject.repeatSelectedDescription
                                    .set(shopIndex,
                                            ShoppingCartActivity.repeatCategories
                                                    .get(rCount).repeatDescription
                                                    .split("\\|")[ei.repeatSelectedIndex]);
                            ShopObject.repeatSelectedCategory.set(shopIndex,
                                    ShoppingCartActivity.repeatCategories.get(rCount).repeatCategoryID
                                            .split("\\|")[ei.repeatSelectedIndex]);

                            // The price view shows the raw chosen price string for this draw,
                            // while the stored entry below keeps the "qty x price" form.
                            holder.price.setText(ShoppingCartActivity.repeatCategories
                                    .get(rCount).repeatPrice
                                    .split("\\|")[ei.repeatSelectedIndex]);
                            // Like the other two rebuild points, this row stores the "qty x price"
                            // and grouped strings.
                            items.set(
                                    position,
                                    new EntryItem(
                                            position,
                                            ShopObject.title
                                                    .get(shopIndex),
                                            String.valueOf(ShopObject.qty
                                                    .get(shopIndex)),
                                            String.valueOf(ShopObject.qty
                                                    .get(shopIndex))
                                                    + " x "
                                                    + String.format(Locale.US, "%,.2f",
                                                    ShopObject.price.get(shopIndex)),
                                            String.format(Locale.US, "%,d",
                                                    ShopObject.bv.get(shopIndex)
                                                            * ShopObject.qty.get(shopIndex)),
                                            String.format(Locale.US, "%,d",
                                                    ShopObject.rsp.get(shopIndex)
                                                            * ShopObject.qty.get(shopIndex)),
                                            ShopObject.code.get(shopIndex),
                                            ShopObject.repeatCategoryID
                                                    .get(shopIndex),
                                            ShopObject.repeatDescription
                                                    .get(shopIndex),
                                            ShopObject.repeatPrice
                                                    .get(shopIndex),
                                            ShopObject.repeatSelectedIndex
                                                    .get(shopIndex),
                                            ShopObject.repeatSelectedCategory
                                                    .get(shopIndex),
                                            ShopObject.repeatSelectedDescription
                                                    .get(shopIndex)));
                            // Only the first matching category is used.
                            break;
                        }
                    }
                }

                // The frequency row stays hidden when the product has no repeat choices, or only
                // one choice named regular in any case.
                if (freqs.isEmpty()) {
                    holder.linearRepeatFrequency.setVisibility(View.GONE);
                } else {
                    holder.linearRepeatFrequency.setVisibility(View.VISIBLE);
                }

                if (freqs.size() == 1) {
                    if (freqs.get(0).equalsIgnoreCase("regular")) {
                        holder.linearRepeatFrequency.setVisibility(View.GONE);
                    }
                }

                // The spinner lists freqs and starts on the saved index. That index is applied
                // with no animation and while no listener is attached; the new listener is added
                // only afterwards.
                ArrayAdapter<String> adp = new ArrayAdapter<String>(context,
                        R.layout.visual_genealogy_levels_adapter, freqs);
                adp.setDropDownViewResource(R.layout.enrol_step3_irship_package_dropdown_item);
                holder.spinnerRepeatFrequency.setAdapter(adp);
                holder.spinnerRepeatFrequency.setPrompt("Select Repeat Frequency");
                holder.spinnerRepeatFrequency.setTag(pos);
                holder.lastPosition = ei.repeatSelectedIndex;
                holder.spinnerRepeatFrequency.setOnItemSelectedListener(null);
                holder.spinnerRepeatFrequency.setSelection(ei.repeatSelectedIndex, false);
                // A touch marks the spinner as changed by the user, so the next selection redraws
                // the list; returning false lets the spinner still handle the touch and open its
                // dropdown.
                holder.spinnerRepeatFrequency.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        isFirstLoad = false;
                        return false;
                    }
                });
                holder.spinnerRepeatFrequency
                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            // Inside this callback pos is the chosen spinner index and hides the
                            // row-number field. Index 2 with category IDs "R1|R2|R3" gives R3.
                            // Price, category, index and description are written to ShopObject
                            // only when a matching category was found, but the row's strings are
                            // rebuilt either way.
                            @Override
                            public void onItemSelected(
                                    AdapterView<?> parentView,
                                    View selectedItemView, int pos, long id) {

                                spinnerLoadCounter = spinnerLoadCounter + 1;
                                Log.d("QNET separator", "SPINNERLOADCOUNTER : "
                                        + spinnerLoadCounter);
                                Log.d("QNET separator",
                                        "SIZE : "
                                                + String.valueOf(items.size()
                                                - itemsSection.size()));
                                for (int sIndex = 0; sIndex < ShopObject.code
                                        .size(); sIndex++) {
                                    if (ShopObject.code.get(sIndex).equals(
                                            ei.code)) {
                                        shopIndex = sIndex;
                                    }
                                }

                                String selectedRepeatCategory = "";
                                String selectedRepeatPrice = "";
                                String selectedRepeatDescription = "";

                                for (int rCount = 0; rCount < ShoppingCartActivity.repeatCategories
                                        .size(); rCount++) {
                                    if (ei.code
                                            .equalsIgnoreCase(ShoppingCartActivity.repeatCategories
                                                    .get(rCount).repeatProductCode
                                                    .split("\\|")[0])) {
                                        selectedRepeatCategory = ShoppingCartActivity.repeatCategories
                                                .get(rCount).repeatCategoryID
                                                .split("\\|")[pos];
                                        selectedRepeatPrice = ShoppingCartActivity.repeatCategories
                                                .get(rCount).repeatPrice
                                                .split("\\|")[pos];
                                        selectedRepeatDescription = ShoppingCartActivity.repeatCategories
                                                .get(rCount).repeatDescription
                                                .split("\\|")[pos];
                                        break;
                                    }
                                }

                                if (!selectedRepeatCategory.equalsIgnoreCase("")) {
                                    ShopObject.price.set(shopIndex,
                                            Double.parseDouble(selectedRepeatPrice.replace(",", "")));
                                    ShopObject.repeatSelectedCategory.set(
                                            shopIndex, selectedRepeatCategory);
                                    ShopObject.repeatSelectedIndex.set(shopIndex,
                                            pos);
                                    ShopObject.repeatSelectedDescription.set(
                                            shopIndex,
                                            selectedRepeatDescription);
                                }

                                // Quantity 2 with a chosen price of "2,350.00", stored as 2350.0,
                                // gives "2 x 2,350.00"; BV and RSP are the unit values times the
                                // quantity, grouped with commas.
                                String strPrice = String
                                        .valueOf(ShopObject.qty.get(shopIndex)) + " x "
                                        + (String.format(Locale.US, "%,.2f", ShopObject.price.get(shopIndex)));
                                String strBv = String.format(Locale.US, "%,d",
                                        ShopObject.bv.get(shopIndex) * ShopObject.qty.get(shopIndex));
                                String strRSP = String.format(Locale.US, "%,d",
                                        ShopObject.rsp.get(shopIndex) * ShopObject.qty.get(shopIndex));

                                items.set(
                                        position,
                                        new EntryItem(
                                                position,
                                                ShopObject.title.get(shopIndex),
                                                String.valueOf(ShopObject.qty
                                                        .get(shopIndex)),
                                                strPrice,
                                                strBv,
                                                strRSP,
                                                ShopObject.code.get(shopIndex),
                                                ShopObject.repeatCategoryID.get(shopIndex),
                                                ShopObject.repeatDescription.get(shopIndex),
                                                ShopObject.repeatPrice.get(shopIndex),
                                                ShopObject.repeatSelectedIndex.get(shopIndex),
                                                ShopObject.repeatSelectedCategory.get(shopIndex),
                                                ShopObject.repeatSelectedDescription.get(shopIndex)));

                                // The list is redrawn only after a touch, so a selection fired
                                // while rows are being built does not start another full rebuild.
                                if (!isFirstLoad) {
                                    ShoppingCartAdapter.this.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {

                            }

                        });
            }
        }
        return convertView;
    }

    /**
     * Focuses the quantity box of whichever row getView built last, through the static holder.
     */
    public void setEditTextFocus() {
        holder.qty.requestFocus();
    }

    /**
     * Holds one row's views; getView makes a new instance for each row, and only the static holder
     * keeps the latest one.
     */
    class ViewHolder {
        TextView item;
        TextView name, qtyLabel, rspLabel, rsp, price, bv;
        EditText qty;
        ImageView imgProd, deleteItem;
        ImageView btnAddCart;
        LinearLayout linearRSP, linearRepeatFrequency, linearSpacing;
        Spinner spinnerRepeatFrequency;
        int spinnerLoad = 0;
        /**
         * Set to the repeat index saved for the row each time the row is drawn.
         */
        int lastPosition = 0;

    }


}
