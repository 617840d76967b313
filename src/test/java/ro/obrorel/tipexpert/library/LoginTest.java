/*
 * Drives LoginActivity under Robolectric through Google and Facebook sign-in against the test
 * server. Each test checks which screen starts next, what lands in preferences and which UserInfo
 * the injector holds. Test accounts go into the Plus, LoginManager, AccessToken and Profile hooks
 * before the screen opens. A click on a tagged button then starts the sign-in; for Facebook the
 * test hands back the activity result itself. assertMainStarted is the shared success check, and
 * the login type it reads is 1 after Facebook and 2 after Google in these tests.
 */
package ro.obrorel.tipexpert.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ro.obrorel.tipexpert.library.data.UserInfo;

/** Google and Facebook sign-in through the login screen and the server. */
public class LoginTest extends AppTest {

	/**
	 * Facebook profile shared by several tests; the tests expect its id fb-2002 to come back from
	 * the server as user id 2.
	 */
	private static final Profile MIHAI = new Profile("fb-2002", "Mihai", "Ionescu", "Mihai Ionescu", Uri.EMPTY);

	@Before
	public void termsAccepted() {
		preferences().edit().putBoolean(LoginActivity.PREFS_TERMS, false).commit();
	}

	private static void addAna() {
		// Google account with person id g-1001 and token tok-g, which the tests expect to become
		// user id 1.
		Plus.setTestAccount("ana@example.com", new Person("g-1001", "Ana Pop", "Ana", "Pop", ""), "tok-g");
	}

	private LoginActivity openLogin() {
		// setup() takes the activity through create, start and resume, so its buttons exist and
		// any sign-in it begins by itself is already under way.
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static void click(Activity activity, String tag) {
		// Finds the button by its view tag anywhere under the window's decor view, so it works for
		// any activity that tags its views.
		activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
	}

	private void assertMainStarted(LoginActivity login, int loginType) throws Exception {
		// Passes only if the next started activity is MainActivity, the login screen is finishing,
		// and the KEY_LOGIN_TYPE value matches, where 0 means nothing was saved.
		Intent next = waitForStarted(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(loginType, preferences().getInt(LoginActivity.KEY_LOGIN_TYPE, 0));
	}

	@Test
	public void googleSignInOpensMainWithTheUser() throws Exception {
		addAna();
		LoginActivity login = openLogin();
		click(login, "button_login_google");
		assertMainStarted(login, 2);
		UserInfo user = injector().getInstance(UserInfo.class);
		// The token given to the Plus test hook becomes the signed-in user's token.
		assertEquals(1, user.getId());
		assertEquals("tok-g", user.getToken());
		// The GCM id saved at sign-in is expected to be gcm- followed by the app's project number
		// string.
		assertEquals("gcm-" + app.getString(R.string.gcm_project_number),
				preferences().getString(LoginActivity.KEY_GCM_ID, ""));

		MainActivity main = openMain();
		Fragment drawer = main.getSupportFragmentManager().findFragmentById(R.id.drawer);
		assertEquals("Ana Pop", ((TextView) drawer.getView().findViewWithTag("user_name")).getText().toString());
	}

	@Test
	public void googleSignInWithoutAnAccountToastsAndStays() {
		LoginActivity login = openLogin();
		click(login, "button_login_google");
		// Runs pending main-thread work, so the toast and the dialog dismissal have happened
		// before the checks.
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.plus_generic_error), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void serverRefusalToastsAndDismissesTheProgress() throws Exception {
		// The server refuses a sign-in without a user id.
		Plus.setTestAccount("noid@example.com", new Person("", "No Id", "No", "Id", ""), "tok-x");
		LoginActivity login = openLogin();
		click(login, "button_login_google");
		// The progress dialog shows at once, but the server answers later, so the test waits for
		// the toast.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.error_server), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
		// A refused sign-in saves no login type, so the default 0 is read back.
		assertEquals(0, preferences().getInt(LoginActivity.KEY_LOGIN_TYPE, 0));
	}

	@Test
	public void storedLoginTypeSignsInAgainOnNextStart() throws Exception {
		// Facebook first: a profile change reaches every login screen's tracker.
		AccessToken.setCurrentAccessToken(new AccessToken("tok-fb"));
		Profile.setCurrentProfile(MIHAI);
		// With a token and profile already in the SDK and type 1 stored, opening the screen signs
		// in with no click.
		preferences().edit().putInt(LoginActivity.KEY_LOGIN_TYPE, 1).commit();
		assertMainStarted(openLogin(), 1);
		assertEquals(2, injector().getInstance(UserInfo.class).getId());

		addAna();
		// Storing type 2 makes the next screen sign in through Google instead, which gives user id
		// 1.
		preferences().edit().putInt(LoginActivity.KEY_LOGIN_TYPE, 2).commit();
		assertMainStarted(openLogin(), 2);
		assertEquals(1, injector().getInstance(UserInfo.class).getId());
	}

	@Test
	public void facebookSignInOpensMain() throws Exception {
		LoginManager.setTestAccount(MIHAI, "tok-fb");
		LoginActivity login = openLogin();
		click(login, "button_login_facebook");
		// The click starts the Facebook login activity; its result comes back as RESULT_OK with no
		// data, as if the user had confirmed.
		Intent request = shadowOf(login).getNextStartedActivity();
		shadowOf(login).receiveResult(request, Activity.RESULT_OK, null);
		assertMainStarted(login, 1);
		UserInfo user = injector().getInstance(UserInfo.class);
		assertEquals(2, user.getId());
		assertEquals("tok-fb", user.getToken());
		assertEquals("Ionescu", user.getLastName());
	}

	@Test
	public void facebookRetryWithTheProfileTheSdkHoldsSignsIn() throws Exception {
		// a sign-in that the server refused left Mihai's profile and token in the SDK
		AccessToken.setCurrentAccessToken(new AccessToken("tok-fb"));
		Profile.setCurrentProfile(MIHAI);
		LoginManager.setTestAccount(MIHAI, "tok-fb");
		LoginActivity login = openLogin();
		click(login, "button_login_facebook");
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertMainStarted(login, 1);
	}

	@Test
	public void facebookCancelAndErrorToastAndHideTheProgress() throws Exception {
		LoginActivity login = openLogin();
		click(login, "button_login_facebook");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// RESULT_CANCELED ends in the cancel toast and hides the progress dialog.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals("Facebook Login On Cancel", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// No Facebook account on the device: the login ends in an error.
		click(login, "button_login_facebook");
		// With no test account set, RESULT_OK still ends in the error callback.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals("Facebook Login On Error", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void facebookSignInAfterSignOutOpensMainOnce() throws Exception {
		LoginManager.setTestAccount(MIHAI, "tok-fb");
		ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
		click(first.get(), "button_login_facebook");
		shadowOf(first.get()).receiveResult(shadowOf(first.get()).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertMainStarted(first.get(), 1);
		first.pause().stop().destroy();

		// signed out: the login screen that follows drops the Facebook session
		Intent signedOut = new Intent(app, LoginActivity.class).putExtra(LoginActivity.KEY_DISCONNECT, true);
		// KEY_DISCONNECT marks this start as the one that follows a sign-out.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, signedOut).setup().get();
		click(login, "button_login_facebook");
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertMainStarted(login, 1);
		// Waits, then drains the main looper so late callbacks can run; the destroyed first screen
		// must start nothing more, so main opens only once.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(first.get()).getNextStartedActivity());
	}
}
