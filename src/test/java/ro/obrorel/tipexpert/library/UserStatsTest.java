/*
 * Tests the user stats screen built from the seed data. openStats signs Ana in, selects USER_STATS
 * and waits until total_points has text. text with a MainActivity searches only inside the
 * content. Without pro, each of the five BLOCKS shows view_pro, and the menu offers the purchase.
 * With pro, each block shows its points and success, and the menu item is gone. Other tests cover
 * a failed load after the server stops, the buy-pro dialog, and a refresh that must not duplicate
 * stage rows.
 */
package ro.obrorel.tipexpert.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Ana's stats as the server computes them from the seed (five played matches, all
 * tipped, 46 points, 16 of 25 bets right), and the pro purchase, which the unpaid billing ends in
 * purchase_failed.
 */
public class UserStatsTest extends AppTest {

	/**
	 * The order of the blocks matches the expected strings in proShowsPointsAndSuccessPerCategory.
	 */
	private static final int[] BLOCKS = { R.id.statsFinalResult, R.id.statsHalfTimeResult, R.id.statsFirstToScore,
			R.id.statsNumberOfGoals, R.id.statsLastToScore };

	private MainActivity openStats() throws Exception {
		signIn("g-1001", 2, "Ana", "Pop");
		MainActivity main = openMain();
		main.setSelectedItem(DrawerAdapter.Destination.USER_STATS);
		// The view is checked for null first because it does not exist until the stats fragment is
		// in place.
		waitFor(() -> main.findViewById(R.id.total_points) != null && text(main, R.id.total_points).length() > 0);
		return main;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A text in the content, away from the drawer's views with the same ids. */
	private static String text(MainActivity main, int id) {
		return text(main.findViewById(R.id.content), id);
	}

	@Test
	public void statsShowTheServerTotalsAndNonProOffersThePurchase() throws Exception {
		MainActivity main = openStats();
		assertEquals("Ana Pop", text(main, R.id.user_name));
		assertEquals("46", text(main, R.id.total_points));
		assertEquals("5 of 5", text(main, R.id.betted_games_no));
		assertEquals("16/25", text(main, R.id.bets_success));
		// 16 of 25 right gives 0.64, shown as "64%".
		assertEquals("64%", text(main, R.id.bets_success_percentage));
		// leaderboard stages from index 1 ("Overall" is left out), last first
		LinearLayout stages = (LinearLayout) main.findViewById(R.id.stages);
		// Only two rows: the stages from index 1, with Knockout, the last, first.
		assertEquals(2, stages.getChildCount());
		assertEquals("Knockout stage 0", text(stages.getChildAt(0), R.id.name) + " " + text(stages.getChildAt(0), R.id.value));
		assertEquals("Group stage 46", text(stages.getChildAt(1), R.id.name) + " " + text(stages.getChildAt(1), R.id.value));

		for (int id : BLOCKS) {
			View block = main.findViewById(id);
			assertEquals(View.VISIBLE, block.findViewById(R.id.view_pro).getVisibility());
			assertEquals(View.GONE, block.findViewById(R.id.view_points).getVisibility());
		}
		assertNotNull(shadowOf(main).getOptionsMenu().findItem(R.id.action_buy_pro));

		// Tapping a block's pro view starts the purchase, which ends in purchase_failed.
		main.findViewById(R.id.statsLastToScore).findViewById(R.id.view_pro).performClick();
		assertEquals(app.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void proShowsPointsAndSuccessPerCategory() throws Exception {
		preferences().edit().putBoolean("pro_version", true).commit();
		MainActivity main = openStats();
		// Each entry is points, right of five, and percent, so 3/5 gives 60% and 1/5 gives 20%.
		// The points add up to 7+15+8+3+13 = 46 and the right bets to 3+5+3+1+4 = 16, matching the
		// totals in the first test.
		String[] expected = { "7 3/5 60%", "15 5/5 100%", "8 3/5 60%", "3 1/5 20%", "13 4/5 80%" };
		for (int i = 0; i < BLOCKS.length; i++) {
			View block = main.findViewById(BLOCKS[i]);
			assertEquals(View.GONE, block.findViewById(R.id.view_pro).getVisibility());
			assertEquals(View.VISIBLE, block.findViewById(R.id.view_points).getVisibility());
			assertEquals(expected[i], text(block, R.id.textPoints) + " " + text(block, R.id.textBetsSuccessNo) + " "
					+ text(block, R.id.textBetsSuccessNoPercentage));
		}
		assertNull(shadowOf(main).getOptionsMenu().findItem(R.id.action_buy_pro));
	}

	@Test
	public void aFailedLoadShowsTheError() throws Exception {
		signIn("g-1001", 2, "Ana", "Pop");
		MainActivity main = openMain();
		// The server stops after main has opened, so only the stats load fails.
		server.stop();
		main.setSelectedItem(DrawerAdapter.Destination.USER_STATS);
		waitFor(() -> main.findViewById(R.id.load_fragment_error).getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.error_load_user_stats), text(main, R.id.load_fragment_error));
	}

	@Test
	public void buyProDialogStartsThePurchase() throws Exception {
		signIn("g-1001", 2, "Ana", "Pop");
		MainActivity main = openMain();
		main.showBuyProVersionDialog();
		// The dialog is not shown immediately, so the test waits for it before reading it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.only_in_pro_title), shadowOf(dialog).getTitle().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshKeepsOneRowPerStage() throws Exception {
		MainActivity main = openStats();
		shadowOf(main).clickMenuItem(R.id.action_refresh);
		waitFor(() -> main.findViewById(R.id.load_fragment_content).getVisibility() == View.VISIBLE);
		// If the refresh added rows instead of replacing them, this would count 4.
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.stages)).getChildCount());
	}
}
