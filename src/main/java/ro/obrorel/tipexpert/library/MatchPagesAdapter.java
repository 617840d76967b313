/*
 * Supplies the three match pages to the pager, each fragment created for the same game id, with
 * fixed English titles for the indicator.
 */
package ro.obrorel.tipexpert.library;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MatchPagesAdapter extends FragmentPagerAdapter {

    private int gameId;

    public MatchPagesAdapter(FragmentManager fm, int gameId) {
        super(fm);
        this.gameId = gameId;
    }

    @Override
    public int getCount() {
        // The pager shows positions 0 (tip), 1 (stats) and 2 (chat).
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        switch (position) {
        case 0:
            fragment = MatchTipFragment.newInstance(gameId);
            break;
        case 1:
            fragment = MatchStatsFragment.newInstance(gameId);
            break;
        case 2:
            fragment = MatchChatFragment.newInstance(gameId);
            break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        switch (position) {
        case 0:
            title = "My Tip";
            break;
        case 1:
            title = "Statistics";
            break;
        case 2:
            title = "Chat";
            break;
        }
        return title;
    }

}
