/*
 * Drives the balance and e-card screens end to end against the stub of GatewayTestBase, tapping
 * widgets as a user would and reading back the text shown. The private helpers build the redeem
 * path step by step: eCards() logs in and passes the PIN screen, amount() fills in the redeem
 * amount, and confirm() goes on to the summary's confirm. Each helper returns the screen the next
 * step starts from. message() and cashback() read dialogs, and each test takes the next screen
 * from next().
 */
package com.pridelor.estore.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.pridelor.estore.objects.ECardsCopyObject;

/** Balances and e-cards: Q account and QOIN balances, the e-card hub, settlements, redeem. */
public class ECardTest extends GatewayTestBase {

	/** Taps the main menu item of the code as a user would. */
	private static void menu(ApplicationSelectorActivity a, String code) {
		// The grid is tapped at the index found in the static ApplicationSelectorActivity.menu, so
		// menu positions have to match the grid's. A code missing from the menu fails the test
		// with that code named.
		for (int i = 0; i < ApplicationSelectorActivity.menu.size(); i++) {
			if (ApplicationSelectorActivity.menu.get(i).code.equals(code)) {
				((GridView) a.findViewById(R.id.menu)).performItemClick(null, i, 0);
				return;
			}
		}
		throw new AssertionError("no menu " + code);
	}

	/** Taps the row of a list showing the text. */
	private static void tap(Activity a, int list, String text) {
		AdapterView<?> l = (AdapterView<?>) a.findViewById(list);
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// Rows are matched by String.valueOf of the adapter item. This only finds rows whose
			// item prints as the text shown, as in string lists.
			if (text.equals(String.valueOf(l.getAdapter().getItem(i)))) {
				l.performItemClick(null, i, 0);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Waits for a message dialog (not a progress one), returns its message and forgets it. */
	private static String message() {
		// Loading dialogs also count as the latest alert, so a ProgressDialog is waited past.
		// Resetting afterwards makes the next call wait for a new dialog instead of returning this
		// one again.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		String message = dialogMessage().trim();
		ShadowAlertDialog.reset();
		return message;
	}

	/** Taps Done on the redeem's completion and returns the cashback dialog shown. */
	private static android.support.v7.app.AlertDialog cashback(RedeemCompletionActivity done) {
		// Done is pressed only if no cashback dialog is showing yet. Calling this twice, first to
		// read the dialog and then to dismiss it, therefore returns the same dialog.
		if (!(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog)) {
			done.findViewById(R.id.done).performClick();
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
		}
		return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Logs in, opens the e-cards from the main menu and gives the Q-account PIN. */
	private static ECardMenuActivity eCards() {
		ApplicationSelectorActivity main = login();
		// Menu code 0700 leads to the PIN screen. 1234 is the PIN the other tests accept; 1111 and
		// 9999 are refused.
		menu(main, "0700");
		ECardSecurity security = next(main, ECardSecurity.class);
		type(security, R.id.qapinET, "1234");
		security.findViewById(R.id.submit).performClick();
		return next(security, ECardMenuActivity.class);
	}

	/** From the e-card hub: Redeem, the amount in the currency tapped, Next. */
	private static RedeemAmountActivity amount(ECardMenuActivity hub, String currency, String amount) {
		tap(hub, R.id.eCardMenulist, "Redeem E-Cards");
		RedeemAmountActivity a = next(hub, RedeemAmountActivity.class);
		ListView currencies = (ListView) a.findViewById(R.id.currencyList);
		// The currency list is filled by a request, so the test waits for its adapter before
		// tapping.
		waitFor(() -> currencies.getAdapter() != null);
		// The row position comes from the static currency list. If no currency matches, no row is
		// tapped and the amount is still typed.
		for (int i = 0; i < RedeemAmountActivity.currencies.size(); i++) {
			if (RedeemAmountActivity.currencies.get(i).currency.equals(currency)) {
				currencies.performItemClick(null, i, 0);
			}
		}
		type(a, R.id.amtInput, amount);
		a.findViewById(R.id.nxt).performClick();
		return a;
	}

	/** Redeems the amount up to the summary's confirm and returns the summary. */
	private static RedeemSummaryActivity confirm(ECardMenuActivity hub, String amount) {
		// Always redeems in USD.
		RedeemSummaryActivity summary = next(amount(hub, "USD", amount), RedeemSummaryActivity.class);
		summary.findViewById(R.id.confirm).performClick();
		return summary;
	}

	@Test
	public void qoinBalanceFromTheBalanceMenu() {
		ApplicationSelectorActivity main = login();
		menu(main, "0200");
		QBalanceMenuActivity balances = next(main, QBalanceMenuActivity.class);
		assertEquals("Q Account Balance\nQOIN Balance\nE-Cards\n", texts(balances.findViewById(R.id.qBalancelist)));
		tap(balances, R.id.qBalancelist, "QOIN Balance");
		QOINBalanceActivity qoin = next(balances, QOINBalanceActivity.class);
		assertEquals("1250.00", ((TextView) qoin.findViewById(R.id.currbalTV)).getText().toString());
	}

	@Test
	public void qAccountPinOpensTheECardHub() {
		ECardMenuActivity hub = eCards();
		assertEquals("View Settlements\nRedeem E-Cards\n", texts(hub.findViewById(R.id.eCardMenulist)));
	}

	@Test
	public void wrongQAccountPinStays() {
		ApplicationSelectorActivity main = login();
		menu(main, "0200");
		QBalanceMenuActivity balances = next(main, QBalanceMenuActivity.class);
		tap(balances, R.id.qBalancelist, "E-Cards");
		ECardSecurity security = next(balances, ECardSecurity.class);
		type(security, R.id.qapinET, "1111");
		security.findViewById(R.id.submit).performClick();
		assertEquals("Invalid Q Account PIN.", message());
		// No next screen was started, so a wrong PIN keeps the user on the PIN screen.
		assertEquals(null, shadowOf(security).getNextStartedActivity());
	}

	@Test
	public void settlementECardsCopiedToTheClipboard() {
		ECardMenuActivity hub = eCards();
		tap(hub, R.id.eCardMenulist, "View Settlements");
		ViewSettlementActivity list = next(hub, ViewSettlementActivity.class);
		waitFor(() -> ((ListView) list.findViewById(R.id.bankonlist)).getAdapter() != null);
		tap(list, R.id.bankonlist, "SB100231");
		SettlementDetailsActivity details = next(list, SettlementDetailsActivity.class);
		assertEquals("SB100231", ((TextView) details.findViewById(R.id.header)).getText().toString());
		ListView cards = (ListView) details.findViewById(R.id.ecardList);
		// The second card's row is built straight from the adapter, so its views can be read and
		// its checkbox clicked without any layout pass.
		View row = cards.getAdapter().getView(1, null, cards);
		assertEquals("1000123457\nUSD50\n9913-2204\n", texts(row));
		// The copy selection is static, so it is cleared first to leave only this row's card in
		// it.
		ECardsCopyObject.RemoveAll();
		((CheckBox) row.findViewById(R.id.chkCopy)).performClick();
		details.findViewById(R.id.btnCopy).performClick();
		ClipboardManager clip = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text holds the card's two codes joined by a newline, without the USD50 amount
		// shown in the row.
		assertEquals("1000123457\n9913-2204", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void searchingAnotherSettlementFindsNothing() {
		ECardMenuActivity hub = eCards();
		tap(hub, R.id.eCardMenulist, "View Settlements");
		ViewSettlementActivity list = next(hub, ViewSettlementActivity.class);
		waitFor(() -> ((ListView) list.findViewById(R.id.bankonlist)).getAdapter() != null);
		EditText keyword = (EditText) list.findViewById(R.id.keyword);
		keyword.setText("SB999999");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("No record found", message());
	}

	@Test
	public void redeemWithoutSecurityThenLater() {
		ECardMenuActivity hub = eCards();
		RedeemSummaryActivity summary = next(amount(hub, "HKD", "1,560"), RedeemSummaryActivity.class);
		// The "1,560" typed on the amount screen comes back as 1560 on the summary.
		assertEquals("1560", ((TextView) summary.findViewById(R.id.total)).getText().toString());
		ListView rows = (ListView) summary.findViewById(R.id.lvSummary);
		// The first summary row is three HKD 500 cards, making 1500 of the 1560.
		assertEquals("HKD 500\n3\n1500\n", texts(rows.getAdapter().getView(0, null, rows)));
		summary.findViewById(R.id.confirm).performClick();
		RedeemCompletionActivity done = next(summary, RedeemCompletionActivity.class);
		assertEquals("SB100300", ((TextView) done.findViewById(R.id.bon)).getText().toString());
		assertEquals("Your eCards worth 1560 HKD are ready. Shop now and earn cashback on your order.", ((TextView) cashback(done).findViewById(android.R.id.message)).getText().toString());
		// The negative button declines the cashback offer, and the completion screen then leads
		// back to the e-card hub for the second redeem.
		cashback(done).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The second redeem sees the balance left: 500 - 1560 x 0.128 = 300.32 USD.
		amount(next(done, ECardMenuActivity.class), "USD", "310");
		assertEquals("Insufficient Q Account balance.", message());
	}

	@Test
	public void amountEmptyOrUnderTenEuroIsRefused() {
		ECardMenuActivity hub = eCards();
		// An empty amount, a lone dot and 9 are all refused. Only 9 gets the message about the EUR
		// minimum, and none of the three starts a screen.
		RedeemAmountActivity a = amount(hub, "EUR", "");
		assertEquals("Invalid Amount.", message());
		type(a, R.id.amtInput, "9");
		a.findViewById(R.id.nxt).performClick();
		assertEquals("Invalid Amount. Minimum allowable eCard to redeem is 10 EUR.", message());
		type(a, R.id.amtInput, ".");
		a.findViewById(R.id.nxt).performClick();
		assertEquals("Invalid Amount.", message());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void redeemWithTokenThenShopNow() {
		// Security method 1 on the stub account sends the summary's confirm to the token screen.
		// Method 2, used in the next tests, sends it to the security question.
		stub.data.setProperty("account.HK1234567.securitymethod", "1");
		SecurityTokenActivity token = next(confirm(eCards(), "100"), SecurityTokenActivity.class);
		type(token, R.id.token, "111111");
		token.findViewById(R.id.submit).performClick();
		// A wrong token keeps the user on the token screen; the next try with 246810 goes through.
		assertEquals("Invalid security token.", message());
		type(token, R.id.token, "246810");
		token.findViewById(R.id.submit).performClick();
		RedeemCompletionActivity done = next(token, RedeemCompletionActivity.class);
		assertEquals("SB100300", ((TextView) done.findViewById(R.id.bon)).getText().toString());
		// The positive button is the Shop now path and opens the product categories.
		cashback(done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ProductSubCategoryActivity shop = next(done, ProductSubCategoryActivity.class);
		assertEquals("Products Categories", shop.getIntent().getStringExtra("header"));
	}

	@Test
	public void redeemWithSecurityQuestionAndWord() {
		stub.data.setProperty("account.HK1234567.securitymethod", "2");
		SecurityQuestionActivity question = next(confirm(eCards(), "100"), SecurityQuestionActivity.class);
		assertEquals("What is the name of your first school?", ((TextView) question.findViewById(R.id.sq)).getText().toString());
		assertEquals("Enter 2nd, 5th and 7th character of your Security Word",
				((TextView) question.findViewById(R.id.sw)).getText().toString());
		// A wrong answer with the letters filled in is refused. The retry changes only the answer,
		// to "st mary", and keeps R, A and D.
		type(question, R.id.sqInput, "St Paul");
		type(question, R.id.first, "R");
		type(question, R.id.second, "A");
		type(question, R.id.third, "D");
		question.findViewById(R.id.doneBtn).performClick();
		assertEquals("Incorrect security answer.", message());
		type(question, R.id.sqInput, "st mary");
		question.findViewById(R.id.doneBtn).performClick();
		RedeemCompletionActivity done = next(question, RedeemCompletionActivity.class);
		assertEquals("SB100300", ((TextView) done.findViewById(R.id.bon)).getText().toString());
	}

	@Test
	public void securityWordScreenRedeems() {
		// The screen nothing starts: opened on its own intent after the summary's confirm has
		// fetched the positions of the Security Word (method 2).
		stub.data.setProperty("account.HK1234567.securitymethod", "2");
		next(confirm(eCards(), "50"), SecurityQuestionActivity.class);
		// Built directly on its own intent. The word's letters are given in lower case here, while
		// the question screen got them in upper case.
		SecurityWordActivity word = Robolectric.buildActivity(SecurityWordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SecurityWordActivity.class)).setup().get();
		type(word, R.id.first, "r");
		type(word, R.id.second, "a");
		type(word, R.id.third, "d");
		word.findViewById(R.id.submitBtn).performClick();
		RedeemCompletionActivity done = next(word, RedeemCompletionActivity.class);
		assertEquals("SB100300", ((TextView) done.findViewById(R.id.bon)).getText().toString());
	}

	@Test
	public void qAccountBalanceWithPin() {
		ApplicationSelectorActivity main = login();
		menu(main, "0200");
		QBalanceMenuActivity balances = next(main, QBalanceMenuActivity.class);
		tap(balances, R.id.qBalancelist, "Q Account Balance");
		QABalanceActivity qa = next(balances, QABalanceActivity.class);
		qa.findViewById(R.id.doneBtn).performClick();
		// An empty PIN, then a wrong one, then 1234. Each refusal is read as its own dialog
		// through message().
		assertEquals("PIN is required", message());
		type(qa, R.id.qapinET, "9999");
		qa.findViewById(R.id.doneBtn).performClick();
		assertEquals("The PIN you entered is incorrect.", message());
		type(qa, R.id.qapinET, "1234");
		qa.findViewById(R.id.doneBtn).performClick();
		// The balance text ends in a space, so the wait compares against "USD 500.00 " exactly.
		// The redeem test spends from this 500.
		waitFor(() -> ((TextView) qa.findViewById(R.id.currbalTV)).getText().toString().equals("USD 500.00 "));
		assertTrue(((TextView) qa.findViewById(R.id.expiryTV)).getText().toString().startsWith("Your PIN will expire in "));
	}
}
