/*
 * Exercises the tip page of a match for Ana: one of three radio options in each of five rows, the
 * title's running points total, saving from the menu, and how played and live matches look when
 * locked. The helpers find a row's buttons and points texts by ids shared across rows, starting
 * from the row's container inside the current MatchTipFragment view. serverTip reads back what the
 * server holds by calling WSHelper directly with the signed-in user's id and token.
 */
package ro.obrorel.tipexpert.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ro.obrorel.tipexpert.library.data.Tip;
import ro.obrorel.tipexpert.library.data.TipsManager;
import ro.obrorel.tipexpert.library.data.UserInfo;
import ro.obrorel.tipexpert.library.data.WSHelper;

/** Tipping a match on MatchTipFragment's five rows. */
public class MatchTipTest extends MatchTest {

	/**
	 * Row containers from top to bottom; the option and points ids repeat inside each one, so
	 * every lookup must start from a row.
	 */
	private static final int[] ROWS = { R.id.tipFinalResult, R.id.tipHalfTimeResult, R.id.tipFirstToScore,
			R.id.tipNumberOfGoals, R.id.tipLastToScore };
	private static final int[] OPTIONS = { R.id.radioResult1, R.id.radioResult2, R.id.radioResult3 };
	private static final int[] POINTS = { R.id.pointsResult1, R.id.pointsResult2, R.id.pointsResult3 };

	private MatchActivity match;

	private View row(int row) {
		// Looks up the page again on each call, since the pager can replace the fragment's view.
		return page(match, MatchTipFragment.class).getView().findViewById(ROWS[row]);
	}

	private RadioButton button(int row, int option) {
		return (RadioButton) row(row).findViewById(OPTIONS[option]);
	}

	private TextView points(int row, int option) {
		return (TextView) row(row).findViewById(POINTS[option]);
	}

	private static int drawable(RadioButton button) {
		// The resource id the radio button's drawable was made from; it tells correct, incorrect
		// and result marks apart.
		return shadowOf(button.getButtonDrawable()).getCreatedFromResId();
	}

	private String title() {
		return ((TextView) page(match, MatchTipFragment.class).getView().findViewById(R.id.text_points)).getText().toString();
	}

	/** Ana's tip for the match as the server now holds it. */
	private Tip serverTip(int gameId) {
		UserInfo user = injector().getInstance(UserInfo.class);
		// Scans all of the user's tips on the server for this game, returning null if none
		// matches.
		for (Tip tip : injector().getInstance(WSHelper.class).getTips(user.getId(), user.getToken())) {
			if (tip.getGameId() == gameId) {
				return tip;
			}
		}
		return null;
	}

	@Test
	public void savedTipReachesTheServerAndTipsManager() throws Exception {
		match = openMatch(108); // points 7 5 2 | 5 3 3 | 4 9 2 | 4 3 4 | 4 9 2
		assertEquals("7 pts", points(0, 0).getText().toString());
		// Nothing is chosen on opening, so the title starts at 0 potential points.
		assertEquals(app.getString(R.string.potential_points, 0), title());
		assertTrue(match.onCreateOptionsMenu(new RoboMenu(match)));
		button(0, 0).performClick();
		assertEquals(app.getString(R.string.potential_points, 7), title());
		// Options in a row exclude each other: picking X unchecks 1, and the total drops from 7 to
		// 5.
		button(0, 1).performClick();
		assertFalse(button(0, 0).isChecked());
		assertEquals(app.getString(R.string.potential_points, 5), title());
		button(1, 2).performClick();
		button(2, 1).performClick();
		button(3, 0).performClick();
		button(4, 2).performClick();
		// The picks are worth 5, 3, 9, 4 and 2 points, 23 in all.
		assertEquals(app.getString(R.string.potential_points, 5 + 3 + 9 + 4 + 2), title());

		shadowOf(match).clickMenuItem(R.id.save);
		waitFor(() -> app.getString(R.string.tip_saved).equals(ShadowToast.getTextOfLatestToast()));
		Tip saved = serverTip(108);
		// A saved choice is its option index plus one: the second final-result option is stored as
		// 2, the third last-to-score option as 3.
		assertEquals(2, saved.getPrognosticFinalResult());
		assertEquals(3, saved.getPrognosticHalfTimeResult());
		assertEquals(2, saved.getPrognosticFirstToScore());
		assertEquals(1, saved.getPrognosticNumberOfGoals());
		assertEquals(3, saved.getPrognosticLastToScore());
		Tip held = injector().getInstance(TipsManager.class).getTip(108);
		assertEquals(2, held.getPrognosticFinalResult());
		assertEquals(3, held.getPrognosticLastToScore());
	}

	/** The five rows share their button ids: the pager dropping the page's view must not mix them. */
	@Test
	public void aMatchOpenedAfterTheTipsWereDroppedLoadsThem() throws Exception {
		openMatch(108);
		// With the held tips cleared, the second open finds none in TipsManager, yet the points
		// still load.
		injector().getInstance(TipsManager.class).clear();
		match = openMatch(108);
		assertEquals("7 pts", points(0, 0).getText().toString());
	}

	@Test
	public void choicesSurviveAVisitToTheChat() throws Exception {
		match = openMatch(108);
		button(0, 2).performClick();
		button(3, 0).performClick();
		ViewPager pager = (ViewPager) match.findViewById(R.id.view_pager);
		pager.setCurrentItem(2, false);
		// Moving to the chat page drops the tip page's view; the test waits for that before going
		// back.
		waitFor(() -> page(match, MatchTipFragment.class) == null);
		pager.setCurrentItem(0, false);
		waitFor(() -> page(match, MatchTipFragment.class) != null);
		assertTrue(button(0, 2).isChecked());
		assertFalse(button(0, 0).isChecked());
		assertFalse(button(1, 0).isChecked());
		assertTrue(button(3, 0).isChecked());
		// The restored picks are worth 2 and 4 points, so the total is 6.
		assertEquals(app.getString(R.string.potential_points, 2 + 4), title());
	}

	@Test
	public void unsavedTipStaysAndUpAsksToSave() throws Exception {
		match = openMatch(108);
		button(0, 0).performClick();
		button(2, 0).performClick();
		button(3, 0).performClick();
		shadowOf(match).clickMenuItem(R.id.save);
		// Saving with the half-time row still empty is refused before anything reaches the server.
		assertEquals(app.getString(R.string.select_halfttime_result), ShadowToast.getTextOfLatestToast());
		assertEquals(0, serverTip(108).getPrognosticFinalResult());

		// the server refuses the tips of a signed-out user
		button(1, 0).performClick();
		button(4, 0).performClick();
		UserInfo user = injector().getInstance(UserInfo.class);
		// Signs the user out directly on the server, so the next save is refused.
		injector().getInstance(WSHelper.class).signOutUser(user.getId(), user.getToken());
		shadowOf(match).clickMenuItem(R.id.save);
		waitFor(() -> app.getString(R.string.save_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, injector().getInstance(TipsManager.class).getTip(108).getPrognosticFinalResult());

		shadowOf(match).clickMenuItem(android.R.id.home);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.save_before_exit), shadowOf(dialog).getMessage().toString());
		// Leaving with an unsaved tip asks whether to save; the negative button closes the dialog.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void playedAndStartedMatchesAreLocked() throws Exception {
		// 101: Ana 1 X 1 X 1, result 1 X 2 (4 goals: third option) 1; points 2 5 7 | 3 3 5 | 2 9 4 | 5 3 4 | 2 9 4
		match = openMatch(101);
		// Ana's correct picks in rows 0, 1 and 4 are worth 2, 3 and 2, and rows 2 and 3 earn
		// nothing, so she has 7 points.
		assertEquals(app.getString(R.string.points, 2 + 3 + 2), title());
		// A played match creates no options menu, so it can't be saved.
		assertFalse(match.onCreateOptionsMenu(new RoboMenu(match)));
		assertFalse(button(0, 0).isEnabled());
		assertTrue(button(0, 0).isChecked());
		assertEquals(R.drawable.btn_radio_correct, drawable(button(0, 0)));
		assertEquals(app.getColor(R.color.correct_tip), points(0, 0).getCurrentTextColor());
		assertTrue(button(2, 0).isChecked());
		assertEquals(R.drawable.btn_radio_incorrect, drawable(button(2, 0)));
		assertEquals(app.getColor(R.color.text_main), points(2, 0).getCurrentTextColor());
		// The wrong pick is marked incorrect, and the actual result's option, the third, gets the
		// green check.
		assertEquals(R.drawable.ic_check_green_stroke, drawable(button(2, 2)));

		// 106 started an hour ago: Ana 2 X 2 X 2; points 5 4 3 | 5 3 4 | 4 8 3 | 4 3 4 | 4 8 3
		match = openMatch(106);
		// A match in progress shows potential points: each of Ana's five picks is worth 3, so 15
		// in all.
		assertEquals(app.getString(R.string.live_game_potential_points, 3 + 3 + 3 + 3 + 3), title());
		assertFalse(match.onCreateOptionsMenu(new RoboMenu(match)));
		assertFalse(button(4, 2).isEnabled());
		assertTrue(button(4, 2).isChecked());
	}
}
