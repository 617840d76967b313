/*
 * Pager adapter with one LeagueTopFragment page per leaderboard stage, titled by the stage name;
 * FragmentStatePagerAdapter creates page fragments on demand and can destroy them when they leave
 * the screen.
 */
package ro.obrorel.tipexpert.library;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import ro.obrorel.tipexpert.library.data.LeaderboardStage;
import ro.obrorel.tipexpert.library.data.League;

public class LeaguePagesAdapter extends FragmentStatePagerAdapter {

    private League league;
    private List<LeaderboardStage> stages;

    public LeaguePagesAdapter(FragmentManager fm, League league, List<LeaderboardStage> stages) {
        super(fm);
        this.league = league;
        this.stages = stages;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page is created fresh from just the league code and stage id, so it loads its own
        // data rather than sharing state with the pager.
        return LeagueTopFragment.newInstance(league.getCode(), stages.get(position).getId());
    }

    @Override
    public int getCount() {
        return stages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return stages.get(position).getName();
    }
}
