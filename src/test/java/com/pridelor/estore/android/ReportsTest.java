/*
 * Checks the report screens reached from the members' menu after login: the BV/CUV counter and its
 * distribution, weekly commissions, new referrals with details, business updates, and feedback.
 * open() finds the menu entry whose FuncCode matches and clicks that grid position. screen() waits
 * for the gateway call, idles the main looper and gathers the texts of the whole window, one per
 * line, so that assertions can match fragments such as Left, 500. Some tests change stub.data
 * between two identical taps to make the gateway first refuse and then answer.
 */
package com.pridelor.estore.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Test;

/** Main menu reports: BV/CUV counter, commissions, new referrals, business updates and feedback. */
public class ReportsTest extends GatewayTestBase {

	/** Logs in and taps the main menu item of the given FuncCode. */
	static ApplicationSelectorActivity open(String code) {
		// Logs in through the base class, which leaves the menu list filled.
		ApplicationSelectorActivity selector = login();
		GridView grid = (GridView) selector.findViewById(R.id.menu);
		// Scans every menu entry and clicks the position whose code matches. A code absent from
		// the menu clicks nothing.
		for (int i = 0; i < ApplicationSelectorActivity.menu.size(); i++) {
			if (ApplicationSelectorActivity.menu.get(i).code.equals(code)) {
				grid.performItemClick(null, i, 0);
			}
		}
		return selector;
	}

	/** The screen's texts once the gateway call is done and its result shown. */
	static String screen(Activity a) {
		// Waits for the screen's gateway request and runs the UI work it posted before reading the
		// texts.
		waitFor(() -> GatewayClass.getInstance().done);
		shadowOf(Looper.getMainLooper()).idle();
		// Texts are gathered from the decor view, so titles, list rows and footers all land in one
		// string.
		return texts(a.getWindow().getDecorView());
	}

	@Test
	public void bvCounterTotalsAndDistribution() {
		CuvCounterActivity counter = next(open("0100"), CuvCounterActivity.class);
		// The week list fills asynchronously, so two rows are awaited before the texts are read.
		waitFor(() -> ((ListView) counter.findViewById(R.id.cuvlist)).getChildCount() == 2);
		String s = screen(counter);
		assertTrue(s, s.contains("2024\nWeek 30\n001\n") && s.contains("Note: You have 120.50 BV") && s.contains("Left\n500\nRight\n200\n"));
		ListView rows = (ListView) counter.findViewById(R.id.cuvlist);
		// Tapping the first week row opens its distribution, here split by country, 350 plus 150,
		// which makes up the left leg's 500.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		CuvDistributionActivity dist = next(counter, CuvDistributionActivity.class);
		s = screen(dist);
		assertTrue(s, s.contains("Left (500)\n") && s.contains("Hong Kong\n350\nMalaysia\n150\n"));
		// byproduct switches the breakdown to products with a new gateway call, whose result is
		// read again through screen().
		dist.findViewById(R.id.byproduct).performClick();
		s = screen(dist);
		assertTrue(s, s.contains("Water Filter\n300\nHerbal Tea\n200\n"));
		// The picker tap followed by show reloads the counter for period 002, where the right leg
		// is 0.
		counter.findViewById(R.id.tcextwv).performClick();
		counter.findViewById(R.id.showcuv).performClick();
		s = screen(counter);
		assertTrue(s, s.contains("002\n") && s.contains("Left\n80\nRight\n0\n"));
	}

	@Test
	public void commissionsOfTheWeekPicked() {
		CommissionsActivity comm = next(open("0300"), CommissionsActivity.class);
		String s = screen(comm);
		assertTrue(s, s.contains("2024\nWeek 29\n") && s.contains("Weekly commission\nUSD120.00\nTotal\nUSD108.00\n"));
		// Each picker tap followed by show moves one week on, from 29 to 30 to 31, and the gateway
		// has no commissions for week 31.
		comm.findViewById(R.id.weekwv).performClick();
		comm.findViewById(R.id.showcomm).performClick();
		s = screen(comm);
		assertTrue(s, s.contains("Week 30\n") && s.contains("USD200.00\nTotal\nUSD180.00\n"));
		comm.findViewById(R.id.weekwv).performClick();
		comm.findViewById(R.id.showcomm).performClick();
		s = screen(comm);
		assertTrue(s, s.contains("Week 31\n") && s.contains("No Commissions found"));
	}

	/** A referral the gateway refuses gives its message; the next tap still opens the details. */
	@Test
	public void referralDetailsAfterARefusedOne() {
		NewReferralsActivity list = next(open("0400"), NewReferralsActivity.class);
		String s = screen(list);
		assertTrue(s, s.contains("HK7000001\nLee Siu Ming\nHong Kong\nBasic\nHK7000002\nTan Mei Ling\nMalaysia\nPremium\n"));
		ListView rows = (ListView) list.findViewById(R.id.referralsList);
		// Limiting the account's referrals to HK7000001 makes the gateway refuse the second row's
		// details. Restoring both entries lets the same tap open them.
		stub.data.setProperty("account.HK1234567.referrals", "HK7000001");
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		screen(list);
		assertEquals("The referral was not found", dialogMessage().trim());
		stub.data.setProperty("account.HK1234567.referrals", "HK7000001,HK7000002");
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		ReferralDetailsActivity details = next(list, ReferralDetailsActivity.class);
		s = screen(details);
		assertTrue(s, s.contains("Tan Mei Ling\nHK7000002\n60123456789\n") && s.contains("meiling@mail.example\n8 Jalan Ampang, Kuala Lumpur\n"));
	}

	@Test
	public void businessUpdateWithThumbnailsAndDetails() {
		BusinessUpdatesActivity list = next(open("0500"), BusinessUpdatesActivity.class);
		// The thumbnails sit in a static list, and the second one is already 48 pixels wide when
		// the screen opens.
		assertEquals(48, BusinessUpdatesActivity.thumbs.get(1).getWidth());
		String s = screen(list);
		assertTrue(s, s.contains("Spring promotion\nExtra BV on selected products.\n3/8/2024\n"));
		ListView rows = (ListView) list.findViewById(R.id.buList);
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		BusinessUpdatesDetailsActivity details = next(list, BusinessUpdatesDetailsActivity.class);
		// The title and body are loaded into web views as HTML data, so the shadow's last loaded
		// data is what gets compared.
		assertEquals("Spring promotion", shadowOf((WebView) details.findViewById(R.id.titleDet)).getLastLoadDataWithBaseURL().data);
		assertEquals("3/8/2024", ((TextView) details.findViewById(R.id.dateDet)).getText().toString());
		assertEquals("Selected products carry extra BV until the end of the month.",
				shadowOf((WebView) details.findViewById(R.id.bodyDet)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void feedbackIsSent() {
		FeedbackActivity feedback = next(open("0800"), FeedbackActivity.class);
		((TextView) feedback.findViewById(R.id.msgET)).setText("Please add more weeks");
		feedback.findViewById(R.id.sendBtn).performClick();
		screen(feedback);
		assertEquals("Your feedback is sent!", dialogMessage());
		// The gateway stores the message as feedback number 1 under the member's key.
		assertEquals("Please add more weeks", stub.get("feedback.HK1234567.1"));
	}

	/** An empty message is refused on the phone, a blank one by the gateway. */
	@Test
	public void emptyFeedbackIsRefused() {
		ApplicationSelectorActivity selector = login();
		// The Feedback button reaches the same screen as menu code 0800.
		selector.findViewById(R.id.FeedbackBtn).performClick();
		FeedbackActivity feedback = next(selector, FeedbackActivity.class);
		// An empty field is refused on the phone without a gateway call.
		feedback.findViewById(R.id.sendBtn).performClick();
		assertEquals("Please input a feedback.", dialogMessage().trim());
		((TextView) feedback.findViewById(R.id.msgET)).setText("  ");
		feedback.findViewById(R.id.sendBtn).performClick();
		// Two spaces pass the phone's check, but the gateway rejects them and stores an empty
		// entry.
		screen(feedback);
		assertEquals("The feedback message is empty.", dialogMessage().trim());
		assertEquals("", stub.get("feedback.HK1234567.1"));
	}
}
