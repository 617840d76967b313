/*
 * Shows one league, by code, as swipeable leaderboard stages. LoadFragment runs loadData on a
 * background thread to fetch the League, then calls onLoadFinished on the UI thread, which
 * attaches a pager with one page per stage and sends an analytics screen view per stage the first
 * time it is shown. The options menu shows either an invite action for private leagues or a prizes
 * action for leaderboards; since the menu and the load can finish in either order, both
 * onCreateOptionsMenu and onLoadFinished set item visibility.
 */
package ro.obrorel.tipexpert.library;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.inject.Inject;
import com.viewpagerindicator.TitlePageIndicator;

import ro.obrorel.tipexpert.library.analytics.Analytics;
import ro.obrorel.tipexpert.library.data.DataManager;
import ro.obrorel.tipexpert.library.data.LeaderboardStage;
import ro.obrorel.tipexpert.library.data.League;
import ro.obrorel.tipexpert.library.data.LeaguesManager;
import ro.obrorel.tipexpert.library.data.UserInfo;

import roboguice.inject.InjectView;

public class LeagueFragment extends LoadFragment {
	@Inject
	private LayoutInflater inflater;
	@InjectView(tag = "view_pager")
	private ViewPager viewPager;
	@InjectView(tag = "page_indicator")
	private TitlePageIndicator pageIndicator;
	@Inject
	private LeaguesManager leaguesManager;
    @Inject
    private DataManager dataManager;
	@Inject
	private UserInfo userInfo;
	@Inject
	private SharedPreferences preferences;

	private static final String KEY_CODE = "code";

	/**
	 * League code taken from the fragment arguments in onCreate; it drives loading, screen names
	 * and analytics labels.
	 */
	String code;

	private League league;

	public static LeagueFragment newInstance(String code) {
		LeagueFragment f = new LeagueFragment();
		Bundle args = new Bundle();
		args.putString(KEY_CODE, code);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		// getArguments() is non-null only when the fragment was built through newInstance.
		code = getArguments().getString(KEY_CODE);
		setHasOptionsMenu(true);
	}

	@Override
	protected int getErrorStringId() {
		return R.string.error_load_league;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_league;
	}

	@Override
	protected void initializeView() {
	}

	@Override
	protected void onLoadFinished(Object result) {
		league = (League) result;
		// Pages come from the shared leaderboard stage list, not from the league, so every league
		// shows the same set of stages.
		viewPager.setAdapter(new LeaguePagesAdapter(getChildFragmentManager(),
				league, dataManager.getLeaderboards()));

		pageIndicator.setViewPager(viewPager);
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // One flag per page index for ten pages; page 0 starts as viewed because its screen
            // view is sent directly at the end of onLoadFinished.
            boolean[] viewed = new boolean[]{true, false, false, false, false, false, false, false, false, false};
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Sends a screen view only on the first visit to a page, for example "…" + code +
                // "-" + stage name; swiping back to it sends nothing.
                if (!viewed[position]) {
                    LeaderboardStage stage = dataManager.getLeaderboards().get(position);
                    analytics.sendScreenView(Analytics.SCREEN_LEADERBOARD + code + "-" + stage.getName());
                    viewed[position] = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A null league is handled like a leaderboard here; if the menu is not created yet,
        // onCreateOptionsMenu applies visibility later from the same league.
        if (league == null || league.isLeaderboard()) {
            Log.d(TAG, "show prizes");
            if (optionsMenu != null && optionsMenu.findItem(R.id.action_prizes) != null) {
                optionsMenu.findItem(R.id.action_prizes).setVisible(true);
                updatePrizesIcon();
            }
        } else {
            if (optionsMenu != null && optionsMenu.findItem(R.id.action_invite) != null) {
                optionsMenu.findItem(R.id.action_invite).setVisible(true);
            }
        }

        // Needs at least one leaderboard stage; reports the page the pager opens on.
        analytics.sendScreenView(Analytics.SCREEN_LEADERBOARD + code + "-" + dataManager.getLeaderboards().get(0).getName());
        // The hint toast shows on every load until the UserResultsActivity.KEY_USER_DETAILS
        // preference becomes true.
        if (!preferences.getBoolean(UserResultsActivity.KEY_USER_DETAILS, false)) {
            Toast.makeText(getActivity(), R.string.click_user_for_details, Toast.LENGTH_SHORT).show();
        }
	}

    private void updatePrizesIcon() {
    }

	@Override
	protected Object loadData() throws Exception {
		return leaguesManager.getLeague(code);
	}

	@Override
	protected String getScreenName() {
		// Appends the code to LoadFragment's default name, giving "League-" followed by the code.
		return super.getScreenName() + "-" + code;
	}

    private Menu optionsMenu;
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d(TAG, "onCreateOptionsMenu");
        // Kept so onLoadFinished can change item visibility when the load completes after the menu
        // was built.
        optionsMenu = menu;
		inflater.inflate(R.menu.league, menu);
        // Before the league has loaded both actions stay hidden; onLoadFinished reveals the
        // matching one.
        if (league == null) {
            menu.findItem(R.id.action_invite).setVisible(false);
            menu.findItem(R.id.action_prizes).setVisible(false);
        } else if (league.isLeaderboard()) {
            menu.findItem(R.id.action_invite).setVisible(false);
            menu.findItem(R.id.action_prizes).setVisible(true);
            updatePrizesIcon();
        } else {
            menu.findItem(R.id.action_invite).setVisible(true);
            menu.findItem(R.id.action_prizes).setVisible(false);
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_invite) {
            // The invite item is only made visible when league is non-null and not a leaderboard,
            // so league is set whenever this runs.
            String additional_message = getString(R.string.invite_friends_body, league.getName(), league.getCode(), league.getPin());
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_friends_title));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, additional_message);
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.invite_friends_using)));
        } else if (item.getItemId() == R.id.action_prizes) {
            analytics.sendScreenView(Analytics.SCREEN_PRIZES);
            WebDialog dialog = WebDialog.newInstance(getString(R.string.prizes), getString(R.string.prizes_url));
            dialog.show(getFragmentManager(), "dialog");
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
