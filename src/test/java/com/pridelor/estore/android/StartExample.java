package com.pridelor.estore.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start example: the gateway stand-in, then SplashActivity (the launcher) under
 * Robolectric; prints the screen it reaches. Run with: mvn -q -B test -Dtest=StartExample
 */
public class StartExample extends GatewayTestBase {

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent i = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
				.setup().get();
		System.out.println("Screen reached: " + screen.getClass().getSimpleName());
		System.out.print(texts(screen.getWindow().getDecorView()));
	}
}
