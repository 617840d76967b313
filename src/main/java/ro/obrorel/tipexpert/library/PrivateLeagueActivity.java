package ro.obrorel.tipexpert.library;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import com.google.inject.Inject;

import ro.obrorel.tipexpert.library.data.League;
import ro.obrorel.tipexpert.library.data.LeaguesManager;

/**
 * Shows one private league, chosen by the league code passed in the KEY_LEAGUE_CODE extra, inside
 * a LeagueFragment.
 */
public class PrivateLeagueActivity extends AuthenticatedActivity {
	public static final String KEY_LEAGUE_CODE = "code";

	@Inject
	private LeaguesManager leaguesManager;

	private League league;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_league);

		// When restarting is set, this block is skipped, so league stays null and no fragment or
		// title is set here.
		if (!restarting) {
			league = leaguesManager.getLeague(getIntent().getStringExtra(KEY_LEAGUE_CODE));
			getActionBar().setTitle(league.getName());

			// commitAllowingStateLoss does not throw if state was already saved, but the add can
			// then be lost on restore.
			getSupportFragmentManager().beginTransaction().add(R.id.content, LeagueFragment.newInstance(league.getCode()))
					.commitAllowingStateLoss();
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Use NavUtils to allow users
			// to navigate up one level in the application structure.
			goBack();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void goBack() {
		Intent upIntent = NavUtils.getParentActivityIntent(this);
		// CLEAR_TOP with SINGLE_TOP reuses an existing parent instance and drops the activities
		// above it, instead of stacking a new parent.
		upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		NavUtils.navigateUpTo(this, upIntent);
	}
}
