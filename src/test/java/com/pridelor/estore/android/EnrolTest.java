/*
 * Drives the enrolment screens under Robolectric against the GatewayStub that the base class
 * starts. The steps are: step 1 (referrer, country, mobile and e-mail, code sent), step 2 (code
 * checked), step 3 (member details and package) and step 4 (starter products, search, cart). Some
 * helpers walk the real screens (step1, step3, enrol). Others, through prospect, plant what an
 * earlier step leaves in EnrolStep1Activity's statics, GatewayClass's singleton and the stub's
 * properties, so that a later step can be opened alone. Dialog checks go through message and
 * press, which idle the main looper and forget the latest dialog so the next check sees a new one.
 */
package com.pridelor.estore.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridelor.estore.objects.ShopObject;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Enrolment of a new member, steps 1 to 4. */
public class EnrolTest extends GatewayTestBase {

	/**
	 * The full mobile number the app builds from dialling code 852 and digits 91234567; the stub
	 * keys the prospect under "enrol.prospect." + MOBILE + ".", e.g.
	 * "enrol.prospect.85291234567.code".
	 */
	static final String MOBILE = "85291234567";

	/** The app's statics the enrolment sets, put back for the tests that follow. */
	@After
	public void forgetEnrolment() {
		// These statics outlive a test, so without this reset a later test could start as a
		// resumed or finished enrolment, with the skip flag set or with products left in the shop
		// list.
		SplashActivity.currentState = "";
		HomeActivity.isFinish = false;
		EnrolStep4ProductListExpandableActivity.isSkip = false;
		ShopObject.RemoveAll();
	}

	/**
	 * Sets the text at once, with no key events; text watchers on the field still fire.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps a row of a list as the user does. */
	static void tap(AdapterView<?> list, int position) {
		// The adapter builds the row afresh (null convertView) because the row may not be laid out
		// yet; the click then reaches the list's item listener with the adapter's id for that
		// position.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	/** Waits for a message dialog (not the progress one) and returns its message. */
	static String message() {
		// A ProgressDialog is also an AlertDialog, so the latest alert may be the loading one;
		// waiting past it returns the reply that follows instead.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return dialogMessage();
	}

	/** Waits until no request chain is running: no progress dialog left showing. */
	static void settle() {
		waitFor(() -> GatewayClass.getInstance().done && ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	/** Presses a button of the latest dialog and forgets it. */
	static void press(int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(which).performClick();
		// The click's work is posted to the main looper, and idling runs it, so the next screen or
		// request has started before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
		// Forgetting the dialog makes the next message() wait for a new dialog rather than return
		// this one again.
		ShadowAlertDialog.reset();
	}

	/** Step 1 as HomeActivity's Enrol button opens it (the IP address looked up first). */
	static EnrolStep1Activity step1() {
		HomeActivity.isFinish = false;
		// Set as if the IP lookup had already answered, so step 1 starts with an address in place.
		GatewayClass.getInstance().ipAddress = "127.0.0.1";
		return Robolectric.buildActivity(EnrolStep1Activity.class).setup().get();
	}

	/** Opens the country list through the spinner and picks a country. */
	static void pickCountry(EnrolStep1Activity a, String name) {
		long t = SystemClock.uptimeMillis();
		// A single ACTION_UP touch at (0, 0) on the spinner is what makes step 1 show its country
		// list, enrolCountLV.
		a.findViewById(R.id.spinnerCountry).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.enrolCountLV);
		// The list is shown only after the looper runs the touch's work, hence the wait.
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		// Every row equal to the name is tapped; with no match nothing is tapped, and step 1's own
		// field check then reports the missing country.
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i).equals(name)) {
				tap(list, i);
			}
		}
	}

	@Test
	public void step1BySmsReachesStep2() {
		EnrolStep1Activity a = step1();
		pickCountry(a, "Hong Kong, SAR");
		// Picking Hong Kong fills the dialling code 852, which together with the digits 91234567
		// makes MOBILE.
		assertEquals("852", ((TextView) a.findViewById(R.id.etCountryCode)).getText().toString());
		type(a, R.id.etReferrer, "HK1234567");
		type(a, R.id.etPhoneNumber, "91234567");
		type(a, R.id.etEmail, "new@mail.example");
		a.findViewById(R.id.btnSendCode).performClick();
		// A referrer known to the stub brings a confirmation naming them, and accepting it sends
		// the code.
		assertEquals("You have chosen Chan Tai Man as your referrer. ", message());
		press(DialogInterface.BUTTON_POSITIVE);
		next(a, EnrolStep2Activity.class);
		assertEquals("USD", EnrolStep1Activity.G_CURRENCY);
		assertEquals(MOBILE, EnrolStep1Activity.mobileNo);
		// The stub stored a fresh six-digit code for the prospect, so 123456 is not assumed here.
		assertTrue(stub.get("enrol.prospect." + MOBILE + ".code").matches("[0-9]{6}"));
	}

	@Test
	public void step1ByEmailReachesStep2() {
		EnrolStep1Activity a = step1();
		pickCountry(a, "Hong Kong, SAR");
		type(a, R.id.etReferrer, "HK1234567");
		type(a, R.id.etPhoneNumber, "91234567");
		type(a, R.id.etEmail, "new@mail.example");
		a.findViewById(R.id.btnSendEmail).performClick();
		assertEquals("You have chosen Chan Tai Man as your referrer. ", message());
		press(DialogInterface.BUTTON_POSITIVE);
		next(a, EnrolStep2Activity.class);
		// By e-mail, the code the stub made is also left in GatewayClass's accesscode.
		assertEquals(stub.get("enrol.prospect." + MOBILE + ".code"), GatewayClass.getInstance().accesscode);
	}

	@Test
	public void step1ChecksItsFields() {
		EnrolStep1Activity a = step1();
		a.findViewById(R.id.btnSendCode).performClick();
		// The referrer is checked before the country: with every field empty, only the referrer
		// message shows.
		assertEquals("Please enter your Referrer IR ID. ", message());
		// Forgotten so that the next message() waits for the second check's dialog.
		ShadowAlertDialog.reset();
		type(a, R.id.etReferrer, "HK1234567");
		a.findViewById(R.id.btnSendCode).performClick();
		assertEquals("Please select a country. ", message());
	}

	@Test
	public void step1UnknownReferrerAndBlockedCountry() {
		EnrolStep1Activity a = step1();
		pickCountry(a, "Iran");
		assertTrue(message().startsWith("Enrolment is not available in Iran."));
		press(DialogInterface.BUTTON_POSITIVE);
		// Accepting the blocked-country dialog opens the stub's enrol page as a URL intent instead
		// of going on.
		assertEquals(stub.base + "/pages/enrol-ir", shadowOf(a).getNextStartedActivity().getDataString());
		AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.enrolCountLV);
		// The country list is still showing, so row 0 picks another country to reach the referrer
		// check.
		tap(list, 0);
		type(a, R.id.etReferrer, "HK0000000");
		type(a, R.id.etPhoneNumber, "91234567");
		type(a, R.id.etEmail, "new@mail.example");
		a.findViewById(R.id.btnSendCode).performClick();
		// HK0000000 is not a member in the stub, so the referrer lookup fails.
		assertEquals("The Referrer IR ID HK0000000 is not valid. ", message());
	}

	/** What step 1 leaves: the prospect in the stand-in and in EnrolStep1Activity's fields. */
	static void prospect(boolean verified) {
		EnrolStep1Activity.selectedCountry = "Hong Kong, SAR";
		EnrolStep1Activity.selectedCountryCode = "HK";
		EnrolStep1Activity.selectedMobileCode = "852";
		EnrolStep1Activity.mobileNo = MOBILE;
		EnrolStep1Activity.mobileNoWithoutCode = "91234567";
		EnrolStep1Activity.ReferrerID = "HK1234567";
		EnrolStep1Activity.email = "new@mail.example";
		EnrolStep1Activity.G_CURRENCY = "USD";
		GatewayClass.getInstance().enrolCurrency = "USD";
		GatewayClass.getInstance().accesscode = "123456";
		// Prefix of the stub properties step 1 would have stored for this prospect; the code
		// 123456 matches accesscode above.
		String k = "enrol.prospect." + MOBILE + ".";
		stub.data.setProperty(k + "code", "123456");
		stub.data.setProperty(k + "referrer", "HK1234567");
		stub.data.setProperty(k + "country", "HK");
		stub.data.setProperty(k + "email", "new@mail.example");
		// Step 2 needs an unverified prospect, while steps 3 and 4 need a verified one.
		if (verified) {
			stub.data.setProperty(k + "verified", "true");
		}
	}

	@Test
	public void step2CodeReachesStep3() throws Exception {
		prospect(false);
		EnrolStep2Activity a = Robolectric.buildActivity(EnrolStep2Activity.class).setup().get();
		// Each resend makes the stub issue a new code for the prospect.
		a.findViewById(R.id.btnResend).performClick();
		assertTrue(message().startsWith("If you still haven't received the SMS"));
		ShadowAlertDialog.reset();
		String bySms = stub.get("enrol.prospect." + MOBILE + ".code");
		a.findViewById(R.id.btnSendEmail).performClick();
		assertTrue(message().startsWith("If you still haven't received the Email"));
		String code = stub.get("enrol.prospect." + MOBILE + ".code");
		// Both resends replaced the code: the SMS one differs from the planted 123456, and the
		// e-mail one differs from the SMS one, so only the latest code is typed.
		assertFalse(bySms.equals("123456") || code.equals(bySms));
		type(a, R.id.etActivationCode, code);
		a.findViewById(R.id.verifyButton).performClick();
		next(a, EnrolStep3Activity.class);
		byte[] state = new byte[8];
		// Step 2 saves its state to the app file currentState; the 8-byte array is exactly the
		// length of "verified".
		a.openFileInput("currentState").read(state);
		assertEquals("verified", new String(state));
	}

	@Test
	public void step2WrongCode() {
		prospect(false);
		EnrolStep2Activity a = Robolectric.buildActivity(EnrolStep2Activity.class).setup().get();
		type(a, R.id.etActivationCode, "999999");
		// 999999 differs from the stored 123456, so verification fails and step 2 stays open.
		a.findViewById(R.id.verifyButton).performClick();
		assertTrue(message().startsWith("Invalid SignUp Code"));
	}

	/** Step 3 as step 2 opens it, once its packages and agreement are loaded. */
	static EnrolStep3Activity step3() {
		prospect(true);
		// Cleared so step 3 does not see a state left by an earlier test.
		SplashActivity.currentState = "";
		EnrolStep3Activity a = Robolectric.buildActivity(EnrolStep3Activity.class).setup().get();
		// Loading step 3 ends with the agreement for the prospect's country, HK, which must be
		// accepted before the form is used.
		assertEquals("Registration agreement for Hong Kong members.", message());
		press(DialogInterface.BUTTON_POSITIVE);
		return a;
	}

	/** Fills step 3 as the user does (password secret9, placement left); ticks the boxes if asked. */
	static void fill(EnrolStep3Activity a, String confirmPassword, boolean tick) {
		type(a, R.id.etFirstName, "Mei");
		type(a, R.id.etLastName, "Wong");
		type(a, R.id.etAddress, "1 Harbour Road");
		type(a, R.id.etTownCity, "Wan Chai");
		type(a, R.id.etPostalZip, "999077");
		type(a, R.id.etPassword, "secret9");
		// Only the confirmation varies, so callers can make the two passwords differ.
		type(a, R.id.etConfirmPassword, confirmPassword);
		type(a, R.id.etQAPassword, "pin1234");
		type(a, R.id.etConfirmQAPassword, "pin1234");
		((RadioButton) a.findViewById(R.id.rdoLeft)).setChecked(true);
		// The tests show btnNextBottom disabled while these seven boxes are unticked and enabled
		// once all are ticked.
		int[] boxes = {R.id.chk1, R.id.chk2, R.id.chk3, R.id.chk4, R.id.chk5, R.id.chk6, R.id.chk7};
		// tick is part of the loop condition, so with tick false the loop makes no pass and the
		// boxes keep whatever state they had.
		for (int i = 0; tick && i < boxes.length; i++) {
			((CheckBox) a.findViewById(boxes[i])).setChecked(true);
		}
	}

	/** Steps 3 to 4: the new member HK7000001 (password secret9) made, the starter products shown. */
	static EnrolStep4ProductListExpandableActivity enrol() {
		EnrolStep3Activity a = step3();
		fill(a, "secret9", true);
		// Next creates the member; step 4 then opens with its product note, which is accepted
		// here.
		a.findViewById(R.id.btnNextBottom).performClick();
		EnrolStep4ProductListExpandableActivity step4 = next(a, EnrolStep4ProductListExpandableActivity.class);
		assertTrue(message().startsWith("All QNET products are assigned"));
		press(DialogInterface.BUTTON_POSITIVE);
		return step4;
	}

	@Test
	public void step3CreatesTheMemberAndReachesStep4() {
		EnrolStep3Activity a = step3();
		// The package spinner is filled from the stub and starts on this package.
		assertEquals("IRship Package", ((Spinner) a.findViewById(R.id.spinnerIRPackage)).getSelectedItem());
		a.findViewById(R.id.tvViewDetails).performClick();
		EnrolStep3MembershipDetailsActivity details = next(a, EnrolStep3MembershipDetailsActivity.class);
		assertTrue(texts(details.getWindow().getDecorView()).contains("Independent Representative"));
		fill(a, "secret9", true);
		a.findViewById(R.id.btnNextBottom).performClick();
		next(a, EnrolStep4ProductListExpandableActivity.class);
		// The stub assigns the new member HK7000001, and step 3 saves it under IRID in
		// PREFERENCES.
		assertEquals("HK7000001", a.getSharedPreferences("PREFERENCES", 0).getString("IRID", ""));
		assertEquals("secret9", stub.get("account.HK7000001.password"));
		// The order number GatewayClass received keys the stub's order record, where the checked
		// left radio button became placement LEFT.
		assertEquals("LEFT", stub.get("enrol.order." + GatewayClass.getInstance().enrolGeneratedOrderNo + ".placement"));
	}

	@Test
	public void step3ChecksPasswordsAndBoxes() {
		EnrolStep3Activity a = step3();
		fill(a, "secret9", false);
		// With the boxes unticked, Next stays disabled even though every field is filled.
		assertFalse(a.findViewById(R.id.btnNextBottom).isEnabled());
		fill(a, "secret8", true);
		assertTrue(a.findViewById(R.id.btnNextBottom).isEnabled());
		a.findViewById(R.id.btnNextBottom).performClick();
		assertEquals("Password do not match. ", message());
		// A failed check leaves Next disabled, so each retry starts with fill, which restores
		// every field and ticks the boxes again.
		assertFalse(a.findViewById(R.id.btnNextBottom).isEnabled());
		ShadowAlertDialog.reset();
		// The comparison is case-sensitive: SECRET9 and PIN1234 do not match secret9 and pin1234.
		fill(a, "SECRET9", true);
		a.findViewById(R.id.btnNextBottom).performClick();
		assertEquals("Password do not match. ", message());
		ShadowAlertDialog.reset();
		fill(a, "secret9", true);
		type(a, R.id.etConfirmQAPassword, "PIN1234");
		a.findViewById(R.id.btnNextBottom).performClick();
		assertEquals("Q Account Pin do not match. ", message());
		ShadowAlertDialog.reset();
		fill(a, "secret9", true);
		// An empty postal code alone triggers the required-fields message.
		type(a, R.id.etPostalZip, "");
		a.findViewById(R.id.btnNextBottom).performClick();
		assertEquals("All fields are required. ", message());
	}

	/** Step 4 as step 3 opens it, its categories loaded and the note read. */
	static EnrolStep4ProductListExpandableActivity step4() {
		prospect(true);
		// Opened directly, as step 3 would open it, with the verified prospect planted just above.
		EnrolStep4ProductListExpandableActivity a = Robolectric.buildActivity(EnrolStep4ProductListExpandableActivity.class).setup().get();
		assertTrue(message().startsWith("All QNET products are assigned"));
		press(DialogInterface.BUTTON_POSITIVE);
		return a;
	}

	/** Opens a category and waits for its products. */
	static ExpandableListView open(Activity a, int group) {
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.productlist);
		// While every group is collapsed, the flat position of group g is g, so the index is
		// passed as both position and id.
		list.performItemClick(list.getExpandableListAdapter().getGroupView(group, false, null, list), group, group);
		// The products load after the click, so the wait holds until the group has expanded.
		waitFor(() -> list.isGroupExpanded(group));
		return list;
	}

	/** A product row of the open category as the list shows it. */
	static View row(ExpandableListView list, int group, int child) {
		// The adapter builds the view, so it does not need to be on screen.
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	/** Taps a product row of the open category (the first category open), toggling it in the cart. */
	static void tapProduct(ExpandableListView list, int child) {
		// In the flat list, group 0's header sits at position 0, so child c is at c + 1 (child 1
		// is position 2); this holds only while group 0 is open.
		list.performItemClick(row(list, 0, child), child + 1, child);
	}

	@Test
	public void step4ProductsToCartAndProductInfo() {
		EnrolStep4ProductListExpandableActivity a = step4();
		ExpandableListView list = open(a, 0);
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		assertTrue(texts(row(list, 0, 0)).contains("Vitamin C Plus"));
		tapProduct(list, 0);
		tapProduct(list, 1);
		assertEquals("2", ((TextView) a.findViewById(R.id.totalCartItems)).getText().toString());
		assertEquals("Checkout", ((TextView) a.findViewById(R.id.myCartBtn)).getText().toString());
		// Ticking both products gives two cart items, turns the cart button into Checkout and
		// leaves their summed price, 55.0, in prodPrice.
		assertEquals(55.0, EnrolStep4ProductListExpandableActivity.prodPrice, 0.001);
		// The product image, not the row, opens product info, and the description comes as the
		// prodDesc extra.
		row(list, 0, 1).findViewById(R.id.image).performClick();
		ProductActivity info = next(a, ProductActivity.class);
		assertTrue(texts(info.getWindow().getDecorView()).contains("Green Tea Blend"));
		assertEquals("Green tea with ginseng, 30 sachets.", info.getIntent().getStringExtra("prodDesc"));
		a.findViewById(R.id.tvTerms).performClick();
		TermsConditionActivity terms = next(a, TermsConditionActivity.class);
		assertTrue(texts(terms.getWindow().getDecorView()).contains("goods may be returned within 30 days"));
	}

	@Test
	public void step4SearchShowsTheMatches() {
		// Uses the whole path from step 3, so the search runs for a member just created.
		EnrolStep4ProductListExpandableActivity a = enrol();
		type(a, R.id.keyword, "tea");
		a.findViewById(R.id.keyword_search).performClick();
		EnrolStep4SearchResultsProductListActivity results = next(a, EnrolStep4SearchResultsProductListActivity.class);
		ListView list = (ListView) results.findViewById(R.id.productlist);
		// Only one product matches "tea".
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Green Tea Blend"));
		assertNotNull(EnrolStep4SearchResultsProductListActivity.thumbs.get(0));
		// getChildAt needs the row to be laid out, so the test waits until the list has its one
		// child.
		waitFor(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.btnAddToCart).performClick();
		// Skipping after adding to the cart moves the enrolment on to step 5.
		results.findViewById(R.id.btnSkip).performClick();
		next(results, EnrolStep5Activity.class);
	}

	@Test
	public void resumedEnrolmentOpensStep3() throws Exception {
		prospect(true);
		// Blanked so the e-mail check below cannot pass merely from the value prospect set.
		EnrolStep1Activity.email = "";
		FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("currentState", 0);
		// The saved state goes one value per line: state, full mobile, country name, country code,
		// dialling code, referrer, local digits, e-mail.
		out.write(("verified\n" + MOBILE + "\nHong Kong, SAR\nHK\n852\nHK1234567\n91234567\nnew@mail.example").getBytes());
		out.close();
		// SplashActivity reads the file and, finding verified, starts step 3 instead of the usual
		// start.
		EnrolStep3Activity a = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), EnrolStep3Activity.class);
		assertEquals("Registration agreement for Hong Kong members.", message());
		assertEquals("new@mail.example", ((TextView) a.findViewById(R.id.etEmail)).getText().toString());
		assertEquals("IRship Package", ((Spinner) a.findViewById(R.id.spinnerIRPackage)).getSelectedItem());
	}
}
