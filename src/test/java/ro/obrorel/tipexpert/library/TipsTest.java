/*
 * Tests the My Tips and My Results lists of the seed user Ana, and Tip.printDate. Before each test
 * she is signed in and MainActivity is opened. loadedList finds the list tagged "list" in the
 * fragment at R.id.content and waits until it has an adapter. The row helpers read a child's text,
 * its visibility, or the drawable resource an ImageView was created from.
 */
package ro.obrorel.tipexpert.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

import ro.obrorel.tipexpert.library.data.Tip;
import ro.obrorel.tipexpert.library.data.TipsManager;

/** My Tips and My Results of a seed user (Ana Pop). */
public class TipsTest extends AppTest {

	private MainActivity main;

	@Before
	public void openAsAna() throws Exception {
		signIn("g-1001", 2, "Ana", "Pop");
		main = openMain();
	}

	private ListView loadedList() throws Exception {
		// The fragment is looked up on each call because switching to My Results replaces it.
		Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.content);
		ListView list = (ListView) content.getView().findViewWithTag("list");
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int visibility(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	private static int icon(View row, int id) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, so icons are
		// compared by resource.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void myTipsListsUpcomingMatchesAndOpensOne() throws Exception {
		ListView list = loadedList();
		ListAdapter adapter = list.getAdapter();
		// 106 (started) and 107 to 113, in date order; Ana tipped 106 and 107.
		assertEquals(8, adapter.getCount());
		View tipped = adapter.getView(1, null, list);
		assertEquals("Spain", text(tipped, R.id.team1_name));
		assertEquals("Chile", text(tipped, R.id.team2_name));
		assertEquals(View.VISIBLE, visibility(tipped, R.id.score_vs));
		assertEquals("1", text(tipped, R.id.tip_final));
		// The expected text goes through the potential_points format, so the check follows the
		// resource's wording with 15 filled in.
		assertEquals(app.getString(R.string.potential_points, 15), text(tipped, R.id.points));
		assertEquals(View.GONE, visibility(tipped, R.id.warning));

		View untipped = adapter.getView(2, null, list);
		assertEquals("Australia", text(untipped, R.id.team1_name));
		assertEquals(View.VISIBLE, visibility(untipped, R.id.warning));
		// A row without a tip shows the warning in place of the points.
		assertEquals(View.GONE, visibility(untipped, R.id.points));

		list.performItemClick(untipped, 2, 2);
		Intent match = shadowOf(main).getNextStartedActivity();
		assertEquals(MatchActivity.class.getName(), match.getComponent().getClassName());
		// Position 2 is match 108, the next after 107 in date order.
		assertEquals(108, match.getIntExtra("game_id", 0));
	}

	@Test
	public void aTipsDateShowsTheEveningHourAndPaddedMinutes() {
		// Cloning means setDate changes a copy, not the object getTip returned.
		Tip tip = injector().getInstance(TipsManager.class).getTip(107).clone();
		Calendar evening = Calendar.getInstance();
		evening.set(2014, Calendar.JUNE, 13, 20, 5);
		tip.setDate(evening.getTime());
		// The hour is printed on the 24-hour clock and the minutes are padded to two digits (5
		// becomes "05"), while the day and month are not padded ("13.6").
		assertEquals("Friday, 13.6 20:05", tip.printDate());
	}

	@Test
	public void drawerMyResultsListsPlayedMatchesNewestFirst() throws Exception {
		Fragment tips = main.getSupportFragmentManager().findFragmentById(R.id.content);
		ListView entries = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.drawer).getView()
				.findViewWithTag("listview");
		// Switched while My Tips still loads; the drawer list starts with My Results.
		entries.performItemClick(null, 0, 0);
		// tips holds the My Tips fragment from before the click. Waiting until the content differs
		// ensures loadedList reads My Results, not the list still loading.
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) != tips);
		assertEquals(app.getString(R.string.my_results), main.getActionBar().getTitle());

		ListView list = loadedList();
		// The five played matches of the seed data.
		assertEquals(5, list.getAdapter().getCount());
		// 105 ended 0-0: of Ana's tip only the half-time draw was right.
		View last = list.getAdapter().getView(0, null, list);
		assertEquals("Brazil", text(last, R.id.team1_name));
		assertEquals("0 - 0", text(last, R.id.score_final));
		assertEquals(app.getString(R.string.points, 3), text(last, R.id.points));
		assertEquals(R.drawable.ic_final_results_red, icon(last, R.id.icon_final_results));
		// The final-result icon is red and the half-time icon is green, matching the 3 points for
		// the half-time draw alone.
		assertEquals(R.drawable.ic_halftime_results_green, icon(last, R.id.icon_halftime_results));
		// 104 ended 3-1: final, half time, first and last to score were right.
		View before = list.getAdapter().getView(1, null, list);
		assertEquals("3 - 1", text(before, R.id.score_final));
		assertEquals(app.getString(R.string.points, 12), text(before, R.id.points));
	}
}
