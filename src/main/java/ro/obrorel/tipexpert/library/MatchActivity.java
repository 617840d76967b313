/*
 * Shows one match as a three-page pager (tip, statistics, chat) under an action bar that displays
 * both teams, their images and, when known, the score. onCreate reads the game id from the
 * launching intent and loads the tip for it. It then builds the pager and the custom title, and
 * wires analytics so each page's screen view is sent once per activity instance. The options menu
 * offers saving only while the match has no final score and its date is not past. Saving and
 * leaving both reach the tip page's fragment through the pager adapter, and Up navigation asks to
 * save first when that fragment holds unsaved edits.
 */
package ro.obrorel.tipexpert.library;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.koushikdutta.ion.Ion;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.Date;

import ro.obrorel.tipexpert.library.analytics.Analytics;
import ro.obrorel.tipexpert.library.data.DataManager;
import ro.obrorel.tipexpert.library.data.Tip;
import ro.obrorel.tipexpert.library.data.TipsManager;
import ro.obrorel.tipexpert.library.data.UserInfo;
import ro.obrorel.tipexpert.library.data.WSHelper;

import roboguice.inject.InjectView;

public class MatchActivity extends AuthenticatedActivity {

    /**
     * Intent extra key under which the caller puts the game id; onCreate reads it with getInt, so
     * a missing key yields 0.
     */
    public static final String KEY_GAME_ID = "game_id";

    private int gameId;

    @InjectView(tag = "view_pager")
    private ViewPager viewPager;

    @InjectView(tag = "page_indicator")
    private TitlePageIndicator pageIndicator;

    @Inject
    private UserInfo userInfo;

    @Inject
    private WSHelper wsHelper;

    @Inject
    private DataManager dataManager;

    @Inject
    private TipsManager tipsManager;

    @Inject
    private LayoutInflater layoutInflater;

    @Inject
    private Analytics analytics;

    /**
     * Tip for the game, looked up once in onCreate; setupTitle and onCreateOptionsMenu read its
     * teams, scores and date.
     */
    private Tip tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_tip);

        // All setup, including the analytics calls, runs only when the inherited restarting flag
        // is false.
        if (!restarting) {
            gameId = getIntent().getExtras().getInt(KEY_GAME_ID);
            // The tip must be loaded before setupTitle, which reads its team ids and scores
            // without a null check.
            tip = tipsManager.getTip(gameId);
            viewPager.setAdapter(new MatchPagesAdapter(getSupportFragmentManager(), gameId));
            pageIndicator.setViewPager(viewPager);
            setupTitle();
            hideLoadingDialog();
            // The listener is set on the indicator, which was tied to the pager just above, so
            // page changes arrive here.
            pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                // Per-listener flags, so stats and chat screen views are reported only the first
                // time each page is selected: swiping to pages 1, 2, 1 sends two events, not
                // three.
                boolean viewStats = false;
                boolean viewChat = false;

                @Override
                public void onPageSelected(int position) {
                    switch (position) {
                    case 1: // stats
                        if (!viewStats) {
                            analytics.sendScreenView(Analytics.SCREEN_MATCH_STATS);
                            viewStats = true;
                        }
                        break;
                    case 2: // chat
                        if (!viewChat) {
                            analytics.sendScreenView(Analytics.SCREEN_MATCH_CHAT);
                            viewChat = true;
                        }
                        break;
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Page 0 is shown first without an onPageSelected call, so the tips screen view is
            // sent here directly.
            analytics.sendScreenView(Analytics.SCREEN_MATCH_TIPS);
        }
    }

    @SuppressWarnings("deprecation")
    private void setupTitle() {

        // The custom view replaces the title, and the home button is enabled so
        // onOptionsItemSelected receives android.R.id.home.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setIcon(R.drawable.icon_transparent);

        View view = layoutInflater.inflate(R.layout.actionbar_match, null);

        TextView team1Name = (TextView) view.findViewById(R.id.team1_name);
        TextView team2Name = (TextView) view.findViewById(R.id.team2_name);

        team1Name.setText(dataManager.getTeamName(tip.getTeam1Id()));
        team2Name.setText(dataManager.getTeamName(tip.getTeam2Id()));

        ImageView team1Image = (ImageView) view.findViewById(R.id.team1_image);
        ImageView team2Image = (ImageView) view.findViewById(R.id.team2_image);
        Ion.with(team1Image).load(wsHelper.getTeamImage(tip.getTeam1Id()));
        Ion.with(team2Image).load(wsHelper.getTeamImage(tip.getTeam2Id()));

        TextView scoreFinal = (TextView) view.findViewById(R.id.score_final);
        TextView scoreHalf = (TextView) view.findViewById(R.id.score_half);
        TextView scoreVs = (TextView) view.findViewById(R.id.score_vs);
        View scoresSeparator = view.findViewById(R.id.score_separator);

        // A negative final score for team 1 means no result yet, and then only the vs label shows.
        // A final score of 2 and 1 reads "2 - 1", and a half-time score of 1 and 0 reads "1-0".
        if (tip.getFinalscore_team1() >= 0) {
            scoreFinal.setVisibility(View.VISIBLE);
            scoreHalf.setVisibility(View.VISIBLE);
            scoresSeparator.setVisibility(View.VISIBLE);
            scoreVs.setVisibility(View.GONE);
            scoreFinal.setText(tip.getFinalscore_team1() + " - " + tip.getFinalscore_team2());
            scoreHalf.setText(tip.getHalfscore_team1() + "-" + tip.getHalfscore_team2());
        } else {
            scoreFinal.setVisibility(View.GONE);
            scoreHalf.setVisibility(View.GONE);
            scoresSeparator.setVisibility(View.GONE);
            scoreVs.setVisibility(View.VISIBLE);
        }

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, // Width
                ActionBar.LayoutParams.MATCH_PARENT // Height
        );

        getActionBar().setCustomView(view, params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = false;
        // The save menu exists only for a tip with no final score whose date is now or later;
        // returning false shows no menu at all.
        if (tip != null && tip.getFinalscore_team1() < 0 && tip.getDate().compareTo(new Date()) >= 0) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.set_tip, menu);
            result = true;
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.save) {
            // Scrolls to the tip page, then fetches its fragment.
            // FragmentPagerAdapter.instantiateItem returns the fragment already added for position
            // 0, or creates one through getItem.
            viewPager.setCurrentItem(0, true);
            ((MatchTipFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).saveTip(null);
        } else if (item.getItemId() == android.R.id.home) {
            final MatchTipFragment frag = (MatchTipFragment) viewPager.getAdapter().instantiateItem(viewPager, 0);
            // Asks only when the tip fragment is both editable and modified. Choosing yes saves
            // and stays on this screen; choosing no leaves without saving.
            if (frag.isEditable() && frag.isModified()) {
                new AlertDialog.Builder(this).setMessage(R.string.save_before_exit)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User clicked the yes button
                                frag.saveTip(null);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                goBack();
                            }
                        })
                        .show();
            } else {
                goBack();
            }

        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void goBack() {
        // CLEAR_TOP with SINGLE_TOP returns to the existing parent instance and closes the
        // activities above it, instead of stacking a new parent.
        Intent intent = NavUtils.getParentActivityIntent(this);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NavUtils.navigateUpTo(this, intent);
    }
}
