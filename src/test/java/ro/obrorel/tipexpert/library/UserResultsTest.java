/*
 * Tests UserResultsActivity, both reached from a leaderboard row and opened directly. For a user
 * without pro, clicking the second row of the stage 0 leaderboard opens Mihai's results with his
 * name and image in the action bar. His rows hide the tips and show buy_pro, and tapping one ends
 * in purchase_failed; after that visit the leaderboard no longer shows the click_user_for_details
 * hint. With pro_version set, the rows show the tip details and a tap brings no purchase toast.
 */
package ro.obrorel.tipexpert.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A leaderboard row opens that user's tips; without pro the details stay hidden. */
public class UserResultsTest extends AppTest {

	@Test
	public void leaderboardRowOpensTheUsersTipsAndATapAsksForPro() throws Exception {
		signIn("g-1001", 2, "Ana", "Pop");
		MainActivity main = openMain();
		main.setSelectedItem(DrawerAdapter.Destination.LEADERBOARD);
		ListView leaderboard = LeaderboardTest.stageList(main, 0);
		// The click goes to the row view's own listener, not to the list's item click.
		leaderboard.getAdapter().getView(1, null, leaderboard).performClick();
		final UserResultsActivity results = Robolectric
				.buildActivity(UserResultsActivity.class, waitForStarted(main)).setup().get();

		View bar = results.getActionBar().getCustomView();
		assertEquals("Mihai Ionescu", ((TextView) bar.findViewById(R.id.name)).getText().toString());
		final ImageView image = (ImageView) bar.findViewById(R.id.image);
		// The image arrives after the activity is set up, so the test waits for its drawable.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return image.getDrawable() != null;
			}
		});
		// Mihai's five played tips, newest first; the details give way to the pro text.
		ListView list = tips(results);
		assertEquals(5, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The three texts are joined into one string, so a mismatch shows them all at once.
		assertEquals("Brazil Mexico Points: 31", text(row, R.id.team1_name) + " " + text(row, R.id.team2_name) + " "
				+ text(row, R.id.points));
		assertEquals(View.GONE, row.findViewById(R.id.view_tips).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.buy_pro).getVisibility());
		list.performItemClick(row, 0, 0);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.purchase_failed)));

		// Once a user's results were viewed the leaderboard no longer shows the hint.
		ShadowToast.reset();
		main.setSelectedItem(DrawerAdapter.Destination.LEADERBOARD);
		LeaderboardTest.stageList(main, 0);
		assertFalse(ShadowToast.showedToast(app.getString(R.string.click_user_for_details)));
	}

	@Test
	public void proUserSeesTheTipDetails() throws Exception {
		// The flag is written before sign-in and opening main, so it is in place when the screens
		// read it.
		preferences().edit().putBoolean("pro_version", true).commit();
		signIn("g-1001", 2, "Ana", "Pop");
		openMain();
		Intent intent = new Intent(app, UserResultsActivity.class).putExtra(UserResultsActivity.KEY_USER_ID, 2)
				.putExtra(UserResultsActivity.KEY_STAGE_ID, 0);
		ListView list = tips(Robolectric.buildActivity(UserResultsActivity.class, intent).setup().get());

		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.view_tips).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.buy_pro).getVisibility());
		// The tip itself, "X", is readable only because the details are visible for a pro user.
		assertEquals("X", text(row, R.id.tip_final));
		list.performItemClick(row, 0, 0);
		assertFalse(ShadowToast.showedToast(app.getString(R.string.purchase_failed)));
	}

	private static ListView tips(final UserResultsActivity results) throws Exception {
		// The list can exist before its data arrives, so both the list and its adapter are
		// awaited.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) results.findViewById(R.id.content).findViewWithTag("list");
				return list != null && list.getAdapter() != null;
			}
		});
		return (ListView) results.findViewById(R.id.content).findViewWithTag("list");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
