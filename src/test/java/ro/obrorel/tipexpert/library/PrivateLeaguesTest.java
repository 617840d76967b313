/*
 * Checks private leagues from the main screen: listing, creating and joining through menu dialogs,
 * and a league's own screen with its ranking and invitation. openLeagues picks the drawer entry
 * and waits until the fragment shows either its list or the empty tooltip. join fills the code and
 * PIN dialog; press clicks the positive button and waits for the toast that answers it. Rows are
 * compared as name, code, PIN and member count joined by bars.
 */
package ro.obrorel.tipexpert.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Private leagues listed, created and joined; a league's page invites friends. */
public class PrivateLeaguesTest extends AppTest {

	@Test
	public void createdLeagueIsListedAndALeaguePageInvitesFriends() throws Exception {
		signIn("g-1001", 2, "Ana", "Pop");
		MainActivity main = openMain();
		ListView list = openLeagues(main);
		// Ana already belongs to Office league, which has 2 members.
		assertEquals("Office league|Code: KX42QP|PIN: 4821|2", row(list, 0));

		shadowOf(main).clickMenuItem(R.id.action_create_private_league);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Friends");
		assertEquals(app.getString(R.string.private_league_created), press(dialog));
		assertEquals(2, list.getAdapter().getCount());
		// A new league gets a 6-character code from A to Z and 2 to 9, a 4-digit PIN, and its
		// creator as the only member.
		assertTrue(row(list, 1), row(list, 1).matches("Friends\\|Code: [A-Z2-9]{6}\\|PIN: \\d{4}\\|1"));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Clicking the first row starts PrivateLeagueActivity; the test captures its intent and
		// builds the activity from it.
		Intent intent = waitForStarted(main);
		PrivateLeagueActivity league = Robolectric.buildActivity(PrivateLeagueActivity.class, intent).setup().get();
		assertEquals("Office league", league.getActionBar().getTitle());
		// The league's own ranking: its two members.
		assertEquals(3, LeaderboardTest.stageList(league, 0).getCount());
		assertTrue(shadowOf(league).clickMenuItem(R.id.action_invite));
		// The started intent carries the share intent as EXTRA_INTENT, and its text holds the
		// league's name, code and PIN.
		Intent send = shadowOf(league).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(app.getString(R.string.invite_friends_body, "Office league", "KX42QP", "4821"),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void joinAnswersEachCase() throws Exception {
		signIn("g-1003", 2, "Elena", "Dobre");
		MainActivity main = openMain();
		ListView list = openLeagues(main);
		// Elena has no league yet, so the list is hidden and the tooltip is shown instead.
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tooltip).getVisibility());

		assertEquals(app.getString(R.string.error_invalid_code), join(main, "ZZZZZZ", "4821"));
		assertEquals(app.getString(R.string.error_invalid_pin), join(main, "KX42QP", "1234"));
		assertEquals(app.getString(R.string.private_league_joined), join(main, "KX42QP", "4821"));
		assertEquals(View.VISIBLE, list.getVisibility());
		// Joining adds Elena, which raises Office league to 3 members.
		assertEquals("Office league|Code: KX42QP|PIN: 4821|3", row(list, 0));

		// With the server down, only a join that makes no call can still answer as it should.
		server.stop();
		// Elena is already a member, so this answer needs no server call; an unknown code does
		// need one and gets the general join error.
		assertEquals(app.getString(R.string.error_duplicate_league), join(main, "KX42QP", "4821"));
		assertEquals(app.getString(R.string.error_join_league), join(main, "AB23CD", "4821"));
	}

	private static ListView openLeagues(final MainActivity main) throws Exception {
		main.setSelectedItem(DrawerAdapter.Destination.PRIVATE_LEAGUES);
		// A one-element array carries the view out of the anonymous Callable, since locals it
		// captures must be final.
		final View[] view = new View[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment leagues = main.getSupportFragmentManager().findFragmentById(R.id.content);
				view[0] = leagues instanceof PrivateLeaguesFragment ? leagues.getView() : null;
				// the list shows as inflated until the leagues arrive, so wait for its adapter
				return view[0] != null && (((ListView) view[0].findViewById(R.id.listview)).getAdapter() != null
						|| view[0].findViewById(R.id.tooltip).getVisibility() == View.VISIBLE);
			}
		});
		return (ListView) view[0].findViewById(R.id.listview);
	}

	private static String join(MainActivity main, String code, String pin) throws Exception {
		shadowOf(main).clickMenuItem(R.id.action_join_private_league);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.code)).setText(code);
		((EditText) dialog.findViewById(R.id.pin)).setText(pin);
		return press(dialog);
	}

	/** Presses the dialog's positive button and returns the toast that answers it. */
	private static String press(AlertDialog dialog) throws Exception {
		// Counts the toasts before the click, so an earlier toast with the same text is not taken
		// as the answer.
		final int toasts = ShadowToast.shownToastCount();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	private static String row(ListView list, int position) {
		// Builds a fresh row from the adapter with no view to reuse, so it doesn't depend on what
		// the list has laid out.
		View row = list.getAdapter().getView(position, null, list);
		return text(row, R.id.name) + "|" + text(row, R.id.code) + "|" + text(row, R.id.pin) + "|" + text(row, R.id.users);
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
