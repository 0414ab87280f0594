/*
 * Drives SplashActivity under Robolectric and checks which screen it starts next. Each test
 * changes one input before launch: a maintenance message or app version in the shared gateway
 * data, or a saved credentials file. With no change it reaches HomeActivity.
 */
package com.pridelor.estore.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The launch job: maintenance check, version check, then the screen the saved state decides. */
public class SplashActivityTest extends GatewayTestBase {

	private Activity launch() {
		// setup() runs create, start and resume, so the launch work has begun by the time the
		// activity is returned.
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	@Test
	public void launchReachesHome() {
		HomeActivity home = next(launch(), HomeActivity.class);
		// The default here is true, so the check passes only if the extra is present and false.
		assertFalse(home.getIntent().getBooleanExtra("timeout", true));
	}

	@Test
	public void maintenanceReachesMaintenanceScreen() {
		stub.data.setProperty("maintenance", "The system is under maintenance until 10:00 GMT.");
		next(launch(), MaintenanceActivity.class);
	}

	@Test
	public void outdatedVersionReachesUpdateScreen() {
		stub.data.setProperty("app.version", "5.4.0");
		SplashUpdateActivity update = next(launch(), SplashUpdateActivity.class);
		// The default here is false, so this passes only if the extra is present and true.
		assertTrue(update.getIntent().getBooleanExtra("IS_DEAD", false));
	}

	@Test
	public void savedCredentialsReachLogin() throws Exception {
		FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("resuger", Context.MODE_PRIVATE);
		// Four lines go into the app's private file, and the test expects the first two to reach
		// LoginActivity as tco and pwd.
		out.write("HK1234567\nsecret1\n85291234567\nuuid-1\n".getBytes());
		out.close();
		LoginActivity login = next(launch(), LoginActivity.class);
		assertEquals("HK1234567", login.getIntent().getStringExtra("tco"));
		assertEquals("secret1", login.getIntent().getStringExtra("pwd"));
	}
}
