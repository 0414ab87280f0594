/*
 * Pays for the two-product order that ShopTest checks out, order 700001 totalling USD 68.25,
 * through each payment option and checks the receipt that follows. pay() drives the shop helpers
 * to the options screen and taps one option. The e-card, Q account and credit card helpers then
 * fill their forms, and ShopTest.message() reads the latest dialog. Gateway state is read and set
 * through stub: e-card balances and status, the Q account balance and method, the order's pay mode
 * and the receipt fields. Each test therefore checks both the screens and what the gateway
 * recorded. Printing goes through the PrintService shadow, which records the job name in a static
 * field.
 */
package com.pridelor.estore.android;

import static com.pridelor.estore.android.ShopTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridelor.estore.objects.ShopObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/** Paying a checked-out order (USD 68.25) by e-card, Q account, credit card or Coinify, and its receipt. */
@Config(shadows = ShopPayTest.PrintService.class)
public class ShopPayTest extends GatewayTestBase {

	/** Checks out two products for delivery and picks a payment option: 0 e-card, 1 Q account, 2 credit card, 3 Coinify. */
	static ShopPaymentOptionActivity pay(int option) {
		// The chain is cart, then check-out, then continue to payment, and the total it reaches
		// must be 68.25 in USD.
		ShopPaymentOptionActivity options = ShopTest.continueToPayment(ShopTest.checkOut(ShopTest.cartOfTwo()));
		assertEquals("USD 68.25", text(options, R.id.tvTotalAmount));
		// Forgets earlier dialogs so that message() reads only what the option tap opens.
		ShadowAlertDialog.reset();
		ShopTest.tap(options, R.id.paymentOptionList, option);
		return options;
	}

	static String text(Activity a, int id) {
		// The text is trimmed because some amounts carry padding, for example 50.00 followed by a
		// space in the e-card rows.
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}

	static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/**
	 * Returns an empty string when the card was added with no dialog, or with only Loading left
	 * showing. Otherwise it returns the dialog's error text.
	 */
	static String addECard(ECardPayment pay, String no, String pin) {
		// Resets first so that a dialog from an earlier add is not taken for this one's.
		ShadowAlertDialog.reset();
		type(pay, R.id.editText1, no);
		type(pay, R.id.eCardNo2, pin);
		pay.findViewById(R.id.btnAddEcard).performClick();
		waitFor(() -> GatewayClass.getInstance().done);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || "Loading".equals(String.valueOf(shadowOf(d).getMessage())) ? "" : message();
	}

	/** Clicks a dialog's button as the user does. */
	static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idles so that the handler of the pressed button has run before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static QAccountActivity qAccount(String pin) {
		QAccountActivity qa = next(pay(1), QAccountActivity.class);
		type(qa, R.id.qaPin, pin);
		// Resets before confirming so that the dialog read next is the one confirm opens.
		ShadowAlertDialog.reset();
		qa.findViewById(R.id.confirmBtn).performClick();
		return qa;
	}

	@Test
	public void eCardsPayTheOrder() {
		ECardPayment pay = next(pay(0), ECardPayment.class);
		assertEquals("68.25", text(pay, R.id.payable));
		// EC1003 covers 50.00 of the 68.25, leaving 18.25. EC1001, worth 100.00, then covers that,
		// leaving 0.00.
		assertEquals("", addECard(pay, "EC1003", "3333"));
		assertEquals("18.25", text(pay, R.id.balance));
		assertEquals("", addECard(pay, "EC1001", "1111"));
		assertEquals("0.00", text(pay, R.id.balance));
		// Both rows show on the default screen.
		ListView cards = (ListView) pay.findViewById(R.id.eCardList);
		waitFor(() -> cards.getChildCount() == 2);
		// Each row shows the card, its value, the amount it pays and a Remove button.
		assertEquals("EC1003\n50.00 \n50.00 \nRemove\nEC1001\n100.00 \n18.25 \nRemove\n",
				texts(cards.getChildAt(0)) + texts(cards.getChildAt(1)));
		// Removing the first card releases it and leaves 50.00 to cover, too much to confirm.
		ViewGroup first = (ViewGroup) cards.getChildAt(0);
		// The row's last child is its Remove button. With EC1003 gone, EC1001 still pays 18.25, so
		// 68.25 - 18.25 = 50.00 remains.
		first.getChildAt(first.getChildCount() - 1).performClick();
		waitFor(() -> "50.00".equals(text(pay, R.id.balance)));
		assertEquals("free", stub.get("ecard.EC1003.status"));
		pay.findViewById(R.id.btnConfirm).performClick();
		assertEquals("Amount is insufficient", message());
		// EC1002 covers the remaining 50.00.
		assertEquals("", addECard(pay, "EC1002", "2222"));

		pay.findViewById(R.id.btnConfirm).performClick();
		next(pay, ReceiptDetailsActivity.class);
		// EC1001 paid 18.25 of its 100.00, leaving 81.75. EC1002 is left with 50.00, the released
		// EC1003 stays free, and the receipt records mode QE.
		assertEquals("81.75", stub.get("ecard.EC1001.balance"));
		assertEquals("50.00", stub.get("ecard.EC1002.balance"));
		assertEquals("free", stub.get("ecard.EC1003.status"));
		assertEquals("QE", stub.get("receipt.800001.mode"));
	}

	@Test
	public void pastedECardsStopOnceTheAmountIsCovered() {
		ECardPayment pay = next(pay(0), ECardPayment.class);
		ClipboardManager clip = (ClipboardManager) pay.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard holds three card and PIN pairs separated by blank lines. EC1003 and EC1001
		// together already cover 68.25, so the paste stops with the sufficient message, and no
		// Loading dialog is left behind.
		clip.setPrimaryClip(ClipData.newPlainText("eCards", "EC1003\n3333\n\nEC1001\n1111\n\nEC1002\n2222"));
		pay.findViewById(R.id.btnPasteECards).performClick();
		assertEquals("Amount is already sufficient", message());
		assertFalse(loadingShown());
	}

	@Test
	public void aRefusedConfirmThenConfirmedAgainChargesEachECardOnce() {
		ECardPayment pay = next(pay(0), ECardPayment.class);
		addECard(pay, "EC1003", "3333");
		addECard(pay, "EC1001", "1111");
		// With the order's pay mode set to QA, the gateway refuses an e-card confirm. Switching it
		// to QE lets the retry through, and EC1001 is still charged only once, leaving 81.75.
		stub.data.setProperty("order.700001.paymode", "QA");
		pay.findViewById(R.id.btnConfirm).performClick();
		assertEquals("Please select this payment option first.", message());
		stub.data.setProperty("order.700001.paymode", "QE");
		pay.findViewById(R.id.btnConfirm).performClick();
		next(pay, ReceiptDetailsActivity.class);
		assertEquals("81.75", stub.get("ecard.EC1001.balance"));
		assertEquals("used", stub.get("ecard.EC1003.status"));
	}

	@Test
	public void aWrongPinOrAUsedECardGivesTheMessage() {
		ECardPayment pay = next(pay(0), ECardPayment.class);
		// A wrong PIN and a card already used each return the gateway's message, and the balance
		// stays at the full 68.25.
		assertEquals("Invalid e-card PIN.", addECard(pay, "EC1001", "9999"));
		assertEquals("E-card EC1004 is already used.", addECard(pay, "EC1004", "4444"));
		assertEquals("68.25", text(pay, R.id.balance));
	}

	@Test
	public void qAccountPaysTheOrder() {
		QAccountActivity qa = qAccount("1234");
		assertTrue(message().startsWith("The amount will be deducted from your Q Account."));
		// In this confirmation the negative button goes ahead. 68.25 is deducted, leaving 431.75
		// in the Q account.
		click(DialogInterface.BUTTON_NEGATIVE);
		next(qa, ReceiptDetailsActivity.class);
		assertEquals("431.75", stub.get("account.HK1234567.qabalance"));
	}

	@Test
	public void aWrongPinOrTooLowABalanceStopsTheQAccount() {
		QAccountActivity qa = qAccount("9999");
		assertEquals("The PIN you entered is incorrect.", message());
		// The balance is lowered while the PIN error is still open. With the right PIN the gateway
		// then refuses and leaves the 20.00 untouched.
		stub.data.setProperty("account.HK1234567.qabalance", "20.00");
		click(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> GatewayClass.getInstance().done);
		type(qa, R.id.qaPin, "1234");
		ShadowAlertDialog.reset();
		qa.findViewById(R.id.confirmBtn).performClick();
		assertEquals("Your Q Account has insufficient balance", message());
		assertEquals("20.00", stub.get("account.HK1234567.qabalance"));
	}

	@Test
	public void aTokenOrTheQuestionAndWordCheckTheQAccount() {
		// Method 1 asks for a token code in the question-answer field. Method 2 asks the security
		// question plus the 1st, 3rd and 5th characters of the security word.
		stub.data.setProperty("account.HK1234567.qamethod", "1");
		ShopPaymentOptionActivity options = pay(1);
		QAccountActivity qa = next(options, QAccountActivity.class);
		assertEquals("Token Code :", text(qa, R.id.secQuestionLbl));
		type(qa, R.id.qaPin, "1234");
		type(qa, R.id.secQuestionAns, "482913");
		qa.findViewById(R.id.confirmBtn).performClick();
		assertTrue(message().startsWith("The amount will be deducted"));

		stub.data.setProperty("account.HK1234567.qamethod", "2");
		ShadowAlertDialog.reset();
		// The same options screen is tapped again, and the earlier dialogs are reset beforehand so
		// that message() sees the new one.
		ShopTest.tap(options, R.id.paymentOptionList, 1);
		QAccountActivity qa2 = next(options, QAccountActivity.class);
		assertEquals("Security Question : Name of your first school?", text(qa2, R.id.secQuestionLbl));
		assertEquals("Security Word : Please enter 1st, 3rd and 5th characters respectively", text(qa2, R.id.secWordLbl));
		int[] ids = {R.id.qaPin, R.id.secQuestionAns, R.id.first, R.id.second, R.id.third};
		String[] values = {"1234", "hillside", "P", "A", "L"};
		for (int i = 0; i < ids.length; i++) {
			type(qa2, ids[i], values[i]);
		}
		qa2.findViewById(R.id.confirmBtn).performClick();
		assertTrue(message().startsWith("The amount will be deducted"));
	}

	@Test
	public void creditCardPaysTheOrderAfterTheAgreement() {
		// With an accepted card number the card screen goes straight to the receipt, and the
		// gateway stores the brand with the last four digits.
		assertEquals(ReceiptDetailsActivity.class.getName(), shadowOf(cardForm("4111111111111111").get())
				.getNextStartedActivity().getComponent().getClassName());
		assertEquals("Visa ending 1111", stub.get("receipt.800001.details"));
	}

	@Test
	public void aDeclinedCardGivesTheMessageAndGoesBackToTheShop() {
		ActivityController<CreditCardPaymentActivity> cc = cardForm("4111111111111112");
		assertEquals("Your credit card was declined. Please check the card details.", message());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(ProductSubCategoryActivity.class.getName(),
				shadowOf(cc.get()).getNextStartedActivity().getComponent().getClassName());
		// A declined card leaves no receipt on the order, and OK returns to the shop's product
		// list.
		assertEquals("", stub.get("order.700001.receipt"));
	}

	/** The card typed (card.io's scanner can't run here), the agreement accepted, and the payment screen back. */
	static ActivityController<CreditCardPaymentActivity> cardForm(String number) {
		// The number is split over four four-digit fields, and the expiry year is the spinner's
		// third entry.
		ShopPaymentOptionActivity options = pay(2);
		// The options screen starts the card screen asynchronously, so the test polls before
		// building it from that intent.
		waitFor(() -> shadowOf(options).peekNextStartedActivity() != null);
		ActivityController<CreditCardPaymentActivity> cc = Robolectric.buildActivity(CreditCardPaymentActivity.class,
				shadowOf(options).getNextStartedActivity()).setup();
		CreditCardPaymentActivity card = cc.get();
		assertEquals("USD 68.25", text(card, R.id.tvTotalAmount));
		int[] ids = {R.id.etCardHolderName, R.id.enrolCreditCardNumber, R.id.enrolCreditCardNumber1, R.id.enrolCreditCardNumber2,
				R.id.enrolCreditCardNumber3, R.id.enrolCCIDNumber, R.id.etCreditCardBankName, R.id.etCreditCardEmail,
				R.id.etCreditCardPhoneNumber};
		String[] values = {"Chan Tai Man", number.substring(0, 4), number.substring(4, 8), number.substring(8, 12),
				number.substring(12), "123", "Bank of Hong Kong", "taiman@mail.example", "91234567"};
		for (int i = 0; i < ids.length; i++) {
			type(card, ids[i], values[i]);
		}
		((Spinner) card.findViewById(R.id.enrolExpYear)).setSelection(2);
		card.findViewById(R.id.btnConfirm).performClick();
		CreditCardAgreementActivity agree = next(card, CreditCardAgreementActivity.class);
		assertTrue(text(agree, R.id.agreement).startsWith("I authorise the charge"));
		agree.findViewById(R.id.btnAccept).performClick();
		ShadowAlertDialog.reset();
		// Pausing and resuming brings the card screen back as after the agreement, and the gateway
		// request it makes is then awaited.
		cc.pause().resume();
		waitFor(() -> GatewayClass.getInstance().done);
		return cc;
	}

	@Test
	public void coinifyPageReturnsToTheConfirmPaymentAddress() throws Exception {
		ShopPaymentOptionActivity options = pay(3);
		assertTrue(message().startsWith("Bitcoin payments are handled"));
		click(DialogInterface.BUTTON_POSITIVE);
		CoinifyActivity coinify = next(options, CoinifyActivity.class);
		WebView web = (WebView) coinify.findViewById(R.id.webView);
		String url = shadowOf(web).getLastLoadedUrl();
		// The payment page's address carries the order number and the currency.
		assertEquals(stub.base + "/coinify/pay?order=700001&currency=USD", url);
		// The page's link back, followed as the web view does.
		String page = get(url);
		assertTrue(page, page.contains("Pay USD 68.25 in bitcoin."));
		// The greedy pattern with (?s) spans lines and keeps the last href value on the page as
		// the return link.
		String back = page.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
		// False means the web view loads the return link itself instead of the app taking it over.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back));
		assertTrue(get(back).contains("Payment received. Your order 700001 is paid."));
		// Following the link marks order 700001 paid with receipt 800001.
		assertEquals("800001", stub.get("order.700001.receipt"));
		ViewGroup bar = (ViewGroup) coinify.findViewById(R.id.toolbar);
		// Clicks the image buttons in the toolbar, whose click leads to the members' menu.
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof ImageButton) {
				bar.getChildAt(i).performClick();
			}
		}
		assertEquals(ApplicationSelectorActivity.class.getName(),
				shadowOf(coinify).getNextStartedActivity().getComponent().getClassName());
	}

	/** A page of the stand-in, as the web view gets it. */
	static String get(String url) throws Exception {
		// Fetches the page over HTTP from the gateway's base address and decodes the body as
		// UTF-8.
		InputStream in = new URL(url).openStream();
		String body = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return body;
	}

	@Test
	public void receiptShowsEmailsAndPrintsAndTheCartIsEmpty() throws Exception {
		QAccountActivity qa = qAccount("1234");
		message();
		click(DialogInterface.BUTTON_NEGATIVE);
		ShadowAlertDialog.reset();
		ReceiptDetailsActivity details = next(qa, ReceiptDetailsActivity.class);
		assertEquals("Your payment is confirmed. A copy of the receipt has been sent to your email.", message());
		assertEquals("800001", text(details, R.id.receiptno));
		assertEquals("700001", text(details, R.id.orderno));
		assertEquals("Q Account", text(details, R.id.mode));
		assertEquals("USD 68.25", text(details, R.id.totalpayment));
		// Payment empties the cart in memory and deletes the member's saved order file.
		assertEquals(0, ShopObject.code.size());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "QNET/OrderList/HK1234567.xml").exists());

		details.findViewById(R.id.btnShow).performClick();
		ReceiptActivity receipt = next(details, ReceiptActivity.class);
		WebView web = (WebView) receipt.findViewById(R.id.webViewReceipt);
		assertEquals(stub.base + "/pages/receipt-800001", shadowOf(web).getLastLoadedUrl());
		// The receipt page shows the Q account balance after payment, 431.75.
		assertTrue(get(shadowOf(web).getLastLoadedUrl()).contains("Order 700001, USD 68.25, paid by Q Account (balance left 431.75)."));
		ShadowAlertDialog.reset();
		receipt.findViewById(R.id.btnEmail).performClick();
		assertEquals("Receipt 800001 was sent to taiman@mail.example.", message());
		// Robolectric's web view keeps no size, so the snapshot of the loaded page can't be taken
		// here: print is started as printReceipt starts it, on a PNG made in its place.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt1.png");
		FileOutputStream out = new FileOutputStream(png);
		// Makes a 40 by 60 bitmap encoded as PNG. The quality of 100 has no effect because PNG is
		// lossless.
		Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// ReceiptPrint gets the file's URI with type image/png, and building it hands a job named
		// Receipt to the print service.
		Robolectric.buildActivity(ReceiptPrint.class, new Intent(receipt, ReceiptPrint.class)
				.setDataAndType(Uri.fromFile(png), "image/png")).setup();
		assertEquals("Receipt", PrintService.job);
	}

	/** Android's print service: the job handed to it. */
	@Implements(PrintManager.class)
	public static class PrintService {
		/**
		 * Holds the name of the last job handed to print, read by the test after the activity is
		 * built.
		 */
		static String job;

		@Implementation
		protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
			job = name;
			return null;
		}
	}
}
