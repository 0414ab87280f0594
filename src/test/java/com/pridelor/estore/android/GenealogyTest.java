/*
 * Logs in the stub's member HK1234567 through the base class, opens a main-menu item by its code
 * and checks what each genealogy, report, RPP or chat screen shows. Most checks are on the stub
 * page a WebView loads or on the rows a list shows. Some tests first remove stub properties (a
 * genealogy page, the member's RPP orders, every session) to reach the error dialogs. These are
 * read with reply, which waits past the loading dialog, while started screens are opened with the
 * base class's next.
 */
package com.pridelor.estore.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Genealogy, genealogy reports, RSP calculator, RPP and live chat, from the main menu after a login. */
public class GenealogyTest extends GatewayTestBase {

	/** Logs in and taps the main menu item of the code, returning the menu. */
	static ApplicationSelectorActivity pick(String code) {
		// Each pick starts from a fresh login, so every test reaches the menu the same way.
		ApplicationSelectorActivity menu = login();
		GridView grid = (GridView) menu.findViewById(R.id.menu);
		// The item is found by the code field in the menu's static list, and its index there is
		// the grid position clicked, with a null view and id 0.
		for (int i = 0; i < ApplicationSelectorActivity.menu.size(); i++) {
			if (ApplicationSelectorActivity.menu.get(i).code.equals(code)) {
				grid.performItemClick(null, i, 0);
			}
		}
		return menu;
	}

	/** Taps the row of a list showing the name. */
	static void tap(Activity a, int list, String name) {
		AdapterView<?> l = (AdapterView<?>) a.findViewById(list);
		for (int i = 0; i < l.getCount(); i++) {
			// Every row equal to the name is clicked, with a null view and id 0; with no match
			// nothing happens and the caller's wait for a started screen times out.
			if (l.getItemAtPosition(i).equals(name)) {
				l.performItemClick(null, i, 0);
			}
		}
	}

	/** The message of the dialog that follows the loading one. */
	static String reply() {
		// Waits until the latest alert is no longer the loading dialog.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return dialogMessage();
	}

	static String loaded(Activity a) {
		// Null until the WebView has been given a URL.
		return shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	@Test
	public void rspCalculatorShowsTheCalculatorOfTheMembersCountry() {
		// Code 1300 leads to the calculator, and the page suffix HK is the member's country.
		RSPCalculatorActivity calc = next(pick("1300"), RSPCalculatorActivity.class);
		assertEquals(stub.base + "/pages/rspcalc-HK", loaded(calc));
	}

	@Test
	public void visualGenealogyShowsThePageOfThePickedTc() {
		VisualGenealogyActivity vg = next(pick("1000"), VisualGenealogyActivity.class);
		waitFor(() -> loaded(vg) != null);
		// The first TC, -001, is loaded at once, and the orphan-volume note comes with the
		// genealogy reply.
		assertEquals(stub.base + "/pages/genealogy-HK1234567-001", loaded(vg));
		assertEquals("Note: You have 120.50 BV of orphan volume, placed once your genealogy has an open position.",
				((TextView) vg.findViewById(R.id.noteMessage)).getText().toString());
		Spinner tcs = (Spinner) vg.findViewById(R.id.spinner1);
		assertEquals(3, tcs.getCount());
		// (the one-argument setSelection would also call the listener itself under Robolectric)
		tcs.setSelection(2, false);
		// Selecting index 2 reloads the WebView with the third TC, -003, once the request answers.
		waitFor(() -> loaded(vg).endsWith("-003"));
		assertEquals(stub.base + "/pages/genealogy-HK1234567-003", loaded(vg));
	}

	@Test
	public void genealogyReportsOpenTheRspGenealogyAndTheBvCounter() {
		GenealogyReportsMenuActivity reports = next(pick("1100"), GenealogyReportsMenuActivity.class);
		tap(reports, R.id.genealogyReportsMenulist, "RSP Genealogy");
		assertEquals(stub.base + "/pages/rspvg-HK1234567-android", loaded(next(reports, RSPGenealogyActivity.class)));
		tap(reports, R.id.genealogyReportsMenulist, "Visual Genealogy");
		// Visual Genealogy is started at once on the tap, so no wait is made before reading it.
		assertEquals(VisualGenealogyActivity.class.getName(), shadowOf(reports).getNextStartedActivity().getComponent().getClassName());
		tap(reports, R.id.genealogyReportsMenulist, "BV Counter");
		// The BV Counter is started only after a request answers, hence the wait.
		waitFor(() -> shadowOf(reports).peekNextStartedActivity() != null);
		Intent bv = shadowOf(reports).getNextStartedActivity();
		assertEquals(CuvCounterActivity.class.getName(), bv.getComponent().getClassName());
		// Year and week arrive as separate string extras, here 2024 and 30.
		assertEquals("2024 30", bv.getStringExtra("year") + " " + bv.getStringExtra("week"));
	}

	@Test
	public void rppOrdersListTheMembersOrdersAndOpenTheirReceipts() {
		RepeatPurchaseProgramMenuActivity rpp = next(pick("1200"), RepeatPurchaseProgramMenuActivity.class);
		tap(rpp, R.id.rppMenulist, "View RPP Orders");
		RPPListActivity list = next(rpp, RPPListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.rpplist);
		// populateItems lays the rows out, so getChildAt returns views.
		shadowOf(rows).populateItems();
		assertEquals("RPP Nutrition Pack \nMonthly \n2026-11-02 10:15:0 \nActive\n", texts(rows.getChildAt(0)));
		// Row 1's product name opens that order's receipt page, RPP1002.
		rows.getChildAt(1).findViewById(R.id.productName).performClick();
		EnrolStep3TermsConditionsActivity receipt = next(list, EnrolStep3TermsConditionsActivity.class);
		assertEquals(stub.base + "/pages/rpp-RPP1002", loaded(receipt));
		// Row 0's status opens the RPP help page for HK as a URL intent, the same one the menu's
		// Help Centre opens.
		rows.getChildAt(0).findViewById(R.id.status).performClick();
		assertEquals(stub.base + "/pages/rpp-help-HK", shadowOf(list).getNextStartedActivity().getDataString());
		tap(rpp, R.id.rppMenulist, "Help Centre");
		assertEquals(stub.base + "/pages/rpp-help-HK", shadowOf(rpp).getNextStartedActivity().getDataString());
	}

	@Test
	public void rppProductsListTheRppCategories() {
		RepeatPurchaseProgramMenuActivity rpp = next(pick("1200"), RepeatPurchaseProgramMenuActivity.class);
		tap(rpp, R.id.rppMenulist, "RPP Products");
		ProductListActivity list = next(rpp, ProductListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.productlist);
		shadowOf(rows).populateItems();
		assertEquals("Repeat Purchase Program\n", texts(list.findViewById(R.id.header)));
		// Each product row shows name, price in USD and BV, one per line.
		assertEquals("RPP Nutrition Pack \nUSD 90.00 \nBV 70 \nRPP Water Filter \nUSD 120.00 \nBV 80 \n", texts(rows));
	}

	@Test
	public void liveChatTakesTheSavedVisitorAndLogoutEndsIt() {
		// What the phone's registration saved: IR ID, e-mail and mobile digits, the member's name.
		RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).edit()
				.putString("IRID", "HK1234567").putString("EMAIL", "taiman@mail.example")
				.putString("MOBILE_NO", "91234567").putString("NAME", "Chan Tai Man").commit();
		ApplicationSelectorActivity menu = pick("1400");
		ZopimChatActivity chat = next(menu, ZopimChatActivity.class);
		// The chat screen shows the chat key and a visitor built from the saved preferences: name
		// - IR ID, then mobile digits and e-mail.
		assertEquals("Chat chat-key-1\nChan Tai Man - HK1234567 91234567 taiman@mail.example\n",
				texts(chat.getWindow().getDecorView()));
		menu.findViewById(R.id.support).performClick();
		// The support button opens the chat library's pre-chat screen, which shows the full mobile
		// that login() put in SplashActivity.mobile.
		com.zopim.android.sdk.prechat.ZopimChatActivity support = next(menu, com.zopim.android.sdk.prechat.ZopimChatActivity.class);
		assertTrue(texts(support.getWindow().getDecorView()).contains("HK1234567 85291234567"));
		menu.findViewById(R.id.LogoutBtn).performClick();
		assertEquals("Are you sure you want to logout?", dialogMessage());
		// Confirming the logout finishes the chat, stops the chat widget service and starts
		// LoginActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		assertTrue(chat.isFinishing());
		assertEquals("com.zopim.android.sdk.widget.ChatWidgetService",
				shadowOf(menu).getNextStoppedService().getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTcWithoutGenealogyShowsTheGenealogyError() {
		// Without this page property the genealogy request for the first TC fails.
		stub.data.remove("page.genealogy-HK1234567-001");
		next(pick("1000"), VisualGenealogyActivity.class);
		assertEquals("No genealogy found for HK1234567-001 ", reply());
		// The loading dialog must be dismissed once the error shows.
		assertFalse(loadingShown());
	}

	@Test
	public void rppWithoutOrdersSaysNoRecordFound() {
		// Removing every RPP order property of the member leaves the orders request empty.
		stub.data.keySet().removeIf(k -> k.toString().startsWith("rpp.HK1234567."));
		RepeatPurchaseProgramMenuActivity rpp = next(pick("1200"), RepeatPurchaseProgramMenuActivity.class);
		tap(rpp, R.id.rppMenulist, "View RPP Orders");
		assertEquals("No Record Found. ", reply());
		// No list screen follows the empty reply.
		assertEquals(null, shadowOf(rpp).getNextStartedActivity());
	}

	@Test
	public void timedOutSessionReturnsToTheMenuAsTimedOut() {
		RepeatPurchaseProgramMenuActivity rpp = next(pick("1200"), RepeatPurchaseProgramMenuActivity.class);
		// Dropping every session property after login makes the next request find no session.
		stub.data.keySet().removeIf(k -> k.toString().startsWith("session."));
		tap(rpp, R.id.rppMenulist, "View RPP Orders");
		assertEquals("Application has timed out. Please log in again. ", reply());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(rpp).peekNextStartedActivity() != null);
		Intent i = shadowOf(rpp).getNextStartedActivity();
		assertEquals(ApplicationSelectorActivity.class.getName(), i.getComponent().getClassName());
		// The menu is restarted with the timeout extra set to true.
		assertTrue(i.getBooleanExtra("timeout", false));
	}
}
