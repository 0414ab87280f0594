/*
 * Drives the shop screens end to end under Robolectric. Each test logs in, walks from the menu
 * grid through categories, product lists, cart and checkout by clicking views, and checks the
 * shown text and the cart kept in ShopObject's static lists. The static helpers build on each
 * other (openShop, firstCategory, cartOfTwo, checkOut, continueToPayment), so a test can start at
 * the screen it needs. Dialog checks read ShadowAlertDialog's latest dialog, so helpers reset it
 * before an action whose message they read. Background work is awaited with waitFor and by idling
 * the main looper.
 */
package com.pridelor.estore.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridelor.estore.objects.ShopObject;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The shop: categories, products, search, the cart kept over a login, and the checkout. */
public class ShopTest extends GatewayTestBase {

	/** Logs in and opens the shop from the main menu grid. */
	static ProductSubCategoryActivity openShop() {
		// Clears the static cart lists so items from an earlier test don't carry in, and the badge
		// counts asserted later start from zero.
		ShopObject.RemoveAll();
		ApplicationSelectorActivity menu = login();
		int pos = 0;
		// Scans the menu for the item with code "0600". There is no bound, so if it is absent, get
		// throws and the test fails.
		while (!ApplicationSelectorActivity.menu.get(pos).code.equals("0600")) {
			pos++;
		}
		GridView grid = (GridView) menu.findViewById(R.id.menu);
		// The click needs no row view: the position is passed both as the position and as the item
		// id.
		grid.performItemClick(null, pos, pos);
		return next(menu, ProductSubCategoryActivity.class);
	}

	/** The products of the shop's first category, Health and Wellness. */
	static ProductListActivity firstCategory() {
		ProductSubCategoryActivity shop = openShop();
		tap(shop, R.id.categorylist, 0);
		return next(shop, ProductListActivity.class);
	}

	static void tap(Activity a, int list, int pos) {
		AbsListView l = (AbsListView) a.findViewById(list);
		l.performItemClick(null, pos, pos);
	}

	/** A row of a list: as laid out on the screen, or as its adapter makes it below the screen's end. */
	static View row(Activity a, int list, int pos) {
		AbsListView l = (AbsListView) a.findViewById(list);
		// Idling runs pending layout and adapter work, so the list's children exist before they
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt(pos) matches the adapter position only while the list is scrolled to the top.
		// Later rows are built fresh from the adapter and are not attached to the list, but the
		// click listeners the adapter sets on them still run when performClick is called.
		return pos < l.getChildCount() ? l.getChildAt(pos) : l.getAdapter().getView(pos, null, l);
	}

	/** The message of the latest dialog that isn't a progress dialog. */
	static String message() {
		// Skips the progress dialog whose message is "Loading". String.valueOf turns a null
		// message into "null", so a dialog with no message also passes this check.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !"Loading".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim();
	}

	/** The field of a cart row (its views take the row's number as their id). */
	static EditText editText(View v) {
		// Depth first: children are searched before the view itself, the first EditText in child
		// order wins, and null comes back when there is none.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = editText(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return v instanceof EditText ? (EditText) v : null;
	}

	static void search(EditText keyword, String text) {
		keyword.setText(text);
		// Fires the search action as the keyboard's search key would; setText alone starts no
		// search.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Adds the first two products and opens the cart. */
	static ShoppingCartActivity cartOfTwo() {
		ProductListActivity list = firstCategory();
		row(list, R.id.productlist, 0).findViewById(R.id.btnAddToCart).performClick();
		row(list, R.id.productlist, 1).findViewById(R.id.btnAddToCart).performClick();
		// The cart badge counts one item for each add.
		assertEquals("2", ProductListActivity.totalCartItems.getText().toString());
		list.findViewById(R.id.myCartBtn).performClick();
		return next(list, ShoppingCartActivity.class);
	}

	/** Ticks the terms in the cart and checks out. */
	static CheckOutActivity checkOut(ShoppingCartActivity cart) {
		cart.findViewById(R.id.chkTerms).performClick();
		cart.findViewById(R.id.checkoutBtn).performClick();
		return next(cart, CheckOutActivity.class);
	}

	/** Continues from the checkout and accepts the BV note: the payment options. */
	static ShopPaymentOptionActivity continueToPayment(CheckOutActivity checkout) {
		// Dropping earlier dialogs keeps message() from returning a note from a previous step.
		ShadowAlertDialog.reset();
		ArrayList<View> buttons = new ArrayList<View>();
		// The button is found by its visible text, and the first match is clicked.
		checkout.getWindow().getDecorView().findViewsWithText(buttons, "Continue", View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		assertEquals("Your BV and/or TCs earned will be placed on your BV and/or TC Banks.", message());
		// Accepting the note is what starts the payment options screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShopPaymentOptionActivity options = next(checkout, ShopPaymentOptionActivity.class);
		// Waiting for the gateway and then idling lets the options screen finish loading before
		// the caller reads it.
		waitFor(() -> GatewayClass.getInstance().done);
		shadowOf(Looper.getMainLooper()).idle();
		return options;
	}

	@Test
	public void categoryListsItsProductsAndATapShowsTheDetail() {
		ProductSubCategoryActivity shop = openShop();
		String categories = texts(shop.getWindow().getDecorView());
		assertTrue(categories.contains("Prices shown are in USD and exclude shipping."));
		assertTrue(categories.contains("Health and Wellness\n"));
		tap(shop, R.id.categorylist, 0);
		ProductListActivity list = next(shop, ProductListActivity.class);
		String products = texts(row(list, R.id.productlist, 0)) + texts(row(list, R.id.productlist, 1));
		// The two rows are joined; the trailing spaces are part of the shown text.
		assertEquals("Vitamin C Plus \nUSD 30.00 \nBV 20 \nGreen Tea Blend \nUSD 25.00 \nBV 15 \n", products);
		assertEquals(2, list.productList.getCount());
		ImageView image = (ImageView) row(list, R.id.productlist, 0).findViewById(R.id.image);
		// The image loads in the background, so this waits until the row's view holds a decoded
		// bitmap of the expected width.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 8);

		tap(list, R.id.productlist, 0);
		ProductActivity product = next(list, ProductActivity.class);
		assertEquals("Vitamin C Plus", ((TextView) product.findViewById(R.id.header)).getText().toString());
		WebView page = (WebView) product.findViewById(R.id.webView1);
		// The detail page arrives as HTML loaded with a base URL. Its large image URL is built
		// from stub.base and the product code HW101.
		waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Vitamin C with zinc, 60 tablets."));
		assertTrue(html.contains(stub.base + "/img/HW101-big.png"));
	}

	@Test
	public void keywordInTheMenuListsTheMatchingProducts() {
		ApplicationSelectorActivity menu = login();
		// "tea" matches only Green Tea Blend, so the list holds one row.
		search((EditText) menu.findViewById(R.id.keyword), "tea");
		ProductListActivity list = next(menu, ProductListActivity.class);
		assertEquals("Search Results", ((TextView) list.findViewById(R.id.header)).getText().toString());
		assertEquals(1, list.productList.getCount());
		assertTrue(texts(row(list, R.id.productlist, 0)).startsWith("Green Tea Blend"));
	}

	/** The menu's Search button: an empty keyword is refused, a keyword lists its products. */
	@Test
	public void searchButtonInTheMenuSearchesTheKeyword() {
		ApplicationSelectorActivity menu = login();
		// Reset so the "Keyword is required" check can't pick up an older dialog.
		ShadowAlertDialog.reset();
		menu.findViewById(R.id.keyword_search).performClick();
		assertEquals("Keyword is required", message());
		((EditText) menu.findViewById(R.id.keyword)).setText("tea");
		menu.findViewById(R.id.keyword_search).performClick();
		ProductListActivity list = next(menu, ProductListActivity.class);
		assertEquals(1, list.productList.getCount());
	}

	@Test
	public void keywordInTheCategoriesMatchingNothingGivesTheMessage() {
		ProductSubCategoryActivity shop = openShop();
		ShadowAlertDialog.reset();
		search((EditText) shop.findViewById(R.id.keyword), "bicycle");
		assertEquals("No products found.", message());
		// No activity was started: the search stays on the categories screen.
		assertNull(shadowOf(shop).getNextStartedActivity());
	}

	@Test
	public void cartKeepsItsItemsOverALoginAndShowsTheTerms() {
		ShoppingCartActivity cart = cartOfTwo();
		String rows = texts(row(cart, R.id.cartitemslist, 1)) + texts(row(cart, R.id.cartitemslist, 2));
		assertTrue(rows, rows.contains("1. Vitamin C Plus\n1\n1 x 30.00\n20\n35\n"));
		assertTrue(rows, rows.contains("2. Green Tea Blend\n1\n1 x 25.00\n15\n30\n"));
		// Two of the first, then the second removed: the cart's total drops to 2.
		EditText qty = editText(row(cart, R.id.cartitemslist, 1));
		qty.setText("");
		// The listener is called directly because no real focus change happens in the test. An
		// empty quantity falls back to 1 when the field loses focus.
		qty.getOnFocusChangeListener().onFocusChange(qty, false);
		assertEquals("1", qty.getText().toString());
		qty.setText("2");
		qty.getOnFocusChangeListener().onFocusChange(qty, false);
		row(cart, R.id.cartitemslist, 2).findViewById(R.id.txtDelete).performClick();
		// After the delete only HW101 is left, and the badge shows its quantity of 2 rather than
		// the number of lines.
		assertEquals("[HW101]", ShopObject.code.toString());
		assertEquals("2", ProductListActivity.totalCartItems.getText().toString());

		cart.findViewById(R.id.tac).performClick();
		TermsConditionActivity terms = next(cart, TermsConditionActivity.class);
		assertTrue(texts(terms.getWindow().getDecorView()).contains("Orders are shipped within 7 days."));

		// Clearing the local lists and logging in again brings the cart back as it was saved:
		// HW101 with quantity 2.
		ShopObject.RemoveAll();
		login();
		assertEquals("[HW101]", ShopObject.code.toString());
		assertEquals("[2]", ShopObject.qty.toString());
		assertEquals("Vitamin C Plus", ShopObject.title.get(0));
	}

	@Test
	public void checkOutShowsTheOrderAndDeliveryOrPickupTotals() {
		CheckOutActivity checkout = checkOut(cartOfTwo());
		// 30 + 25, ship fees 5 + 5, VAT 5% of 65.
		String shown = texts(checkout.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Vitamin C Plus\n"));
		assertTrue(texts(row(checkout, R.id.checkoutList, 1)).startsWith("Green Tea Blend\n"));
		// The address and every amount on this screen end with a space.
		assertEquals("12 Nathan Road ", ((TextView) checkout.findViewById(R.id.address)).getText().toString());
		assertEquals("10.00 ", ((TextView) checkout.findViewById(R.id.shipFee)).getText().toString());
		assertEquals("3.25 ", ((TextView) checkout.findViewById(R.id.vat)).getText().toString());
		assertEquals("68.25 ", ((TextView) checkout.findViewById(R.id.total)).getText().toString());
		// Pickup at Kowloon: fees 2 + 2, VAT 5% of 59.
		checkout.findViewById(R.id.RadioButtonPickup).performClick();
		// Choosing pickup recomputes the totals in the background, so this waits for the new
		// total.
		waitFor(() -> "61.95 ".equals(((TextView) checkout.findViewById(R.id.total)).getText().toString()));
		assertEquals("2.95 ", ((TextView) checkout.findViewById(R.id.vat)).getText().toString());
		waitFor(() -> GatewayClass.getInstance().done);
		shadowOf(Looper.getMainLooper()).idle();
		// The loading dialog opened for the recompute is closed once the gateway is done.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Pickup, then the Island centre picked: its fees 3 + 3 and VAT 5% of 61, as the payment asks. */
	@Test
	public void anotherPickupCentreRecomputesTheTotals() {
		CheckOutActivity checkout = checkOut(cartOfTwo());
		TextView total = (TextView) checkout.findViewById(R.id.total);
		checkout.findViewById(R.id.RadioButtonPickup).performClick();
		// Waiting for the dialog to close before changing the centre keeps the two recomputes from
		// overlapping.
		waitFor(() -> "61.95 ".equals(total.getText().toString()) && !ShadowDialog.getLatestDialog().isShowing());
		((Spinner) checkout.findViewById(R.id.spinner1)).setSelection(1);
		waitFor(() -> "64.05 ".equals(total.getText().toString()) && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("3.05 ", ((TextView) checkout.findViewById(R.id.vat)).getText().toString());
		// shPickup shows the sum of the pickup fees: 3 + 3 = 6.00.
		assertEquals("6.00 ", ((TextView) checkout.findViewById(R.id.shPickup)).getText().toString());

		ShopPaymentOptionActivity options = continueToPayment(checkout);
		String payment = texts(options.getWindow().getDecorView());
		// The payment screen carries the recomputed pickup total, not the delivery total of 68.25.
		assertTrue(payment, payment.contains("USD 64.05 \n"));
		assertTrue(payment, payment.contains("E-Card\nQ Account\nCredit Card\nCoinify (bitcoin)\n"));
	}

	@Test
	public void checkOutWithoutTheTermsTickedStays() {
		ShoppingCartActivity cart = cartOfTwo();
		ShadowAlertDialog.reset();
		// chkTerms is not ticked here, so checkout is refused.
		cart.findViewById(R.id.checkoutBtn).performClick();
		assertEquals("Please read and agree to our Terms & Conditions.", message());
		assertNull(shadowOf(cart).getNextStartedActivity());
	}
}
