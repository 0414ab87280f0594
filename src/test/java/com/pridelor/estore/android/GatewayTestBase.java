package com.pridelor.estore.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import gateway.GatewayStub;

/**
 * Test helper: the gateway stand-in in-process with the app's settings pointing at it, a fresh
 * gateway state for each test, and the main looper idled while the gateway thread runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GatewayTestBase {

	protected static GatewayStub stub;

	/** The failing IP lookup of the running test, if any. */
	private static ServerSocket ipLookups;

	@Before
	public void startStandIn() throws Exception {
		if (stub == null) {
			stub = new GatewayStub();
			stub.start(0);
			System.setProperty("estore.gateway.url", stub.base + GatewayStub.GATEWAY_PATH);
			System.setProperty("estore.ip.url", stub.base + "/ip");
			System.setProperty("estore.genealogy.url", stub.base + "/MVO/Genealogy/InvokeGenealogy.aspx");
		} else {
			stub.reset();
		}
		GatewayClass.setInstancesToNull();
	}

	/** Points the IP lookup at a socket that drops each connection at once, counting them, for this test. */
	public static AtomicInteger failIpLookups() throws IOException {
		ipLookups = new ServerSocket(0);
		AtomicInteger tries = new AtomicInteger();
		ServerSocket socket = ipLookups;
		new Thread(() -> {
			try {
				while (true) {
					socket.accept().close();
					tries.incrementAndGet();
				}
			} catch (IOException closed) {
				// the test has ended
			}
		}).start();
		System.setProperty("estore.ip.url", "http://127.0.0.1:" + socket.getLocalPort() + "/ip");
		return tries;
	}

	@After
	public void restoreIpLookup() throws IOException {
		if (ipLookups != null) {
			ipLookups.close();
			ipLookups = null;
			System.setProperty("estore.ip.url", stub.base + "/ip");
		}
	}

	/** Idles the main looper (advancing its clock) until the condition holds, for up to 20 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the activity to start another one, checks its class and opens it as the app would. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/**
	 * Logs the stand-in's member HK1234567 in as the app does after a launch with saved
	 * credentials (SplashActivity's statics and the Login extras), typing the IR ID and password,
	 * and returns the main menu reached.
	 */
	public static ApplicationSelectorActivity login() {
		SplashActivity.mobile = "85291234567";
		SplashActivity.uuid = "uuid-1";
		SplashActivity.isUDIDCheck = true;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra("timeout", false).putExtra("tco", "HK1234567").putExtra("pwd", "secret1")
				.putExtra("mobile", SplashActivity.mobile).putExtra("uuid", SplashActivity.uuid);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		waitFor(() -> GatewayClass.getInstance().done);
		((TextView) login.findViewById(R.id.tco)).setText("HK1234567");
		((TextView) login.findViewById(R.id.pwd)).setText("secret1");
		login.findViewById(R.id.next).performClick();
		Intent started;
		do {
			waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
			started = shadowOf(login).getNextStartedActivity();
		} while (started.getComponent().getClassName().equals(SplashUpdateActivity.class.getName()));
		assertEquals(ApplicationSelectorActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(ApplicationSelectorActivity.class, started).setup().get();
	}

	/** Waits for a dialog and returns its message. */
	public static String dialogMessage() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		return shadowOf(d).getMessage().toString();
	}

	/** Whether a Loading dialog is still showing. */
	public static boolean loadingShown() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** The visible texts of a screen, one a line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
