/*
 * Exercises LoginActivity, its error dialogs and terms links, and the members' menu that login
 * leads to. open() sets the static SplashActivity uuid and mobile, builds the screen with
 * timeout=false, waits for its startup gateway request and discards what it started on create.
 * tryLogin() fills the IR ID and password, presses next and returns the text of the first alert
 * dialog that is not the Loading one. Tests that need a session use login() from the base class,
 * which returns the ApplicationSelectorActivity. Gateway state read by the tests, such as the
 * terms text, comes from stub.
 */
package com.pridelor.estore.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.pridelor.estore.objects.ShopObject;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Log in, its error paths, the terms links, and log out. */
public class LoginActivityTest extends GatewayTestBase {

	/**
	 * The statics are set before the build because the activity reads them during create. A uuid
	 * the gateway does not know, such as another-phone, gets the not-registered reply.
	 */
	private LoginActivity open(String uuid) {
		SplashActivity.uuid = uuid;
		SplashActivity.mobile = "85291234567";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("timeout", false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		waitFor(() -> GatewayClass.getInstance().done);
		// Drops whatever the screen started on create, so that next() and getNextStartedActivity
		// later reflect only clicks.
		shadowOf(login).getNextStartedActivity();
		return login;
	}

	private String tryLogin(LoginActivity login, String irid, String pwd) {
		// Forgets earlier dialogs so that the wait below cannot match the result of a previous
		// attempt.
		ShadowAlertDialog.reset();
		((TextView) login.findViewById(R.id.tco)).setText(irid);
		((TextView) login.findViewById(R.id.pwd)).setText(pwd);
		login.findViewById(R.id.next).performClick();
		// The wait skips the Loading progress dialog until the result dialog replaces it.
		// String.valueOf keeps a null message from failing the check.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !"Loading".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim();
	}

	@Test
	public void loginShowsTheMembersMenu() {
		ApplicationSelectorActivity menu = login();
		// The gateway's menu holds 14 entries, the first with FuncCode 0900, and the grid adapter
		// shows all 14.
		assertEquals(14, ApplicationSelectorActivity.menu.size());
		assertEquals("0900", ApplicationSelectorActivity.menu.get(0).code);
		assertEquals(14, ((android.widget.GridView) menu.findViewById(R.id.menu)).getAdapter().getCount());
	}

	@Test
	public void truncatedSavedOrderStillLogsInWithAnEmptyCart() throws Exception {
		File saved = new File(Environment.getExternalStorageDirectory(), "QNET/OrderList/HK1234567.xml");
		saved.getParentFile().mkdirs();
		// Writes an order file for HK1234567 that is cut off mid-tag. Login must get past the
		// failed parse and leave the cart, ShopObject.code, empty.
		Files.write(saved.toPath(), "<OrderList><Item><ProdCode>HW101</Prod".getBytes());
		try {
			login();
			assertEquals(0, ShopObject.code.size());
		} finally {
			// The file is deleted in finally so that the broken order stays out of later tests
			// that share external storage.
			saved.delete();
		}
	}

	@Test
	public void failingIpLookupStopsAfterThreeTries() throws Exception {
		AtomicInteger tries = failIpLookups();
		open("uuid-1");
		// Waits for the third try and then half a second more. A total of at most six shows that
		// the retries stopped.
		waitFor(() -> tries.get() >= 3);
		Thread.sleep(500);
		assertTrue(tries.get() <= 6);
	}

	@Test
	public void emptyFieldsAreRequiredWithoutACall() {
		LoginActivity login = open("uuid-1");
		// Both messages come from the screen's own check and are joined by a newline. Once an IR
		// ID is typed, only the password message remains.
		assertEquals("IR ID is required\nPassword is required", tryLogin(login, "", ""));
		assertEquals("Password is required", tryLogin(login, "HK1234567", ""));
	}

	@Test
	public void thirdWrongPasswordClosesTheScreen() {
		LoginActivity login = open("uuid-1");
		assertEquals("The IR ID or password is incorrect", tryLogin(login, "HK1234567", "wrong"));
		// After the first wrong password the Loading dialog is no longer showing.
		assertFalse(loadingShown());
		tryLogin(login, "HK1234567", "wrong");
		// The third wrong password in a row gives the lock-out message, and pressing its OK
		// finishes the activity.
		assertTrue(tryLogin(login, "HK1234567", "wrong").startsWith("3 incorrect attempts"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(login::isFinishing);
	}

	@Test
	public void unregisteredDeviceGoesToTheDisclaimer() {
		LoginActivity login = open("another-phone");
		// uuid another-phone is not among the member's devices, so the credentials pass but the
		// device is refused. OK on that dialog opens the disclaimer.
		assertTrue(tryLogin(login, "HK1234567", "secret1").startsWith("Mobile device is not registered"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(login, DisclaimerActivity.class);
	}

	@Test
	public void mobileAppTermsShowTheGatewaysText() {
		LoginActivity login = open("uuid-1");
		login.findViewById(R.id.tvTnC).performClick();
		// The terms click starts TermsConditionActivity asynchronously, so the test polls until it
		// is queued and then builds it from that same intent.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		ActivityController<TermsConditionActivity> terms = Robolectric.buildActivity(TermsConditionActivity.class,
				shadowOf(login).getNextStartedActivity()).setup();
		assertEquals(stub.get("terms.mobileapp"), ((TextView) terms.get().findViewById(R.id.tac)).getText().toString());
		// Turning the phone keeps the text.
		terms.recreate();
		assertEquals(stub.get("terms.mobileapp"), ((TextView) terms.get().findViewById(R.id.tac)).getText().toString());
	}

	@Test
	public void termsOfUseOpenThePageInTheApp() {
		LoginActivity login = open("uuid-1");
		login.findViewById(R.id.tvTermsOfUse).performClick();
		EnrolStep3TermsConditionsActivity terms = next(login, EnrolStep3TermsConditionsActivity.class);
		// The terms-of-use page opens inside the app, and its address travels as the link extra.
		assertEquals("http://www.company.example/en/footer/term_of_use/", terms.getIntent().getStringExtra("link"));
	}

	@Test
	public void logoutConfirmedReturnsToLogin() {
		ApplicationSelectorActivity menu = login();
		menu.findViewById(R.id.LogoutBtn).performClick();
		// A framework AlertDialog asks for confirmation. Its positive button starts LoginActivity
		// and finishes the menu.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to logout?", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(menu, LoginActivity.class);
		assertTrue(menu.isFinishing());
	}
}
