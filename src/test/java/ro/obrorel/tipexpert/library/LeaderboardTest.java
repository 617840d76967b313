/*
 * Drives the leaderboard from the drawer against the web-service replacement: it waits for each
 * stage page's list to fill, reads rows back as text through rows, then opens the prizes menu item
 * and checks the web dialog it shows. stageList and rows are package-visible helpers, and rows
 * builds each row through the adapter rather than reading the laid-out screen.
 */
package ro.obrorel.tipexpert.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The leaderboard, one page per stage, rows in the server's order, and the prizes page. */
public class LeaderboardTest extends AppTest {

	@Test
	public void leaderboardShowsEachStageInServerOrderAndOpensPrizes() throws Exception {
		signIn("g-1001", 2, "Ana", "Pop");
		MainActivity main = openMain();
		main.setSelectedItem(DrawerAdapter.Destination.LEADERBOARD);
		// The first page's list only exists once its child fragment has a view and an adapter, so
		// this waits.
		ListView list = stageList(main, 0);

		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Overall|Group stage|Knockout stage", pager.getAdapter().getPageTitle(0) + "|"
				+ pager.getAdapter().getPageTitle(1) + "|" + pager.getAdapter().getPageTitle(2));
		// Row 0 is the header, showing the signed-in user bold: rank 2, down one place, 46 points,
		// 3 from the last match.
		assertEquals(Arrays.asList("2 -1 down Ana Pop* 46 pts 3"), rows(list, 0, 1));
		assertEquals(Arrays.asList("1 +1 up Mihai Ionescu 70 pts 31", "2 -1 down Ana Pop* 46 pts 3",
				"3 = none Elena Dobre 26 pts 0", "4 = none Radu Stan 15 pts 0"), rows(list, 1, 5));
		assertTrue(ShadowToast.showedToast(app.getString(R.string.click_user_for_details)));

		// The knockout page counts no played match yet.
		pager.setCurrentItem(2);
		// Row 1 is the first list row below the header; here the user ranks first with 0 points.
		assertEquals("1 = none Ana Pop* 0 pts 0", rows(stageList(main, 2), 1, 2).get(0));

		// Opening or closing the drawer builds the menu again.
		main.invalidateOptionsMenu();
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.action_prizes).isVisible());
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_prizes));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The dialog may appear only after posted work runs, so it is polled for.
				return ShadowDialog.getLatestDialog() instanceof AlertDialog;
			}
		});
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.prizes), shadowOf(dialog).getTitle());
		assertEquals(app.getString(R.string.prizes_url), shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadedUrl());
	}

	/** Waits for the list of the leaderboard page for the given stage to be filled. */
	static ListView stageList(final FragmentActivity activity, final int stage) throws Exception {
		// A one-slot array carries the list out of the anonymous Callable, which cannot assign a
		// captured local.
		final ListView[] list = new ListView[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment league = activity.getSupportFragmentManager().findFragmentById(R.id.content);
				if (league == null || league.getView() == null) {
					return false;
				}
				// The content fragment hosts one child per stage; a page's child may lack a view
				// until the pager creates it.
				for (Fragment f : league.getChildFragmentManager().getFragments()) {
					if (f instanceof LeagueTopFragment && ((LeagueTopFragment) f).stage == stage && f.getView() != null) {
						list[0] = (ListView) f.getView().findViewWithTag("listview");
					}
				}
				return list[0] != null && list[0].getAdapter() != null;
			}
		});
		return list[0];
	}

	/**
	 * Each row of the list (the header is row 0) as "rank difference arrow name[* if bold] points
	 * last-match-points".
	 */
	static List<String> rows(ListView list, int from, int to) {
		List<String> rows = new ArrayList<String>();
		for (int i = from; i < to; i++) {
			// A null convertView makes the adapter build a fresh row for each index.
			View row = list.getAdapter().getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.name);
			// The arrow is identified by the drawable's resource name minus ic_, giving up, down
			// or none.
			int arrow = shadowOf(((ImageView) row.findViewById(R.id.rank_difference_image)).getDrawable()).getCreatedFromResId();
			rows.add(text(row, R.id.rank) + " " + text(row, R.id.rank_difference) + " "
					+ row.getResources().getResourceEntryName(arrow).replace("ic_", "") + " " + name.getText()
					+ (name.getTypeface() == Typeface.DEFAULT_BOLD ? "*" : "") + " " + text(row, R.id.points) + " "
					+ text(row, R.id.points_match));
		}
		return rows;
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
