package ro.obrorel.tipexpert.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.AccessToken;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import ro.obrorel.tipexpert.library.data.UserInfo;
import ro.obrorel.tipexpert.library.data.WSHelper;

/** Signing out from the drawer. */
public class SignOutTest extends AppTest {

	@Test
	public void signOutEndsTheSessionEverywhere() throws Exception {
		UserInfo user = signIn("fb-2002", 1, "Mihai", "Ionescu");
		// the Facebook session that the sign-in left (its profile is left out: setting it would
		// start the sign-in of login screens left from earlier tests)
		AccessToken.setCurrentAccessToken(new AccessToken("token-fb-2002"));
		preferences().edit().putInt(LoginActivity.KEY_LOGIN_TYPE, 1).commit();
		MainActivity main = openMain();

		main.findViewById(R.id.view_sign_out).performClick();
		// the server takes no more changes from a signed-out user
		assertEquals(0, injector().getInstance(WSHelper.class).setSettingsForUser(user));
		assertEquals(0, preferences().getInt(LoginActivity.KEY_LOGIN_TYPE, -1));
		assertNull(AccessToken.getCurrentAccessToken());
		assertTrue(main.isFinishing());
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra(LoginActivity.KEY_DISCONNECT, false));

		// no automatic sign-in on the login screen that follows
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(next).getNextStartedActivity());
	}
}
