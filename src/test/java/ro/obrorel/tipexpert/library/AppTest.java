package ro.obrorel.tipexpert.library;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.plus.Plus;
import com.google.inject.Injector;

import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ro.obrorel.tipexpert.library.data.UserInfo;
import ro.obrorel.tipexpert.library.data.WSHelper;

import roboguice.RoboGuice;
import wsstub.WsServer;

/**
 * Base of the app's tests: a fresh web-service replacement on the port that ws.server names, no billing service bound (as on a device without the store), and the sign-in
 * stand-ins emptied.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected WsServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = WsServer.start(port());
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		LoginManager.setTestAccount(null, null);
		LoginManager.getInstance().logOut();
		Plus.setTestAccount(null, null, null);
		Tracker.getSentHits().clear();
	}

	/**
	 * The app reads the web service's host from ws.server once: pick a free loopback port for the
	 * whole run.
	 */
	private static synchronized int port() throws Exception {
		if (System.getProperty("ws.server") == null) {
			ServerSocket socket = new ServerSocket(0);
			System.setProperty("ws.server", "127.0.0.1:" + socket.getLocalPort());
			socket.close();
		}
		String server = System.getProperty("ws.server");
		return Integer.parseInt(server.substring(server.indexOf(':') + 1));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected Injector injector() {
		return RoboGuice.getInjector(app);
	}

	protected SharedPreferences preferences() {
		return injector().getInstance(SharedPreferences.class);
	}

	/** Signs a seed user in on the server and fills UserInfo, as LoginActivity does. */
	protected UserInfo signIn(String userId, int loginType, String firstName, String lastName) {
		UserInfo userInfo = injector().getInstance(UserInfo.class);
		String name = firstName + " " + lastName;
		injector().getInstance(WSHelper.class).getIdForUser(userId, "", loginType, name, firstName,
				lastName, "", "", "token-" + userId, userInfo);
		userInfo.setToken("token-" + userId);
		userInfo.setFirstName(firstName);
		userInfo.setLastName(lastName);
		userInfo.setDisplayName(name);
		userInfo.setEmail(userId + "@mail.example");
		userInfo.setImageUrl("");
		userInfo.setUserId(userId);
		userInfo.setLoginType(loginType);
		return userInfo;
	}

	/**
	 * Runs the main looper until the condition holds (background work posts back to it), moving
	 * its clock on so that delayed work runs too.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the activity to start another one and returns its intent. */
	protected static Intent waitForStarted(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Opens MainActivity for the signed-in user and waits for its data to load. */
	protected MainActivity openMain() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.getSupportFragmentManager().findFragmentById(R.id.content) != null;
			}
		});
		return main;
	}
}
