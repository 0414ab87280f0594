/*
 * Walks the registration of this phone to member HK1234567 through five screens: disclaimer,
 * ValidateUserActivity, the region and country lists, the send-code screen and AccessCodeActivity.
 * It ends at the members' menu and then at a later login. The static helpers stack, with country()
 * calling validateUser() and accessCode() calling country(), so a test can start at any depth of
 * the flow. message() runs an action and returns the text of the next non-progress dialog, and
 * ok() presses that dialog's positive button. code() reads the access code held by the gateway;
 * each send replaces it, so it must be read after the last send.
 */
package com.pridelor.estore.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelor.estore.objects.UserObject;

import java.io.FileInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Registering this phone to the member HK1234567: terms, IR ID, country, access code by SMS or e-mail. */
public class RegisterTest extends GatewayTestBase {

	/** Runs the action and returns the message of the dialog it opens. */
	static String message(Runnable action) {
		// The dialog that is current before the action is remembered, so the wait accepts only a
		// newly opened one. ProgressDialog is skipped because it comes before the reply.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return dialogMessage().trim();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Waits for the request a screen started on opening and lets its poller finish. */
	static void loaded() {
		waitFor(() -> GatewayClass.getInstance().done);
		// Idling after done runs the callbacks the request posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses OK on the latest dialog. */
	static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so that the button's handler, and anything it posts, runs before the caller checks
		// results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String code() {
		// Reads the code the gateway holds for the pending registration. Each send or resend
		// overwrites it.
		return stub.get("registering.HK1234567.code");
	}

	/** The validate screen as the terms leave it, its 272 done. */
	static ValidateUserActivity validateUser() {
		// timeout=false matches what the disclaimer passes on, as termsAgreedOpenValidateUser
		// checks.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ValidateUserActivity.class).putExtra("timeout", false);
		ValidateUserActivity v = Robolectric.buildActivity(ValidateUserActivity.class, i).setup().get();
		loaded();
		return v;
	}

	static String register(ValidateUserActivity v, String irid, String password) {
		type(v, R.id.tco, irid);
		type(v, R.id.pwd, password);
		return message(() -> v.findViewById(R.id.next).performClick());
	}

	/** Validates the member, picks Asia and Hong Kong: the send-code screen. */
	static RegCodeSendActivity country() {
		ValidateUserActivity v = validateUser();
		// The lower-case ID is accepted for the member, as the region screen opening shows.
		type(v, R.id.tco, "hk1234567");
		type(v, R.id.pwd, "secret1");
		v.findViewById(R.id.next).performClick();
		RegRegionActivity region = next(v, RegRegionActivity.class);
		ListView regions = (ListView) region.findViewById(R.id.regCountLV);
		// The region list fills from a gateway call, so its adapter is awaited before row 0, Asia,
		// is clicked. The first country row is Hong Kong, with area code 852.
		waitFor(() -> regions.getAdapter() != null);
		assertEquals("Asia", regions.getAdapter().getItem(0));
		regions.performItemClick(null, 0, 0);
		RegCountryActivity country = next(region, RegCountryActivity.class);
		((ListView) country.findViewById(R.id.regCountLV)).performItemClick(null, 0, 0);
		return next(country, RegCodeSendActivity.class);
	}

	/** Sends the code by SMS to the member's number. */
	static AccessCodeActivity accessCode() {
		RegCodeSendActivity send = country();
		type(send, R.id.msisdn, "91234567");
		type(send, R.id.etEmail, "taiman@mail.example");
		// confirm sends the code by SMS to the typed number; the e-mail field is filled as well.
		send.findViewById(R.id.confirm).performClick();
		return next(send, AccessCodeActivity.class);
	}

	@Test
	public void termsAgreedOpenValidateUser() {
		// False makes the disclaimer path treat this phone as not yet registered.
		SplashActivity.isUDIDCheck = false;
		DisclaimerActivity d = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
		loaded();
		assertTrue(((TextView) d.findViewById(R.id.tvMobileAppTNC)).getText().toString().startsWith("Terms of use"));
		// Pressing next before ticking the box only shows the reminder.
		assertEquals("Please agree to the Mobile App Terms and Conditions", message(() -> d.findViewById(R.id.next).performClick()));
		d.findViewById(R.id.chkAgree).performClick();
		d.findViewById(R.id.next).performClick();
		// The default of true in getBooleanExtra makes a missing extra fail the check, so the
		// extra must be present and false.
		assertFalse(next(d, ValidateUserActivity.class).getIntent().getBooleanExtra("timeout", true));
	}

	@Test
	public void countryOpensSendCodeWithItsAreaCode() {
		RegCodeSendActivity send = country();
		assertEquals("852", ((TextView) send.findViewById(R.id.area_code)).getText().toString());
		assertEquals("Hong Kong", ((TextView) send.findViewById(R.id.country)).getText().toString());
	}

	@Test
	public void codeByEmailOpensAccessCode() {
		RegCodeSendActivity send = country();
		type(send, R.id.msisdn, "91234567");
		type(send, R.id.etEmail, "taiman@mail.example");
		send.findViewById(R.id.btnSendtoEmail).performClick();
		next(send, AccessCodeActivity.class);
		// The gateway's code is six characters long.
		assertEquals(6, code().length());
	}

	@Test
	public void accessCodeRegistersThePhoneAndLaterLaunchesLogIn() throws Exception {
		AccessCodeActivity a = accessCode();
		type(a, R.id.access_code, code());
		a.findViewById(R.id.next).performClick();
		next(a, ApplicationSelectorActivity.class);
		assertEquals(14, ApplicationSelectorActivity.menu.size());
		// Registration stores the currency and member name in the PREFERENCES shared preferences.
		// It also appends the new uuid to the account's device list after uuid-1.
		assertEquals("USD", a.getSharedPreferences("PREFERENCES", 0).getString("CURRENCY", ""));
		assertEquals("Chan Tai Man", a.getSharedPreferences("PREFERENCES", 0).getString("NAME", ""));
		assertEquals("uuid-1," + UserObject.uuid, stub.get("account.HK1234567.devices"));
		byte[] saved = new byte[200];
		// A single read into a 200-byte buffer takes the whole resuger file. The file holds four
		// lines: IR ID, password, mobile and the uuid.
		int n = new FileInputStream(a.getFileStreamPath("resuger")).read(saved);
		assertEquals("HK1234567\nsecret1\n85291234567\n" + UserObject.uuid, new String(saved, 0, n));

		// Clearing the gateway singletons starts the app afresh. SplashActivity then goes straight
		// to LoginActivity with the uuid it saved.
		GatewayClass.setInstancesToNull();
		LoginActivity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
		assertEquals(UserObject.uuid, login.getIntent().getStringExtra("uuid"));
		loaded();
		// Discards the activity LoginActivity started on create, so that next() below finds the
		// menu.
		shadowOf(login).getNextStartedActivity();
		type(login, R.id.tco, "HK1234567");
		type(login, R.id.pwd, "secret1");
		login.findViewById(R.id.next).performClick();
		next(login, ApplicationSelectorActivity.class);
	}

	@Test
	public void wrongCredentialsThirdTimeCloses() {
		ValidateUserActivity v = validateUser();
		// A wrong password and an unknown IR ID both count toward the limit, so the third register
		// call gets the lock-out.
		assertEquals(v.getString(R.string.error_msg_200), register(v, "HK1234567", "wrong"));
		assertEquals("IR ID HK7654321 was not found. Please check your IR ID.", register(v, "HK7654321", "secret1"));
		assertTrue(register(v, "HK1234567", "wrong").startsWith("3 incorrect attempts"));
		ok();
		// OK starts an intent with EXIT=true and finishes the validate screen.
		assertTrue(shadowOf(v).getNextStartedActivity().getBooleanExtra("EXIT", false));
		assertTrue(v.isFinishing());
	}

	@Test
	public void resendIssuesANewCodeAndTheOldOneIsWrong() {
		AccessCodeActivity a = accessCode();
		String first = code();
		// resend goes to the mobile number with the 852 area code in front, and btnSendEmail goes
		// to the typed address. Each send issues a new code, so first is refused below.
		assertTrue(message(() -> a.findViewById(R.id.resend).performClick()).startsWith("A new access code was sent to +85291234567"));
		assertTrue(message(() -> a.findViewById(R.id.btnSendEmail).performClick()).startsWith("A new access code was sent to taiman@mail.example"));
		type(a, R.id.access_code, first);
		assertTrue(message(() -> a.findViewById(R.id.next).performClick()).startsWith("Invalid Verification Code"));
		type(a, R.id.access_code, code());
		a.findViewById(R.id.next).performClick();
		next(a, ApplicationSelectorActivity.class);
	}

	@Test
	public void sixthResendCancelsTheRegistration() {
		AccessCodeActivity a = accessCode();
		// The first send, made by confirm, is not counted. Three SMS resends disable the resend
		// button, and three e-mail resends bring the count to six, which cancels the registration.
		for (int i = 0; i < 3; i++) {
			message(() -> a.findViewById(R.id.resend).performClick());
		}
		assertFalse(a.findViewById(R.id.resend).isEnabled());
		message(() -> a.findViewById(R.id.btnSendEmail).performClick());
		message(() -> a.findViewById(R.id.btnSendEmail).performClick());
		assertTrue(message(() -> a.findViewById(R.id.btnSendEmail).performClick()).contains("6th attempt"));
		ok();
		// OK on the cancel message sends the user back to ValidateUserActivity to start over.
		assertEquals(ValidateUserActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
