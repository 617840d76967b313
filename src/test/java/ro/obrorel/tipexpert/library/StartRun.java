/*
 * Walks through the app's screens in order. Each activity is built from the intent the previous
 * one started, and the walk waits until a screen's list or text is filled before saving it. save
 * idles the main looper for one second, then draws the window's decor view into an ARGB bitmap and
 * writes it as a PNG. NATIVE graphics mode makes draw render real pixels. The drawer is opened
 * last even though its image is numbered 5, so the earlier images show it closed.
 */
package ro.obrorel.tipexpert.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start run (README): launches SplashActivity against the web-service replacement, signs a
 * stand-in Google account in and goes through the screens, saving a PNG of each under
 * target/screens/. Not part of the test suite: run it with -Dtest=StartRun.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun extends AppTest {

	@Test
	public void start() throws Exception {
		// The account is set before any activity is built, so it is in place when the Google
		// button is pressed further on.
		Plus.setTestAccount("ana@mail.example",
				new Person("g-1001", "Ana Pop", "Ana", "Pop", ""), "token-ana");

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		save(splash.getWindow().getDecorView(), "1-splash");
		// Advancing the clock by splash_delay lets the splash's delayed start of the login screen
		// run.
		ShadowLooper.idleMainLooper(app.getResources().getInteger(R.integer.splash_delay), TimeUnit.MILLISECONDS);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		// The first login screen shows the terms dialog; OK dismisses it so the login buttons are
		// reachable.
		Dialog terms = ShadowDialog.getLatestDialog();
		save(terms.getWindow().getDecorView(), "2-terms");
		terms.findViewById(R.id.tc_bt_ok).performClick();
		save(login.getWindow().getDecorView(), "3-login");

		login.getWindow().getDecorView().findViewWithTag("button_login_google").performClick();
		// waitForStarted supplies the intent that login starts once the Google sign-in has
		// finished.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, waitForStarted(login))
				.setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View list = main.findViewById(R.id.content).findViewWithTag("list");
				return list != null && ((ListView) list).getAdapter() != null;
			}
		});
		ListView tips = (ListView) main.findViewById(R.id.content).findViewWithTag("list");
		save(main, "4-my-tips");

		// getView builds a new row view for position 0, which is passed as the clicked view.
		tips.performItemClick(tips.getAdapter().getView(0, null, tips), 0, 0);
		// The match screen is started for a result, so it is read with
		// getNextStartedActivityForResult.
		Intent matchIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		MatchActivity match = Robolectric.buildActivity(MatchActivity.class, matchIntent).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		save(match, "6-match-tip");

		// Each destination replaces the content with a different tag: "listview" here, "list" on
		// My Tips and "total_points" on the stats screen, so each wait looks for its own tag.
		main.setSelectedItem(DrawerAdapter.Destination.LEADERBOARD);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View list = main.findViewById(R.id.content).findViewWithTag("listview");
				return list != null && ((ListView) list).getAdapter() != null;
			}
		});
		save(main, "7-leaderboard");

		main.setSelectedItem(DrawerAdapter.Destination.USER_STATS);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View points = main.findViewById(R.id.content).findViewWithTag("total_points");
				// The stats view exists before its data arrives, so the wait also requires
				// non-empty text.
				return points != null && ((TextView) points).getText().length() > 0;
			}
		});
		save(main, "8-user-stats");

		// Settings is built on its own, not started from main.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		save(settings, "9-settings");

		DrawerLayout drawer = (DrawerLayout) main.getWindow().getDecorView().findViewWithTag("drawer_layout");
		drawer.openDrawer(Gravity.START);
		save(main, "5-drawer");
	}

	private static void save(Activity activity, String name) throws Exception {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		save(activity.getWindow().getDecorView(), name);
	}

	private static void save(View view, String name) throws Exception {
		// createBitmap rejects a zero width or height, so save relies on setup having laid the
		// views out.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
