/*
 * Tests SettingsActivity against the server the tests use. Toggling a notification row changes the
 * signed-in UserInfo, the list item and the server's copy. A failed call puts the toggle back and
 * shows error_server, and the contact row opens a mail chooser. onServer reads the stored flags
 * back by repeating the sign-in call into a new UserInfo.
 */
package ro.obrorel.tipexpert.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.widget.ListView;

import com.koushikdutta.widgets.ListItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ro.obrorel.tipexpert.library.data.UserInfo;
import ro.obrorel.tipexpert.library.data.WSHelper;

/** The settings list; rows 1 and 2 are the notification toggles, row 4 the contact mail. */
public class SettingsTest extends AppTest {

	private ListView list(SettingsActivity settings) {
		return (ListView) settings.findViewById(android.R.id.list);
	}

	private void click(SettingsActivity settings, int row) {
		ListView list = list(settings);
		// getChildAt counts from the first visible row, so the view passed matches position row
		// only while row 0 is at the top.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	/**
	 * The push flags that the server now holds for Ana, as a new sign-in reads them; through a
	 * WSHelper of its own, as the app's one serves a single call at a time.
	 */
	private UserInfo onServer() {
		WSHelper probe = new WSHelper();
		// The probe gets its dependencies from the same injector as the app's own helper.
		injector().injectMembers(probe);
		UserInfo fresh = new UserInfo();
		// The answer is written into fresh rather than returned, and the call's return value is
		// ignored.
		probe.getIdForUser("g-1001", "", 2, "Ana Pop", "Ana", "Pop", "", "", "t", fresh);
		return fresh;
	}

	@Test
	public void toggleReachesTheServerAndUpGoesToMain() throws Exception {
		UserInfo user = signIn("g-1001", 2, "Ana", "Pop");
		assertTrue(user.getPushBeforeMatch());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertTrue(((ListItem) list(settings).getItemAtPosition(1)).isChecked());

		// The local flag changes at once, while the server's copy is polled through waitFor
		// because the call completes later.
		click(settings, 1);
		assertFalse(user.getPushBeforeMatch());
		waitFor(() -> !onServer().getPushBeforeMatch());
		// The after-match flag is still true, so the click changed only the before-match field.
		assertTrue(onServer().getPushAfterMatch());
		assertFalse(((ListItem) list(settings).getItemAtPosition(1)).isChecked());
		assertNull(ShadowToast.getTextOfLatestToast());

		// Robolectric records no up navigation: Up is handled, towards the parent, MainActivity
		assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
		assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(settings).getComponent().getClassName());
	}

	@Test
	public void toggleRevertsWhenTheServerIsDown() throws Exception {
		UserInfo user = signIn("g-1001", 2, "Ana", "Pop");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The server stops after setup, so the screen loads but the toggle's call fails.
		server.stop();

		click(settings, 2);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.error_server), ShadowToast.getTextOfLatestToast());
		// After the failure, both the user object and the row read as checked again.
		assertTrue(user.getPushAfterMatch());
		assertTrue(((ListItem) list(settings).getItemAtPosition(2)).isChecked());
	}

	@Test
	public void contactOpensAMailChooser() throws Exception {
		signIn("g-1001", 2, "Ana", "Pop");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(settings, 4);
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support%40example.com?subject=Tip%20Expert", mail.getDataString());
	}
}
