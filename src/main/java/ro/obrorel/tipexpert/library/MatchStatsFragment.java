/*
 * Shows what other users predicted for one match, as three percentages for each of five tip
 * categories: final result, half-time result, first to score, number of goals and last to score.
 * When the view is created, the fragment keeps a clone of the match's tip and requests the stats
 * asynchronously. On success it binds the row views, fills default labels and team names, then
 * writes each percentage with a matching circle background. Every fill step depends on setupViews
 * having run first, since setupViews assigns the TextView fields the other steps write into.
 */
package ro.obrorel.tipexpert.library;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;

import ro.obrorel.tipexpert.library.data.DataManager;
import ro.obrorel.tipexpert.library.data.LoadTipStatsListener;
import ro.obrorel.tipexpert.library.data.Tip;
import ro.obrorel.tipexpert.library.data.TipStats;
import ro.obrorel.tipexpert.library.data.TipsManager;
import ro.obrorel.tipexpert.library.data.UserInfo;

import roboguice.inject.InjectView;

public class MatchStatsFragment extends BaseFragment {

    private static final String KEY_GAME_ID = "game_id";

    private static final String TAG = MatchStatsFragment.class.getSimpleName();

    @InjectView(tag = "text_points")
    private TextView textPoints;

    /**
     * One slot per outcome column of a row; indexes 0 to 2 receive entries 0 to 2 of the matching
     * TipStats array.
     */
    private TextView[] percentageFinalResult = new TextView[3];
    private TextView[] percentageHalfTimeResult = new TextView[3];
    private TextView[] percentageFirstToScore = new TextView[3];
    private TextView[] percentageNumberOfGoals = new TextView[3];
    private TextView[] percentageLastToScore = new TextView[3];

    /**
     * Column labels per row. Columns 1 and 3 hold team names, and column 2 holds fixed text where
     * setDefaultTexts sets one.
     */
    private TextView textFinalResult1, textFinalResult2, textFinalResult3;
    private TextView textHalfTimeResult1, textHalfTimeResult2, textHalfTimeResult3;
    private TextView textFirstToScore1, textFirstToScore2, textFirstToScore3;
    private TextView textLastToScore1, textLastToScore2, textLastToScore3;
    private TextView textNumberOfGoals1, textNumberOfGoals2, textNumberOfGoals3;

    private TextView finalResultsName;
    private TextView halfTimeResultsName;
    private TextView firstToScoreName;
    private TextView numberOfGoalsName;
    private TextView lastToScoreName;

    private int gameId;

    /**
     * Null until the stats load succeeds; setStatsPercentage does nothing while it is null.
     */
    private TipStats stats;

    @Inject
    private TipsManager tipsManager;
    @Inject
    private DataManager dataManager;

    /**
     * Set on the first onViewCreated only; a recreated view of the same instance reuses it rather
     * than cloning again.
     */
    private Tip tip;

    @Inject
    private UserInfo userInfo;

    public static MatchStatsFragment newInstance(int gameId) {
        MatchStatsFragment fragment = new MatchStatsFragment();

        Bundle arguments = new Bundle();
        arguments.putInt(KEY_GAME_ID, gameId);

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gameId = getArguments().getInt(KEY_GAME_ID);
        Log.d(TAG, "onCreateView " + gameId);

        View view = inflater.inflate(R.layout.fragment_stats_tip, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated " + gameId);

        super.onViewCreated(view, savedInstanceState);

        if (tip == null) {
            // Calls clone() on the manager's tip, so getTip must return a tip for this game here.
            // Only its team ids are read later, by setTeamsName.
            tip = tipsManager.getTip(gameId).clone();
        }

        // Each view creation starts a new request; results are applied only in
        // onLoadTipStatsSuccess.
        tipsManager.loadTipStats(gameId, new LoadTipStatsListener() {
            @Override
            public void onLoadTipStatsSuccess(TipStats tipStats) {
                // Stats that arrive once the page's view is gone (the match was left) are dropped.
                if (getView() == null) {
                    return;
                }
                // Order matters here. setupViews binds the fields the next three calls write into,
                // and setStatsPercentage needs stats assigned first.
                stats = tipStats;
                setupViews();
                setDefaultTexts();
                setTeamsName();
                setStatsPercentage();
                textPoints.setText("Stats based on the other users predictions");
            }

            // A failed load is ignored, leaving the inflated layout as it is and stats unchanged.
            @Override
            public void onLoadTipStatsException(Exception exception) {
            }
        });

    }

    /**
     * Shows the number with a percent sign and picks a drawable by dividing by 5 and padding the
     * result to two digits. For example, 37 gives step 7 and ic_stats_circle_07, 50 gives step 10
     * and ic_stats_circle_10, and 100 gives ic_stats_circle_20.
     */
    private void setStatPercentage(TextView textView, int percent) {
        textView.setText(percent + "%");
        int percentStep = percent / 5;
        String idRes = "ic_stats_circle_0" + percentStep;
        if (percentStep > 9) {
            idRes = "ic_stats_circle_" + percentStep;
        }
        // getIdentifier returns 0 when no drawable has that name, and a background resource of 0
        // leaves the view without a background.
        int resID = getResources().getIdentifier(idRes, "drawable", getActivity().getPackageName());
        textView.setBackgroundResource(resID);
    }

    private void setStatsPercentage() {
        if (stats != null) {
            int[] p;
            // Each getter's array needs at least three entries. The categories are written in a
            // different order than setupViews binds them, which does not matter because each goes
            // to its own array.
            p = stats.getFinalResult();
            setStatPercentage(percentageFinalResult[0], p[0]);
            setStatPercentage(percentageFinalResult[1], p[1]);
            setStatPercentage(percentageFinalResult[2], p[2]);

            p = stats.getHalfTimeResult();
            setStatPercentage(percentageHalfTimeResult[0], p[0]);
            setStatPercentage(percentageHalfTimeResult[1], p[1]);
            setStatPercentage(percentageHalfTimeResult[2], p[2]);

            p = stats.getFirstToScore();
            setStatPercentage(percentageFirstToScore[0], p[0]);
            setStatPercentage(percentageFirstToScore[1], p[1]);
            setStatPercentage(percentageFirstToScore[2], p[2]);

            p = stats.getLastToScore();
            setStatPercentage(percentageLastToScore[0], p[0]);
            setStatPercentage(percentageLastToScore[1], p[1]);
            setStatPercentage(percentageLastToScore[2], p[2]);

            p = stats.getNumberOfGoals();
            setStatPercentage(percentageNumberOfGoals[0], p[0]);
            setStatPercentage(percentageNumberOfGoals[1], p[1]);
            setStatPercentage(percentageNumberOfGoals[2], p[2]);
        }
    }

    /**
     * Looks up within the fragment's root view; its callers run only after the success callback
     * has checked getView() for null.
     */
    private View findViewById(int viewid) {
        return getView().findViewById(viewid);
    }

    /**
     * The five rows reuse one item layout, so the same child ids exist in each row, and every
     * lookup is scoped to the row found by its own id.
     */
    private void setupViews() {
        View row;

        row = findViewById(R.id.tipFinalResult);
        percentageFinalResult[0] = (TextView) row.findViewById(R.id.statsPercent1);
        percentageFinalResult[1] = (TextView) row.findViewById(R.id.statsPercent2);
        percentageFinalResult[2] = (TextView) row.findViewById(R.id.statsPercent3);
        textFinalResult1 = ((TextView) row.findViewById(R.id.textResult1));
        textFinalResult2 = ((TextView) row.findViewById(R.id.textResult2));
        textFinalResult3 = ((TextView) row.findViewById(R.id.textResult3));
        finalResultsName = (TextView) row.findViewById(R.id.textName);

        // Only the first row's header gets the top-panel background.
        row.findViewById(R.id.header).setBackgroundResource(R.drawable.panel_top);

        row = findViewById(R.id.tipHalfTimeResult);
        percentageHalfTimeResult[0] = (TextView) row.findViewById(R.id.statsPercent1);
        percentageHalfTimeResult[1] = (TextView) row.findViewById(R.id.statsPercent2);
        percentageHalfTimeResult[2] = (TextView) row.findViewById(R.id.statsPercent3);
        textHalfTimeResult1 = (TextView) row.findViewById(R.id.textResult1);
        textHalfTimeResult2 = (TextView) row.findViewById(R.id.textResult2);
        textHalfTimeResult3 = (TextView) row.findViewById(R.id.textResult3);
        halfTimeResultsName = (TextView) row.findViewById(R.id.textName);

        row = findViewById(R.id.tipFirstToScore);
        percentageFirstToScore[0] = (TextView) row.findViewById(R.id.statsPercent1);
        percentageFirstToScore[1] = (TextView) row.findViewById(R.id.statsPercent2);
        percentageFirstToScore[2] = (TextView) row.findViewById(R.id.statsPercent3);
        textFirstToScore1 = (TextView) row.findViewById(R.id.textResult1);
        textFirstToScore2 = (TextView) row.findViewById(R.id.textResult2);
        textFirstToScore3 = (TextView) row.findViewById(R.id.textResult3);
        firstToScoreName = (TextView) row.findViewById(R.id.textName);

        row = findViewById(R.id.tipNumberOfGoals);
        percentageNumberOfGoals[0] = (TextView) row.findViewById(R.id.statsPercent1);
        percentageNumberOfGoals[1] = (TextView) row.findViewById(R.id.statsPercent2);
        percentageNumberOfGoals[2] = (TextView) row.findViewById(R.id.statsPercent3);
        textNumberOfGoals1 = ((TextView) row.findViewById(R.id.textResult1));
        textNumberOfGoals2 = ((TextView) row.findViewById(R.id.textResult2));
        textNumberOfGoals3 = ((TextView) row.findViewById(R.id.textResult3));
        numberOfGoalsName = (TextView) row.findViewById(R.id.textName);

        // INVISIBLE hides this row's separator while keeping its space in the layout.
        row.findViewById(R.id.separator).setVisibility(View.INVISIBLE);

        row = findViewById(R.id.tipLastToScore);
        percentageLastToScore[0] = (TextView) row.findViewById(R.id.statsPercent1);
        percentageLastToScore[1] = (TextView) row.findViewById(R.id.statsPercent2);
        percentageLastToScore[2] = (TextView) row.findViewById(R.id.statsPercent3);
        textLastToScore1 = (TextView) row.findViewById(R.id.textResult1);
        textLastToScore2 = (TextView) row.findViewById(R.id.textResult2);
        textLastToScore3 = ((TextView) row.findViewById(R.id.textResult3));
        lastToScoreName = (TextView) row.findViewById(R.id.textName);
    }

    private void setTeamsName() {
        // Team 1 goes in the first column and team 2 in the third. The number of goals row is
        // skipped because setDefaultTexts labels all three of its columns. Concatenating with an
        // empty string turns whatever getTeamName returns into text.
        textFinalResult1.setText("" + dataManager.getTeamName(tip.getTeam1Id()));
        textFinalResult3.setText("" + dataManager.getTeamName(tip.getTeam2Id()));

        textHalfTimeResult1.setText("" + dataManager.getTeamName(tip.getTeam1Id()));

        textHalfTimeResult3.setText("" + dataManager.getTeamName(tip.getTeam2Id()));

        textFirstToScore1.setText("" + dataManager.getTeamName(tip.getTeam1Id()));
        textFirstToScore3.setText("" + dataManager.getTeamName(tip.getTeam2Id()));

        textLastToScore1.setText("" + dataManager.getTeamName(tip.getTeam1Id()));
        textLastToScore3.setText("" + dataManager.getTeamName(tip.getTeam2Id()));
    }

    private void setDefaultTexts() {
        // Only the first-to-score and last-to-score rows get a middle label here; the final and
        // half-time middle columns keep what the layout sets.
        textFirstToScore2.setText(getResources().getString(R.string.radio_none));
        textLastToScore2.setText(getResources().getString(R.string.radio_none));
        textNumberOfGoals1.setText(getResources().getString(R.string.radio_number_of_goals_1));
        textNumberOfGoals2.setText(getResources().getString(R.string.radio_number_of_goals_2));
        textNumberOfGoals3.setText(getResources().getString(R.string.radio_number_of_goals_3));

        finalResultsName.setText(getResources().getString(R.string.final_results));
        // Puts the category icon to the left of each row title, with no top, right or bottom
        // drawable.
        finalResultsName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_final_results_simple, 0, 0, 0);

        halfTimeResultsName.setText(getResources().getString(R.string.half_time_results));
        halfTimeResultsName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_halftime_results_simple, 0, 0, 0);

        firstToScoreName.setText(getResources().getString(R.string.first_to_score));
        firstToScoreName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_first2score_simple, 0, 0, 0);

        numberOfGoalsName.setText(getResources().getString(R.string.number_of_goals));
        numberOfGoalsName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nr_of_goals_simple, 0, 0, 0);

        lastToScoreName.setText(getResources().getString(R.string.last_to_score));
        lastToScoreName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_last2score_simple, 0, 0, 0);

    }

}
