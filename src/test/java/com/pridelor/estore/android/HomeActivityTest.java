/*
 * Drives HomeActivity under Robolectric and checks where each of its buttons leads. The screen is
 * started with the extras timeout=false, a mobile number and a uuid. Each test builds a fresh
 * screen through home(), which waits for the gateway request made on create, runs the posted UI
 * work and removes the update screen from the started-activity queue. After that, a later
 * getNextStartedActivity sees only what a click started. Gateway replies are chosen in advance
 * through stub.data properties such as vcon.show and ipcountry.127.0.0.1, and the static
 * SplashActivity.isUDIDCheck picks which login path is taken.
 */
package com.pridelor.estore.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's buttons, as SplashActivity starts it (extra timeout=false). */
public class HomeActivityTest extends GatewayTestBase {

	/**
	 * Builds, creates and resumes the activity, then blocks until GatewayClass reports done. It
	 * idles the main looper so that callbacks the request posted to the UI thread run. Finally it
	 * pops the asserted start, so callers begin with an empty list of started activities.
	 */
	private HomeActivity home() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("timeout", false)
				.putExtra("mobile", "85291234567").putExtra("uuid", "uuid-1");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, i).setup().get();
		waitFor(() -> GatewayClass.getInstance().done);
		shadowOf(Looper.getMainLooper()).idle();
		// HomeActivity opens the update screen on every create.
		assertEquals(SplashUpdateActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		return home;
	}

	/** The gateway's ShowVCON: YES shows the button, which opens V-CON's store page; anything else hides it. */
	@Test
	public void vconButtonShownByTheGatewayOpensItsStorePage() {
		// The property is set before home() because the screen reads ShowVCON during its on-create
		// request. Each home() call builds a new activity that reads the current value.
		stub.data.setProperty("vcon.show", "NO");
		assertEquals(View.GONE, home().findViewById(R.id.btnVcon).getVisibility());
		stub.data.setProperty("vcon.show", "YES");
		HomeActivity home = home();
		View vcon = home.findViewById(R.id.btnVcon);
		assertEquals(View.VISIBLE, vcon.getVisibility());
		vcon.performClick();
		// The click starts an intent whose data is a market: URI naming the package qnet.vcon.
		assertEquals("market://details?id=qnet.vcon", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void loginButtonOnARegisteredPhoneOpensLogin() {
		// This static flag is read when the login button is pressed. True takes the registered
		// path, where LoginActivity receives the uuid extra passed to home().
		SplashActivity.isUDIDCheck = true;
		HomeActivity home = home();
		home.findViewById(R.id.btnLogin).performClick();
		LoginActivity login = next(home, LoginActivity.class);
		assertEquals("uuid-1", login.getIntent().getStringExtra("uuid"));
	}

	@Test
	public void loginButtonOnANewPhoneOpensTheDisclaimer() {
		SplashActivity.isUDIDCheck = false;
		HomeActivity home = home();
		home.findViewById(R.id.btnLogin).performClick();
		next(home, DisclaimerActivity.class);
		// The disclaimer is the only screen the click started.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void enrolButtonLooksUpTheCountryAndOpensStep1() {
		HomeActivity home = home();
		home.findViewById(R.id.btnEnrol).performClick();
		next(home, EnrolStep1Activity.class);
	}

	@Test
	public void enrolWithTheIpLookupFailingStopsAfterThreeTries() throws Exception {
		HomeActivity home = home();
		// The returned counter grows with each IP-country lookup that fails from here on.
		AtomicInteger tries = failIpLookups();
		home.findViewById(R.id.btnEnrol).performClick();
		// The notice appears with a trailing space, and the loading dialog is already gone when it
		// shows.
		assertEquals(home.getString(R.string.connection_notice) + " ", EnrolTest.message());
		assertFalse(loadingShown());
		// The pause gives background retries time to run out. The count must then fall between 3
		// and 6, which shows the retrying stopped instead of looping.
		Thread.sleep(500);
		assertTrue(tries.get() >= 3 && tries.get() <= 6);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void enrolFromABlockedCountryShowsItsMessage() {
		// The gateway answers IR for the loopback address, so the enrol check meets a blocked
		// country.
		stub.data.setProperty("ipcountry.127.0.0.1", "IR");
		HomeActivity home = home();
		home.findViewById(R.id.btnEnrol).performClick();
		// The awaited dialog is the support-library AlertDialog, not the framework one, and it is
		// polled because the lookup answers off the main thread.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
		android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}
}
