package com.pridelor.estore.android;

import static com.pridelor.estore.android.EnrolTest.enrol;
import static com.pridelor.estore.android.EnrolTest.message;
import static com.pridelor.estore.android.EnrolTest.open;
import static com.pridelor.estore.android.EnrolTest.press;
import static com.pridelor.estore.android.EnrolTest.settle;
import static com.pridelor.estore.android.EnrolTest.tapProduct;
import static com.pridelor.estore.android.EnrolTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;

/** Enrolment steps 4 to 6: checkout, delivery, VAT, payment, receipts, first login. */
public class EnrolPayTest extends GatewayTestBase {

	@After
	public void forgetEnrolment() {
		new EnrolTest().forgetEnrolment();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}

	/** Steps 3 and 4 with two products (USD 30 and 25) checked out: step 5 as the chain opens it. */
	static EnrolStep5Activity checkout() {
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
		waitFor(() -> text(a, R.id.tvTotalShipmentOption).equals("USD 8.00"));
		assertEquals("USD 50.00", text(a, R.id.tvRegistrationAmount));
		assertEquals("USD 55.00", text(a, R.id.tvPurchasePrice));
		assertEquals("USD 8.00", text(a, R.id.tvTotalShipmentOption));
		assertEquals("USD 3.15", text(a, R.id.tvVAT));
		assertEquals("USD 116.15", text(a, R.id.tvTotalAmount));
	}

	@Test
	public void step5PickupAnotherAddressAndEuros() {
		EnrolStep5Activity a = checkout();
		a.findViewById(R.id.RadioButtonPickup).performClick();
		waitFor(() -> text(a, R.id.tvTotalAmount).equals("USD 109.85"));
		assertEquals("USD 2.85", text(a, R.id.tvVAT));
		((Spinner) a.findViewById(R.id.spinner1)).setSelection(1);
		waitFor(() -> text(a, R.id.tvTotalAmount).equals("USD 110.90"));
		a.findViewById(R.id.RadioButtonDeliver).performClick();
		waitFor(() -> text(a, R.id.tvTotalAmount).equals("USD 116.15"));
		a.findViewById(R.id.chkSameShippingAddress).performClick();
		type(a, R.id.etName, "Ah");
		type(a, R.id.etLname, "Lim");
		type(a, R.id.etEmail, "lim@mail.example");
		type(a, R.id.etAddress, "2 Jalan Ampang");
		type(a, R.id.etCity, "Kuala Lumpur");
		type(a, R.id.etZipCode, "50450");
		type(a, R.id.etPhoneNo, "123456789");
		((Spinner) a.findViewById(R.id.etCountry)).setSelection(1);
		waitFor(() -> text(a, R.id.etMobileCode).equals("60"));
		a.findViewById(R.id.rdoEUR).performClick();
		a.findViewById(R.id.rdoEcard).performClick();
		EnrolStep5PaymentActivity pay = next(a, EnrolStep5PaymentActivity.class);
		assertEquals("All amounts are shown in EUR", text(pay, R.id.tvCurrency));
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
		addEcard(pay, "EC1002", "2222");
		pay.findViewById(R.id.btnenrolConfirmPayment).performClick();
		EnrolStep6Activity done = next(pay, EnrolStep6Activity.class);
		String shown = texts(done.getWindow().getDecorView()).replace('\u00a0', ' ');
		assertTrue(shown.contains("Your IR ID Number is  HK7000001"));
		assertTrue(shown.contains("Your Enrolment Receipt Number is  R800001"));
		assertTrue(shown.contains("Your Purchase Receipt Number is  P800002"));
		assertEquals("used", stub.get("ecard.EC1001.status"));
		assertEquals("83.85", stub.get("ecard.EC1002.balance"));
	}
}
