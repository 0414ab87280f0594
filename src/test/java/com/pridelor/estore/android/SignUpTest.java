/*
 * Drives the prospect sign-up under Robolectric: region and country, sending and checking a
 * sign-up code, personal details, placement, membership, and payment by e-card, credit card or
 * bitcoin. Each test checks the dialogs shown and the values the stub records. sendCodeScreen
 * opens the send-code screen directly with the extras the country screen passes; sendCode,
 * membership and paymentOption then carry the flow one stage further each. Messages are read
 * through message(Runnable), which compares against the dialog open before the action. The stub
 * keeps results under the sponsor ID HK1234567 and under the new prospect IDs.
 */
package com.pridelor.estore.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import io.card.payment.CreditCard;

/** Signing up a prospect from the main menu (0900): code, details, placement, membership and payment. */
public class SignUpTest extends GatewayTestBase {

	/** Runs the action and returns the message of the dialog it opens. */
	static String message(Runnable action) {
		// Remembering the dialog open before the action lets a repeat of the same message still
		// count as a new dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		// Waits for a different dialog that is not a ProgressDialog, so loading dialogs are
		// skipped.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return dialogMessage().trim();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void pick(Activity a, int id, int pos) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		list.performItemClick(null, pos, pos);
	}

	static String code() {
		// The code currently issued for sponsor HK1234567. Every resend replaces it, so it must be
		// read after the send it belongs to.
		return stub.get("signup.HK1234567.code");
	}

	/** Logs in and opens the send-code screen for the country as CountryActivity does. */
	static SendCodeActivity sendCodeScreen(String name, String dial, String country) {
		login();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SendCodeActivity.class)
				.putExtra("name", name).putExtra("code", dial).putExtra("countrycode", country);
		// setup() takes the activity through create, start and resume, so the screen is ready for
		// typing.
		return Robolectric.buildActivity(SendCodeActivity.class, i).setup().get();
	}

	/** Sends the prospect's code by SMS and returns the screen that asks for it. */
	static ValidationCodeActivity sendCode(String name, String dial, String country, String mobile) {
		SendCodeActivity send = sendCodeScreen(name, dial, country);
		type(send, R.id.mobileET, mobile);
		type(send, R.id.etEmail, "prospect@mail.example");
		send.findViewById(R.id.btnSendCode).performClick();
		return next(send, ValidationCodeActivity.class);
	}

	/** From a sent code to the membership of the prospect Mei Ling Wong, placed right of extension 002. */
	static MembershipDetails membership(ValidationCodeActivity v) {
		// Enters the code last issued, which is the only one accepted.
		type(v, R.id.validationET, code());
		v.findViewById(R.id.validateBtn).performClick();
		SavePersonalInfoActivity info = next(v, SavePersonalInfoActivity.class);
		type(info, R.id.lastCorpNameET, "Wong");
		type(info, R.id.firstCtctET, "Mei Ling");
		info.findViewById(R.id.nxtBtn).performClick();
		PlacementOptionActivity place = next(info, PlacementOptionActivity.class);
		// Tapping the placement field opens the option wheel. Each optionWV click moves one place
		// and done confirms the choice; one click gives "R - Right".
		place.findViewById(R.id.placementET).performClick();
		place.findViewById(R.id.optionWV).performClick();
		place.findViewById(R.id.doneBtn).performClick();
		// The extension is chosen the same way, and one click gives 002, which the stub later
		// records.
		place.findViewById(R.id.extensionET).performClick();
		place.findViewById(R.id.optionWV).performClick();
		place.findViewById(R.id.doneBtn).performClick();
		assertEquals("R - Right", ((TextView) place.findViewById(R.id.placementET)).getText().toString());
		place.findViewById(R.id.nxtBtn).performClick();
		return next(place, MembershipDetails.class);
	}

	/** Membership Next, then the payment method at the given place of the wheel. */
	static PaymentOptionActivity paymentOption(MembershipDetails m, int method) {
		m.findViewById(R.id.nxtBtn).performClick();
		PaymentOptionActivity pay = next(m, PaymentOptionActivity.class);
		// Waits for the gateway and idles so the payment options are loaded before the wheel is
		// used.
		waitFor(() -> GatewayClass.getInstance().done);
		shadowOf(Looper.getMainLooper()).idle();
		pay.findViewById(R.id.paymentET).performClick();
		// The wheel places used by the tests are 0 for e-card, 1 for credit card and 2 for
		// bitcoin.
		for (int i = 0; i < method; i++) {
			pay.findViewById(R.id.optionWV).performClick();
		}
		pay.findViewById(R.id.doneBtn).performClick();
		// Next acts on the chosen method. The screen is returned so the caller can read the
		// activity or dialog it started.
		pay.findViewById(R.id.nxtBtn).performClick();
		return pay;
	}

	static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs any work the button click posted before the test checks again.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void regionAndCountryLeadToSendingTheCode() {
		ApplicationSelectorActivity menu = login();
		int pos = 0;
		while (!ApplicationSelectorActivity.menu.get(pos).code.equals("0900")) {
			pos++;
		}
		pick(menu, R.id.menu, pos);
		RegionActivity region = next(menu, RegionActivity.class);
		assertTrue(texts(region.getWindow().getDecorView()).contains("Europe"));
		pick(region, R.id.regCountLV, 0);
		CountryActivity country = next(region, CountryActivity.class);
		assertTrue(texts(country.getWindow().getDecorView()).contains("Malaysia"));
		// Malaysia, at row 2, is refused in the app. After OK, an intent opens the local sign-up
		// page by its data URL.
		assertEquals("Prospects in Malaysia sign up on the local site.", message(() -> pick(country, R.id.regCountLV, 2)));
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(stub.base + "/pages/signup-my", shadowOf(country).getNextStartedActivity().getDataString());
		pick(country, R.id.regCountLV, 0);
		SendCodeActivity send = next(country, SendCodeActivity.class);
		String shown = texts(send.getWindow().getDecorView());
		// Hong Kong at row 0 passes its name and dial code 852 to the send-code screen.
		assertTrue(shown, shown.contains("Hong Kong\n852"));
	}

	@Test
	public void sendCodeChecksTheNumberAndEmail() {
		SendCodeActivity send = sendCodeScreen("Hong Kong", "852", "HK");
		// Both the mobile number and the email are checked for presence first.
		assertEquals("Prospect mobile number and email is required", message(() -> send.findViewById(R.id.btnSendEmail).performClick()));
		type(send, R.id.mobileET, "6123abc");
		type(send, R.id.etEmail, "prospect.mail.example");
		// The email format is checked before the mobile number: the number still holds letters,
		// but the email message comes first.
		assertEquals("Invalid email address format.", message(() -> send.findViewById(R.id.btnSendEmail).performClick()));
		type(send, R.id.etEmail, "prospect@mail.example");
		// The number is shown with "+" and the dial code in front: +852 followed by 6123abc.
		assertEquals("Invalid mobile number: +8526123abc", message(() -> send.findViewById(R.id.btnSendEmail).performClick()));
		type(send, R.id.mobileET, "61234567");
		send.findViewById(R.id.btnSendEmail).performClick();
		ValidationCodeActivity v = next(send, ValidationCodeActivity.class);
		// The screen shows the access code the stub issued, and the email is stored as typed.
		assertEquals("Access Code:" + stub.get("signup.HK1234567.access"), text(v, R.id.lblAccesscode));
		assertEquals("prospect@mail.example", stub.get("signup.HK1234567.email"));
	}

	@Test
	public void onlyTheIssuedCodeIsTakenAndResendIssuesANewOne() {
		ValidationCodeActivity v = sendCode("Hong Kong", "852", "HK", "61234567");
		String first = code();
		// Chooses a wrong code that surely differs from the issued one.
		type(v, R.id.validationET, "000000".equals(first) ? "111111" : "000000");
		assertEquals("The sign up code is invalid", message(() -> v.findViewById(R.id.validateBtn).performClick()));
		assertTrue(message(() -> v.findViewById(R.id.sendagain).performClick()).contains("haven't received the SMS"));
		String second = code();
		assertNotEquals(first, second);
		// The email resend issues a third code, so the second one is now refused too: only the
		// newest code is accepted.
		assertTrue(message(() -> v.findViewById(R.id.btnSendEmail).performClick()).contains("haven't received the Email"));
		assertNotEquals(second, code());
		type(v, R.id.validationET, second);
		assertEquals("The sign up code is invalid", message(() -> v.findViewById(R.id.validateBtn).performClick()));
		type(v, R.id.validationET, code());
		v.findViewById(R.id.validateBtn).performClick();
		SavePersonalInfoActivity info = next(v, SavePersonalInfoActivity.class);
		// The phone field joins the dial code and the number: 852 + 61234567.
		assertEquals("85261234567", text(info, R.id.phoneET));
	}

	@Test
	public void failedResendsDoNotCountAsInvalidCodes() {
		ValidationCodeActivity v = sendCode("Hong Kong", "852", "HK", "61234567");
		// Without an issued code, every resend fails.
		stub.data.remove("signup.HK1234567.code");
		// Three failed resends, SMS and email mixed, each closed with OK.
		for (int id : new int[] {R.id.sendagain, R.id.btnSendEmail, R.id.sendagain}) {
			assertEquals("No sign up code was sent yet", message(() -> v.findViewById(id).performClick()));
			ok(ShadowAlertDialog.getLatestAlertDialog());
		}
		// The latest dialog is still this message, so no other dialog followed the last OK.
		assertEquals("No sign up code was sent yet", dialogMessage().trim());
	}

	@Test
	public void freeMembershipRegistersTheProspect() {
		MembershipDetails m = membership(sendCode("Singapore", "65", "SG", "81234567"));
		// The Singapore membership is a promotion, so Next registers the prospect at once with no
		// payment step.
		assertEquals("IR Membership Singapore (promotion)", text(m, R.id.optTV));
		assertEquals("A notice has been sent to your downline's mobile number.",
				message(() -> m.findViewById(R.id.nxtBtn).performClick()));
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(ApplicationSelectorActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		// The new prospect SG7000001 is stored with first then last name, placement R, extension
		// 002, and sponsor HK1234567.
		assertEquals("Mei Ling Wong", stub.get("prospect.SG7000001.name"));
		assertEquals("R", stub.get("prospect.SG7000001.placement"));
		assertEquals("002", stub.get("prospect.SG7000001.extension"));
		assertEquals("HK1234567", stub.get("prospect.SG7000001.sponsor"));
	}

	@Test
	public void aFailedMembershipStepShowsItsErrorWithoutTheLoading() {
		MembershipDetails m = membership(sendCode("Singapore", "65", "SG", "81234567"));
		// Removing the stored placement makes the membership step fail.
		stub.data.remove("signup.HK1234567.placement");
		assertEquals("The membership is not available", message(() -> m.findViewById(R.id.nxtBtn).performClick()));
		// The error shows on its own; the loading dialog is not left open.
		assertFalse(loadingShown());
	}

	@Test
	public void bitcoinOpensThePaymentPage() {
		MembershipDetails m = membership(sendCode("Hong Kong", "852", "HK", "61234567"));
		assertEquals(getString(R.string.cryptocurrencyDisclaimer), message(() -> paymentOption(m, 2)));
		ok(ShadowAlertDialog.getLatestAlertDialog());
		// The payment page is started from the application context, so it is read from the
		// application's shadow rather than the activity's.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The invoice joins the sponsor ID with the fee and its currency: HK1234567-150.00USD.
		assertEquals(stub.base + "/pages/coinify-signup?invoice=HK1234567-150.00USD", i.getStringExtra("URL"));
		CoinifyActivity coinify = Robolectric.buildActivity(CoinifyActivity.class, i).setup().get();
		assertEquals(i.getStringExtra("URL"), shadowOf((android.webkit.WebView) coinify.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void bitcoinIsPaidInTheSignUpCurrency() {
		MembershipDetails m = membership(sendCode("Germany", "49", "DE", "15123456"));
		message(() -> paymentOption(m, 2));
		ok(ShadowAlertDialog.getLatestAlertDialog());
		// A German prospect pays 126.00 EUR: the invoice currency follows the country.
		assertEquals(stub.base + "/pages/coinify-signup?invoice=HK1234567-126.00EUR",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("URL"));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}

	@Test
	public void eCardsPayTheMembership() {
		PaymentConfirmationActivity conf = next(paymentOption(membership(sendCode("Hong Kong", "852", "HK", "61234567")), 0),
				PaymentConfirmationActivity.class);
		// tpdValTV starts at the full fee of 150.00.
		assertEquals("150.00", text(conf, R.id.tpdValTV));
		type(conf, R.id.eNoET, "EC1003");
		type(conf, R.id.ePinET, "9999");
		assertEquals("Invalid e-card PIN.", message(() -> conf.findViewById(R.id.validationBtn).performClick()));
		for (String[] card : new String[][] {{"EC1003", "3333"}, {"EC1001", "1111"}}) {
			type(conf, R.id.eNoET, card[0]);
			type(conf, R.id.ePinET, card[1]);
			conf.findViewById(R.id.validationBtn).performClick();
			// A card that validates clears the number field, which serves as the signal to
			// continue.
			waitFor(() -> text(conf, R.id.eNoET).isEmpty());
		}
		assertEquals("150.00", text(conf, R.id.tpValTV));
		ListView list = (ListView) conf.findViewById(R.id.eDetLV);
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		// Row 0 is EC1003, and its child 3 cancels it. With only EC1001 left, 150.00 drops to
		// 50.00, so EC1001 alone counts 100.00.
		assertEquals("EC1003 has been canceled", message(() -> row.getChildAt(3).performClick()));
		assertEquals("50.00", text(conf, R.id.tpdValTV));
		type(conf, R.id.eNoET, "EC1001");
		// A card is released by its number alone, without a PIN, and the amount goes back to
		// 150.00.
		conf.findViewById(R.id.releaseBtn).performClick();
		waitFor(() -> !loadingShown());
		assertEquals("150.00", text(conf, R.id.tpdValTV));
		type(conf, R.id.ePinET, "1111");
		conf.findViewById(R.id.validationBtn).performClick();
		waitFor(() -> text(conf, R.id.eNoET).isEmpty());
		type(conf, R.id.eNoET, "EC1002");
		type(conf, R.id.ePinET, "2222");
		conf.findViewById(R.id.validationBtn).performClick();
		// EC1002 covers the remaining 50.00, which leaves it with a 50.00 balance.
		waitFor(() -> text(conf, R.id.tpValTV).equals("150.00"));
		assertEquals("A notice has been sent to your downline's mobile number.",
				message(() -> conf.findViewById(R.id.confBtn).performClick()));
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(ApplicationSelectorActivity.class.getName(), shadowOf(conf).getNextStartedActivity().getComponent().getClassName());
		assertEquals("e-cards EC1001,EC1002", stub.get("prospect.HK7000001.paidwith"));
		assertEquals("used", stub.get("ecard.EC1001.status"));
		assertEquals("50.00", stub.get("ecard.EC1002.balance"));
		// EC1003 is free again after its cancel.
		assertEquals("free", stub.get("ecard.EC1003.status"));
	}

	/** From the payment options to a filled card form (card number typed: card.io's scanner can't run here). */
	static ActivityController<CreditCardPaymentActivity> cardForm(String number) {
		// Wheel place 1 is the credit card, which starts the card form as an activity.
		PaymentOptionActivity pay = paymentOption(membership(sendCode("Hong Kong", "852", "HK", "61234567")), 1);
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		ActivityController<CreditCardPaymentActivity> cc = Robolectric.buildActivity(CreditCardPaymentActivity.class,
				shadowOf(pay).getNextStartedActivity()).setup();
		CreditCardPaymentActivity card = cc.get();
		assertEquals("USD 150.00", text(card, R.id.tvTotalAmount));
		int[] ids = {R.id.etCardHolderName, R.id.enrolCreditCardNumber, R.id.enrolCreditCardNumber1, R.id.enrolCreditCardNumber2,
				R.id.enrolCreditCardNumber3, R.id.enrolCCIDNumber, R.id.etCreditCardBankName, R.id.etCreditCardEmail,
				R.id.etCreditCardPhoneNumber};
		// The number is split into three groups of four, and the last field gets the rest: 4
		// digits of a 16-digit number, 3 of a 15-digit one. A number shorter than 12 characters
		// makes substring throw.
		String[] values = {"Mei Ling Wong", number.substring(0, 4), number.substring(4, 8), number.substring(8, 12),
				number.substring(12), "123", "Bank of Hong Kong", "prospect@mail.example", "61234567"};
		for (int i = 0; i < ids.length; i++) {
			type(card, ids[i], values[i]);
		}
		((Spinner) card.findViewById(R.id.enrolExpYear)).setSelection(2);
		card.findViewById(R.id.btnConfirm).performClick();
		CreditCardAgreementActivity agree = next(card, CreditCardAgreementActivity.class);
		// The agreement quotes the fee before the card is charged.
		assertTrue(text(agree, R.id.agreement).contains("fee of USD 150.00 is charged"));
		agree.findViewById(R.id.btnAccept).performClick();
		// The controller is returned because pausing and resuming the form is what brings up the
		// payment's result.
		return cc;
	}

	@Test
	public void creditCardPaysTheMembership() {
		ActivityController<CreditCardPaymentActivity> cc = cardForm("4111111111111111");
		assertEquals("A notice has been sent to your downline's mobile number.", message(() -> cc.pause().resume()));
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(ApplicationSelectorActivity.class.getName(),
				shadowOf(cc.get()).getNextStartedActivity().getComponent().getClassName());
		// The stub records the card brand with its last four digits.
		assertEquals("Visa ending 1111", stub.get("prospect.HK7000001.paidwith"));
	}

	@Test
	@Config(instrumentedPackages = "io.card.payment")
	public void aScannedFifteenDigitCardFillsTheNumberFields() {
		CreditCardPaymentActivity card = next(paymentOption(membership(sendCode("Hong Kong", "852", "HK", "61234567")), 1),
				CreditCardPaymentActivity.class);
		card.findViewById(R.id.scanCard).performClick();
		// The scan result is fed back as card.io's result extra; the Amex number has 15 digits.
		shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
				.putExtra("io.card.payment.scanResult", new CreditCard("378282246310005", 12, 2030, null, null, null)));
		// The scanned number fills the fields as 4/4/4/3 digits.
		assertEquals("3782/8224/6310/005", text(card, R.id.enrolCreditCardNumber) + "/" + text(card, R.id.enrolCreditCardNumber1)
				+ "/" + text(card, R.id.enrolCreditCardNumber2) + "/" + text(card, R.id.enrolCreditCardNumber3));
	}

	@Test
	public void aDeclinedCardGoesBackToThePersonalInfo() {
		ActivityController<CreditCardPaymentActivity> cc = cardForm("4111111111111112");
		// The stub declines 4111111111111112.
		assertEquals("Your credit card was declined. Please check the card details.", message(() -> cc.pause().resume()));
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(SavePersonalInfoActivity.class.getName(),
				shadowOf(cc.get()).getNextStartedActivity().getComponent().getClassName());
		// No name is stored for HK7000001, so the declined prospect was not registered.
		assertEquals("", stub.get("prospect.HK7000001.name"));
	}
}
