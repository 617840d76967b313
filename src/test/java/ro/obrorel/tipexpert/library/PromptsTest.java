/*
 * Tests the prompt that MainActivity shows on start-up, which depends on a stored start count and
 * on whether the app was already shared and rated. Each test writes the count and both flags to
 * preferences and opens MainActivity, then checks which dialog appears, if any. confirm presses
 * the dialog's OK, and answerShare checks the chooser that follows and feeds a result back to the
 * activity. A successful share stores the shared flag and shows no toast. A cancelled share,
 * reached here through the drawer, shows share_failed.
 */
package ro.obrorel.tipexpert.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The prompt on every fifth start, sharing and rating. */
public class PromptsTest extends AppTest {

	/** Opens MainActivity as the start after the given count, with the given prompts done. */
	private MainActivity start(int starts, boolean shared, boolean rated) throws Exception {
		// Signing in comes first because MainActivity needs a user; without one it goes back to
		// SplashActivity, as StartTest checks.
		signIn("g-1001", 2, "Ana", "Pop");
		// commit writes synchronously, so the values are stored before openMain builds the
		// activity that reads them.
		preferences().edit().putInt(MainActivity.KEY_SHARE_PREF_APP_STARTS, starts)
				.putBoolean(MainActivity.KEY_SHARE_PREF_APP_SHARED, shared)
				.putBoolean(MainActivity.KEY_SHARE_PREF_APP_RATED, rated).commit();
		return openMain();
	}

	/** Checks that the prompt with the given title shows, and presses its OK. */
	private void confirm(int title) {
		// This takes the most recently shown dialog, so the check assumes the prompt was the last
		// dialog opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(title), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted, so the started activity and the
		// stored flag are in place for the caller's assertions.
		ShadowLooper.idleMainLooper();
	}

	/** Checks the share chooser that main started and answers it with resultCode. */
	private void answerShare(MainActivity main, int resultCode) {
		// Each call consumes one started activity, so a second answerShare needs a second start.
		// receiveResult sends the result back to the activity under the request code it was
		// started with, here 321.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(321, started.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
		// The chooser carries the actual ACTION_SEND intent inside EXTRA_INTENT.
		Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(app.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(app.getString(R.string.share_message), send.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(main).receiveResult(started.intent, resultCode, null);
	}

	@Test
	public void sharePromptSharesAndACancelledShareToasts() throws Exception {
		// A stored count of 4 makes this the fifth start. With sharing not done and rating done,
		// only the share prompt is left.
		MainActivity main = start(4, false, true);
		confirm(R.string.dialog_share_title);
		answerShare(main, Activity.RESULT_OK);
		assertTrue(preferences().getBoolean(MainActivity.KEY_SHARE_PREF_APP_SHARED, false));
		assertNull(ShadowToast.getTextOfLatestToast());

		// the drawer's Share entry
		ListView drawer = (ListView) main.findViewById(R.id.listview);
		// The view passed is null, so this works only while the drawer's listener uses the
		// position alone.
		drawer.performItemClick(null, 5, 0);
		answerShare(main, Activity.RESULT_CANCELED);
		assertEquals(app.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ratePromptOpensTheMarketAndStoresRated() throws Exception {
		// Shared is true and rated is false, so the rate prompt shows instead of the share prompt.
		MainActivity main = start(4, true, false);
		confirm(R.string.dialog_rate_title);
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=ro.example.tipexpert.wc2014", market.getDataString());
		assertTrue(preferences().getBoolean(MainActivity.KEY_SHARE_PREF_APP_RATED, false));
	}

	@Test
	public void noPromptOnOtherStartsOrOnceBothAreDone() throws Exception {
		// A stored 5 makes this the sixth start, which is not a fifth, so there is no prompt even
		// with nothing done. A stored 9 makes it the tenth start, but both prompts are done.
		start(5, false, false);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		start(9, true, true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The count went from the stored 9 to 10, so opening MainActivity adds one per start.
		assertEquals(10, preferences().getInt(MainActivity.KEY_SHARE_PREF_APP_STARTS, 0));
	}
}
