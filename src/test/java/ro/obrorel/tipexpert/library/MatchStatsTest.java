/*
 * Checks a match's stats page: each of the five tip rows shows three percentages of all users'
 * tips, and each cell's background is a circle drawable picked from its percentage. A second test
 * leaves a match before its stats and chat answers arrive.
 */
package ro.obrorel.tipexpert.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The match's second page shows the server's percentages of all users' tips. */
public class MatchStatsTest extends MatchTest {

	@Test
	public void percentagesOfAllTipsOnTheirCircles() throws Exception {
		// 101 tips (final, half time, first, goals, last): 1 X 1 X 1, 1 1 2 2 1, 1 X 1 2 1, 2 X 2 X 2
		int[][] expected = { { 75, 0, 25 }, { 25, 75, 0 }, { 50, 0, 50 }, { 0, 50, 50 }, { 75, 0, 25 } };
		int[] rows = { R.id.tipFinalResult, R.id.tipHalfTimeResult, R.id.tipFirstToScore, R.id.tipNumberOfGoals,
				R.id.tipLastToScore };
		int[] cells = { R.id.statsPercent1, R.id.statsPercent2, R.id.statsPercent3 };
		MatchActivity match = openMatch(101);
		((ViewPager) match.findViewById(R.id.view_pager)).setCurrentItem(1, false);
		// The page has the server's answer once its points text is not empty.
		waitFor(() -> page(match, MatchStatsFragment.class) != null
				&& ((TextView) page(match, MatchStatsFragment.class).getView().findViewById(R.id.text_points)).length() > 0);
		View stats = page(match, MatchStatsFragment.class).getView();
		for (int row = 0; row < 5; row++) {
			for (int cell = 0; cell < 3; cell++) {
				TextView text = (TextView) stats.findViewById(rows[row]).findViewById(cells[cell]);
				int percent = expected[row][cell];
				assertEquals(percent + "%", text.getText().toString());
				// The drawable index is the percentage divided by 5, two digits wide: 75 gives
				// ic_stats_circle_15, 25 gives _05 and 0 gives _00.
				assertEquals(app.getResources().getIdentifier(String.format("ic_stats_circle_%02d", percent / 5),
						"drawable", app.getPackageName()), shadowOf(text.getBackground()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void leavingBeforeStatsAndChatArriveDropsThem() throws Exception {
		openMatch(101);
		Intent intent = new Intent(app, MatchActivity.class).putExtra("game_id", 107);
		ActivityController<MatchActivity> match = Robolectric.buildActivity(MatchActivity.class, intent).setup();
		((ViewPager) match.get().findViewById(R.id.view_pager)).setCurrentItem(2, false);
		match.get().onBackPressed();
		match.pause().stop().destroy();
		// the answers arrive for the screen that is gone
		Thread.sleep(500);
		// Lets the late answers run against the destroyed screen; the test passes if handling them
		// throws nothing.
		ShadowLooper.idleMainLooper();
	}
}
