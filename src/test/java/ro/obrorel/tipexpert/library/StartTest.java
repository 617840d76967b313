/*
 * Checks the two ways the app leaves a screen at start. The splash starts LoginActivity only once
 * splash_delay has passed, then finishes. A MainActivity built with no signed-in user starts
 * SplashActivity and finishes.
 */
package ro.obrorel.tipexpert.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The launcher opens the login screen; a screen that needs a user goes back to it. */
public class StartTest extends AppTest {

	@Test
	public void splashOpensLoginAfterTheDelay() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		int delay = app.getResources().getInteger(R.integer.splash_delay);
		// After half the delay nothing has started yet. The next step advances one full delay
		// more, to 1.5 times the delay in total, past the point where the start should happen.
		ShadowLooper.idleMainLooper(delay / 2, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());

		ShadowLooper.idleMainLooper(delay, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void authenticatedScreenWithoutUserGoesBackToSplash() {
		// This test never signs in, so MainActivity finds no user.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
