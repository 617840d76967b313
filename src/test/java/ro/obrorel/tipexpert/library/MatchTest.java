package ro.obrorel.tipexpert.library;

import android.content.Intent;
import android.support.v4.app.Fragment;

import org.robolectric.Robolectric;

import ro.obrorel.tipexpert.library.data.TipsManager;

/**
 * Opens MatchActivity for Ana Pop (user 1) as a My Tips row does, once the main screen has loaded
 * the data and her tips.
 */
public abstract class MatchTest extends AppTest {
	private MainActivity main;

	protected MatchActivity openMatch(int gameId) throws Exception {
		if (main == null) {
			signIn("g-1001", 2, "Ana", "Pop");
			main = openMain();
			injector().getInstance(TipsManager.class).getAllTips();
		}
		Intent intent = new Intent(main, MatchActivity.class).putExtra("game_id", gameId);
		MatchActivity match = Robolectric.buildActivity(MatchActivity.class, intent).setup().get();
		waitFor(() -> page(match, MatchTipFragment.class) != null);
		return match;
	}

	/** The pager's fragment of the given class while it has a view, else null. */
	protected static <T extends Fragment> T page(MatchActivity match, Class<T> type) {
		for (Fragment fragment : match.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment) && fragment.getView() != null) {
				return type.cast(fragment);
			}
		}
		return null;
	}
}
