/*
 * Walks enrolment from the product cart through step 5's delivery options and totals and its
 * e-card and credit-card payment screens to step 6's receipts and the first login. EnrolTest's
 * static helpers handle screens, dialogs and typing. checkout() and skip() are the two ways into
 * step 5 shared by most tests, and ownAddress() and addEcard() fill in parts of it. Expected
 * values come from the stub's data, which the tests both read and seed. The last tests open single
 * screens directly, on the intents or static fields those screens read.
 */
package com.pridelor.estore.android;

import static com.pridelor.estore.android.EnrolTest.enrol;
import static com.pridelor.estore.android.EnrolTest.message;
import static com.pridelor.estore.android.EnrolTest.open;
import static com.pridelor.estore.android.EnrolTest.press;
import static com.pridelor.estore.android.EnrolTest.settle;
import static com.pridelor.estore.android.EnrolTest.tapProduct;
import static com.pridelor.estore.android.EnrolTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridelor.estore.objects.CountryObject;
import com.pridelor.estore.objects.ProductsObject;

import io.card.payment.CardIOActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Enrolment steps 4 to 6: checkout, delivery, VAT, payment, receipts, first login. */
public class EnrolPayTest extends GatewayTestBase {

	/**
	 * Runs EnrolTest's forgetEnrolment after every test in this class as well.
	 */
	@After
	public void forgetEnrolment() {
		new EnrolTest().forgetEnrolment();
	}

	static String text(android.app.Activity a, int id) {
		// Trimmed, so padded text compares equal to its plain value.
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}

	/** Steps 3 and 4 with two products (USD 30 and 25) checked out: step 5 as the chain opens it. */
	static EnrolStep5Activity checkout() {
		// The reminder shown before checkout and the BV notice on step 5 are each confirmed with
		// the positive button, and settle() is called before step 5 is returned.
		EnrolStep4ProductListExpandableActivity a = enrol();
		ExpandableListView list = open(a, 0);
		tapProduct(list, 0);
		tapProduct(list, 1);
		((CheckBox) a.findViewById(R.id.chkTerms)).setChecked(true);
		a.findViewById(R.id.myCartBtn).performClick();
		assertTrue(message().startsWith("Please be reminded"));
		press(DialogInterface.BUTTON_POSITIVE);
		EnrolStep5Activity step5 = next(a, EnrolStep5Activity.class);
		assertEquals("The BV of this purchase will be placed in your BV bank. ", message());
		press(DialogInterface.BUTTON_POSITIVE);
		settle();
		return step5;
	}

	@Test
	public void checkoutReachesStep5WithTheTotals() {
		EnrolStep5Activity a = checkout();
		// The test waits for the shipment line before reading the totals: 50.00 + 55.00 + 8.00 +
		// 3.15 = 116.15, and 3.15 is 5% of 55.00 + 8.00.
		waitFor(() -> text(a, R.id.tvTotalShipmentOption).equals("USD 8.00"));
		assertEquals("USD 50.00", text(a, R.id.tvRegistrationAmount));
		assertEquals("USD 55.00", text(a, R.id.tvPurchasePrice));
		assertEquals("USD 8.00", text(a, R.id.tvTotalShipmentOption));
		assertEquals("USD 3.15", text(a, R.id.tvVAT));
		assertEquals("USD 116.15", text(a, R.id.tvTotalAmount));
	}

	/** Unticks "same shipping address" and types another address. */
	static void ownAddress(EnrolStep5Activity a) {
		a.findViewById(R.id.chkSameShippingAddress).performClick();
		type(a, R.id.etName, "Ah");
		type(a, R.id.etLname, "Lim");
		type(a, R.id.etEmail, "lim@mail.example");
		type(a, R.id.etAddress, "2 Jalan Ampang");
		type(a, R.id.etCity, "Kuala Lumpur");
		type(a, R.id.etZipCode, "50450");
		// The phone number is typed without its country code. Step 5 adds the code shown in
		// etMobileCode, which gives 60123456789 once Malaysia is picked in the test below.
		type(a, R.id.etPhoneNo, "123456789");
	}

	/** Another address in the country the list still shows is saved with that country's code. */
	@Test
	public void step5OwnAddressInTheCountryShown() {
		EnrolStep5Activity a = checkout();
		ownAddress(a);
		a.findViewById(R.id.rdoEcard).performClick();
		next(a, EnrolStep5PaymentActivity.class);
		// Read from the stub after the payment screen has opened, so the address was saved on the
		// way there.
		assertEquals("HK", stub.get("account.HK7000001.ship.countrycode"));
	}

	@Test
	public void step5PickupAnotherAddressAndEuros() {
		EnrolStep5Activity a = checkout();
		a.findViewById(R.id.RadioButtonPickup).performClick();
		// Pickup lowers the total by 6.30. VAT falls to 2.85, which is 5% of 55.00 + 2.00, so the
		// shipment line drops from 8.00 to 2.00. Choosing delivery again restores 116.15.
		waitFor(() -> text(a, R.id.tvTotalAmount).equals("USD 109.85"));
		assertEquals("USD 2.85", text(a, R.id.tvVAT));
		a.findViewById(R.id.RadioButtonDeliver).performClick();
		waitFor(() -> text(a, R.id.tvTotalAmount).equals("USD 116.15"));
		ownAddress(a);
		((Spinner) a.findViewById(R.id.etCountry)).setSelection(1);
		waitFor(() -> text(a, R.id.etMobileCode).equals("60"));
		a.findViewById(R.id.rdoEUR).performClick();
		a.findViewById(R.id.rdoEcard).performClick();
		EnrolStep5PaymentActivity pay = next(a, EnrolStep5PaymentActivity.class);
		assertEquals("All amounts are shown in EUR", text(pay, R.id.tvCurrency));
		// With EUR chosen, the payment screen shows the payable converted: 104.54 for USD 116.15.
		assertEquals("104.54", text(pay, R.id.tvenrolPayable));
		assertEquals("MY", stub.get("account.HK7000001.ship.countrycode"));
		assertEquals("60123456789", stub.get("account.HK7000001.ship.homephone"));
	}

	/** Adds an e-card on the payment screen and waits for its validation. */
	static void addEcard(EnrolStep5PaymentActivity pay, String no, String pin) {
		type(pay, R.id.enrolleCardNo, no);
		type(pay, R.id.enrolleCardPin, pin);
		pay.findViewById(R.id.btnAddEcard).performClick();
		settle();
	}

	@Test
	public void payByEcardsReachesStep6() {
		EnrolStep5Activity a = checkout();
		a.findViewById(R.id.rdoEcard).performClick();
		EnrolStep5PaymentActivity pay = next(a, EnrolStep5PaymentActivity.class);
		// The card payments then move the balance. EC1001 takes 100.00 of the 116.15, leaving
		// 16.15, and EC1003 covers the rest.
		assertEquals("116.15", text(pay, R.id.tvenrolPayable));
		addEcard(pay, "EC1001", "1111");
		assertEquals("16.15", text(pay, R.id.tvenrolBalance));
		addEcard(pay, "EC1003", "3333");
		assertEquals("0.00", text(pay, R.id.tvenrolBalance));
		ListView cards = (ListView) pay.findViewById(R.id.enroleCardList);
		waitFor(() -> cards.getChildCount() == 2);
		((ViewGroup) cards.getChildAt(1)).getChildAt(3).performClick();
		settle();
		assertEquals("16.15", text(pay, R.id.tvenrolBalance));
		assertEquals("free", stub.get("ecard.EC1003.status"));
		// EC1002 pays the 16.15 still owed and keeps 100.00 - 16.15 = 83.85, while EC1001 is
		// recorded as used.
		addEcard(pay, "EC1002", "2222");
		pay.findViewById(R.id.btnenrolConfirmPayment).performClick();
		EnrolStep6Activity done = next(pay, EnrolStep6Activity.class);
		// Non-breaking spaces in the receipt text are turned into plain ones so the double-spaced
		// lines can be matched.
		String shown = texts(done.getWindow().getDecorView()).replace('\u00a0', ' ');
		assertTrue(shown.contains("Your IR ID Number is  HK7000001"));
		assertTrue(shown.contains("Your Enrolment Receipt Number is  R800001"));
		assertTrue(shown.contains("Your Purchase Receipt Number is  P800002"));
		assertEquals("used", stub.get("ecard.EC1001.status"));
		assertEquals("83.85", stub.get("ecard.EC1002.balance"));
	}

	/** Steps 3 and 4, then Skip: step 5 with the registration fee alone. */
	static EnrolStep5Activity skip() {
		EnrolStep4ProductListExpandableActivity a = enrol();
		// With nothing in the cart, the cart button goes straight to step 5. Step 5 then shows
		// only the 50.00 registration fee and hides the purchase block.
		a.findViewById(R.id.myCartBtn).performClick();
		EnrolStep5Activity step5 = next(a, EnrolStep5Activity.class);
		assertEquals("USD 50.00", text(step5, R.id.tvTotalAmount));
		assertEquals(View.GONE, step5.findViewById(R.id.linearPurchase).getVisibility());
		return step5;
	}

	@Test
	public void skipAndPayByCreditCard() {
		EnrolStep5Activity a = skip();
		a.findViewById(R.id.rdoCreditCard).performClick();
		// Choosing credit card makes step 5 start the payment screen. The test takes that intent
		// and builds the screen itself so that its controller can pause and resume it later.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		ActivityController<EnrolStep5PaymentActivity> c = Robolectric.buildActivity(EnrolStep5PaymentActivity.class,
				shadowOf(a).getNextStartedActivity()).setup();
		EnrolStep5PaymentActivity pay = c.get();
		assertEquals("USD 50.00", text(pay, R.id.tvTotalAmount));
		// The scan button opens card.io's scanner, which can't run here (camera, native code): the card is typed.
		pay.findViewById(R.id.scanCard).performClick();
		assertEquals(CardIOActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		// The sixteen digits go into four boxes of four, after which the type spinner shows Visa.
		type(pay, R.id.enrolCreditCardNumber, "4111");
		type(pay, R.id.enrolCreditCardNumber1, "1111");
		type(pay, R.id.enrolCreditCardNumber2, "1111");
		type(pay, R.id.enrolCreditCardNumber3, "1111");
		((Spinner) pay.findViewById(R.id.enrolExpYear)).setSelection(2);
		assertEquals("Visa", ((Spinner) pay.findViewById(R.id.enrolCreditCardType)).getSelectedItem());
		type(pay, R.id.etCardHolderName, "Mei Wong");
		type(pay, R.id.enrolCCIDNumber, "123");
		type(pay, R.id.etCreditCardBankName, "Harbour Bank");
		type(pay, R.id.etCreditCardEmail, "new@mail.example");
		type(pay, R.id.etCreditCardPhoneNumber, "91234567");
		pay.findViewById(R.id.btnenrolConfirmPayment).performClick();
		EnrolStep5CreditCardAgreement agreement = next(pay, EnrolStep5CreditCardAgreement.class);
		assertTrue(texts(agreement.getWindow().getDecorView()).contains("I authorise the charge"));
		agreement.findViewById(R.id.btnAccept).performClick();
		// Pausing and resuming the payment screen after the agreement is accepted is what moves it
		// on to step 6 here.
		c.pause().resume();
		EnrolStep6Activity done = next(pay, EnrolStep6Activity.class);
		String shown = texts(done.getWindow().getDecorView()).replace('\u00a0', ' ');
		assertTrue(shown.contains("Your Enrolment Receipt Number is  R800001"));
		assertFalse(shown.contains("Purchase Receipt"));
		// Only an enrolment receipt is shown when the purchase was skipped, and the stub records
		// the order as paid by CC.
		assertEquals("CC", stub.get("enrol.order.500001.payment"));
	}

	@Test
	public void skipWithNoCountryListShowsTheStep1Country() {
		// The static country list is emptied to reach step 5's fallback. It is put back in
		// finally, so later tests see it even if an assertion fails.
		List<CountryObject> countries = EnrolStep1Activity.enrolCountryList;
		EnrolStep1Activity.enrolCountryList = new ArrayList<CountryObject>();
		try {
			EnrolStep5Activity a = skip();
			assertEquals("Hong Kong, SAR", ((Spinner) a.findViewById(R.id.etCountry)).getSelectedItem());
			a.findViewById(R.id.rdoEcard).performClick();
			next(a, EnrolStep5PaymentActivity.class);
		} finally {
			EnrolStep1Activity.enrolCountryList = countries;
		}
	}

	@Test
	public void paymentErrors() {
		EnrolStep5Activity a = skip();
		a.findViewById(R.id.rdoEcard).performClick();
		EnrolStep5PaymentActivity pay = next(a, EnrolStep5PaymentActivity.class);
		addEcard(pay, "EC1001", "9999");
		assertEquals("Invalid e-card PIN. ", message());
		// Dialog state is reset after each read so the next check reads the next dialog.
		ShadowAlertDialog.reset();
		addEcard(pay, "EC1004", "4444");
		assertEquals("E-card EC1004 is already used. ", message());
		ShadowAlertDialog.reset();
		pay.findViewById(R.id.btnenrolConfirmPayment).performClick();
		assertEquals("Amount is insufficient ", message());
		// Neither card was accepted, so the whole 50.00 is still owed.
		assertEquals("50.00", text(pay, R.id.tvenrolBalance));
	}

	@Test
	public void step6LogsTheNewMemberIn() {
		// What paying the registration leaves: the member with this device, the receipt, the password typed at step 3.
		EnrolTest.prospect(true);
		stub.data.setProperty("account.HK7000001.password", "secret9");
		stub.data.setProperty("account.HK7000001.devices", "enrol-device-1");
		stub.data.setProperty("account.HK7000001.name", "Mei Wong");
		stub.data.setProperty("account.HK7000001.country", "HK");
		GatewayClass g = GatewayClass.getInstance();
		// Step 6 reads the member ID, receipt and device from the gateway singleton and the
		// password from EnrolStep3Activity's static field, so the test sets them by hand here.
		g.enrolFinalTCO = "HK7000001";
		g.enrolFinalReceiptNo = "R800001";
		g.enrolUUID = "enrol-device-1";
		EnrolStep3Activity.password = "secret8";
		EnrolStep4ProductListExpandableActivity.isSkip = true;
		EnrolStep6Activity a = Robolectric.buildActivity(EnrolStep6Activity.class).setup().get();
		a.findViewById(R.id.btnLogintoVO).performClick();
		// The wrong password fails the login, and no loading dialog is left showing.
		assertEquals("The IR ID or password is incorrect ", message());
		assertFalse(loadingShown());
		ShadowAlertDialog.reset();
		EnrolStep3Activity.password = "secret9";
		a.findViewById(R.id.btnLogintoVO).performClick();
		next(a, ApplicationSelectorActivity.class);
		// A good login stores the member's name in the PREFERENCES file. A later splash screen
		// then opens the login with the new ID and device passed as extras.
		assertEquals("Mei Wong", a.getSharedPreferences("PREFERENCES", 0).getString("NAME", ""));
		LoginActivity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
		assertEquals("HK7000001", login.getIntent().getStringExtra("tco"));
		assertEquals("enrol-device-1", login.getIntent().getStringExtra("uuid"));
	}

	@Test
	public void passwordScreenSavesAndGoesToProducts() throws Exception {
		EnrolTest.prospect(true);
		EnrolStep3PasswordActivity a = Robolectric.buildActivity(EnrolStep3PasswordActivity.class).setup().get();
		assertEquals("Hong Kong, SAR", text(a, R.id.etCountry));
		type(a, R.id.etReferrer, "HK1234567");
		type(a, R.id.etFirstName, "Mei");
		type(a, R.id.etPassword, "secret9");
		type(a, R.id.etConfirmPassword, "secret8");
		((CheckBox) a.findViewById(R.id.chkTerms)).setChecked(true);
		a.findViewById(R.id.btnNextBottom).performClick();
		// Mismatched passwords, and then unticked terms, are each refused with no screen started;
		// only the third try moves on.
		assertEquals("Password do not match. ", message());
		type(a, R.id.etConfirmPassword, "secret9");
		((CheckBox) a.findViewById(R.id.chkTerms)).setChecked(false);
		a.findViewById(R.id.btnNextBottom).performClick();
		assertEquals("Please agree to our Terms & Condition. ", message());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		((CheckBox) a.findViewById(R.id.chkTerms)).setChecked(true);
		a.findViewById(R.id.btnNextBottom).performClick();
		next(a, EnrolStep4ProductListExpandableActivity.class);
		// The saved file starts with the referrer and the first name, one per line: 9 + 1 + 3 + 1
		// = 14 bytes, which is exactly what is read.
		byte[] saved = new byte[14];
		a.openFileInput("signupInfo").read(saved);
		assertEquals("HK1234567\nMei\n", new String(saved));
	}

	@Test
	public void productCategoryScreenOpensItsList() {
		EnrolStep4ProductCategoryActivity a = Robolectric.buildActivity(EnrolStep4ProductCategoryActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.categorylist);
		// Position 1 of the category list is NUTRITION, and tapping it leaves three products in
		// the static list.
		assertEquals("NUTRITION", list.getItemAtPosition(1));
		EnrolTest.tap(list, 1);
		assertEquals("NUTRITION", shadowOf(a).getNextStartedActivity().getStringExtra("header"));
		assertEquals(3, EnrolStep4ProductListActivity.products.size());
		((TextView) a.findViewById(R.id.keyword)).setText("disc");
		((TextView) a.findViewById(R.id.keyword)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(EnrolStep4ProductListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(3, EnrolStep4ProductListActivity.products.size());
		// The thumbs are still downloading in the background.
		assertEquals(0, EnrolStep4ProductListActivity.thumbs.size());
		a.findViewById(R.id.btnSkip).performClick();
		assertEquals(EnrolStep5Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void productListScreenFillsTheCart() {
		// A single product is put into the static list that the screen shows, with image links
		// pointing at the stub server.
		EnrolStep4ProductListActivity.products = new ArrayList<ProductsObject>();
		EnrolStep4ProductListActivity.products.add(new ProductsObject("", "HW101", "1100000", "", "Vitamin C Plus", "USD", "5.00", "0",
				"0", "20", stub.base + "/img/HW101.png", "30.00", "0", "30.00", stub.base + "/img/HW101-big.png", "35", "0", "0", "0", "NO",
				"", "", "", "", "", "", "", "", "", "", "", "", "", ""));
		EnrolStep4ProductListActivity a = Robolectric.buildActivity(EnrolStep4ProductListActivity.class,
				new Intent().putExtra("header", "ENERGY")).setup().get();
		a.findViewById(R.id.myCartBtn).performClick();
		// The cart button refuses an empty cart, then opens step 5 once one product has been
		// added.
		assertEquals("Please select a product. ", message());
		ListView list = (ListView) a.findViewById(R.id.productlist);
		waitFor(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.btnAddToCart).performClick();
		assertEquals("1", text(a, R.id.totalCartItems));
		a.findViewById(R.id.myCartBtn).performClick();
		assertEquals(EnrolStep5Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// An empty shipping fee is shown as USD 0.00, with two spaces between the currency and the
		// amount.
		EnrolStep4ProductListActivity.products.get(0).shipFee = "";
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("S/H Fee\nUSD  0.00"));
	}

	@Test
	public void otherScreensOpenOnTheirIntents() {
		EnrolStep4BigImageActivity big = Robolectric.buildActivity(EnrolStep4BigImageActivity.class, new Intent()
				.putExtra("imagename", "Vitamin C Plus").putExtra("imagelink", stub.base + "/img/HW101-big.png")
				.putExtra("prodDesc", "Vitamin C with zinc.")).setup().get();
		assertEquals("Vitamin C Plus", text(big, R.id.tvHeader));
		big.findViewById(R.id.btnBack).performClick();
		assertTrue(big.isFinishing());
		GatewayClass.getInstance().errorMessage = "Your card was declined.";
		EnrolStep5CreditCardErrorMessage error = Robolectric.buildActivity(EnrolStep5CreditCardErrorMessage.class).setup().get();
		error.onBackPressed();
		// Back does not close the error screen; only its OK button does.
		assertFalse(error.isFinishing());
		error.findViewById(R.id.btnOk).performClick();
		assertTrue(error.isFinishing());
		EnrolStep7Activity step7 = Robolectric.buildActivity(EnrolStep7Activity.class).setup().get();
		step7.findViewById(R.id.btnLogintoVO).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(step7).getNextStartedActivity().getComponent().getClassName());
		// Step 7's login button opens the login screen and finishes step 7.
		assertTrue(step7.isFinishing());
		assertFalse(Robolectric.buildActivity(MembershipOptionActivity.class).setup().get().isFinishing());
	}
}
