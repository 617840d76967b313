/*
 * Shows the signed-in user's betting statistics. loadData asks wsHelper for a UserStats for the
 * user's id and token, and throws when none comes back. onLoadFinished then fills the header
 * fields, five category blocks and a list of leaderboard stages from that result. Each category
 * block gets its points, its successes over betted games, its percentage and a titled icon, then
 * showProDetails swaps between the pro upsell and the detail views. The options menu offers a
 * refresh through updateData and, for users without pro, a buy-pro item that the host activity
 * handles.
 */
package ro.obrorel.tipexpert.library;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.bitmap.Transform;
import com.makeramen.RoundedDrawable;

import java.util.List;

import ro.obrorel.tipexpert.library.data.DataManager;
import ro.obrorel.tipexpert.library.data.LeaderboardStage;
import ro.obrorel.tipexpert.library.data.UserInfo;
import ro.obrorel.tipexpert.library.data.UserStats;
import ro.obrorel.tipexpert.library.data.WSHelper;

import roboguice.inject.InjectView;

/**
 * A fragment to display a user's stats data
 * 
 * 
 */
public class UserStatsFragment extends LoadFragment {

    /**
     * Bound by tag from the view of fragment_user_stats, the layout that getContentLayoutId
     * returns; written in onLoadFinished.
     */
    @InjectView(tag = "user_image") private ImageView imageUserIcon;
    @InjectView(tag = "user_name") private TextView textUserName;
    @InjectView(tag = "bets_success") private TextView textBetsSuccess;
    @InjectView(tag = "bets_no") private TextView textBetsNo;
    @InjectView(tag = "bets_success_percentage") private TextView textBetsSuccessPercentage;
    @InjectView(tag = "betted_games_no") private TextView textBettedGamesNo;
    @InjectView(tag = "total_points") private TextView textTotalPoints;

    /**
     * Cleared and refilled with one row per stage on every load.
     */
    @InjectView(tag = "stages") private LinearLayout stagesView;

    @Inject private WSHelper wsHelper;
    @Inject private DataManager dataManager;
    @Inject private UserInfo userInfo;
    @Inject private LayoutInflater inflater;
    /**
     * Title views of the category blocks, reassigned from the current view on each load.
     */
    private TextView finalResultsName;
    private TextView halfTimeResultsName;
    private TextView firstToScoreName;
    private TextView lastToScoreName;
    private TextView numberOfGoalsName;

    /**
     * Filled once in initializeView; onLoadFinished reads dataManager.getLeaderboards() itself
     * rather than this field.
     */
    private List<LeaderboardStage> lStages;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_user_stats;
    }

    @Override
    protected int getErrorStringId() {
        return R.string.error_load_user_stats;
    }

    @Override
    protected void initializeView() {
        // Only the first call fetches; later calls keep that list.
        if (lStages == null) {
            lStages = dataManager.getLeaderboards();
        }
    }

    /**
     * Searches within the fragment's root view, so it only works once that view exists, as
     * getView() is null before then.
     */
    private View findViewById(int id) {
        return getView().findViewById(id);
    }

    @Override
    protected Object loadData() throws Exception {
        UserStats stats = wsHelper.getUserStats(userInfo.getId(), userInfo.getToken());
        // A failed call answers null, which shows the error view.
        if (stats == null) {
            throw new Exception("no data");
        }
        return stats;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return super.getBaseActivity();
    }

    @Override
    protected void onLoadFinished(Object result) {
        // The cast holds because loadData either returns a UserStats or throws.
        UserStats stats = (UserStats) result;

        textUserName.setText(userInfo.getFirstName() + " " + userInfo.getLastName());

        // Rounds the avatar with a 42dp corner radius and a 1dp border in the text_main colour.
        // The dp values become pixels through the display metrics, so at density 2.0 that is an
        // 84.0 radius and a 2 pixel border.
        Transform transform = new Transform() {
            final float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
            final int border = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            final boolean oval = false;
            final int textColor = getResources().getColor(R.color.text_main);

            @Override
            public Bitmap transform(Bitmap source) {
                // The oval flag is passed as false here, matching the oval field that key()
                // reports.
                Bitmap b = RoundedDrawable.fromBitmap(source).setBorderColor(textColor).setBorderWidth(border).setCornerRadius(radius)
                        .setOval(false)
                        .toBitmap();
                // Recycles the source only when a new bitmap was produced; if the same bitmap came
                // back, recycling it would leave nothing to draw.
                if (!source.equals(b)) {
                    source.recycle();
                }
                return b;
            }

            @Override
            public String key() {
                // Includes every style parameter so cached results differ per style, giving, for
                // example, "rounded_radius_84.0_border_2_color_<colour>_oval_false".
                return "rounded_radius_" + radius + "_border_" + border + "_color_" + textColor + "_oval_" + oval;
            }
        };
        // Ion loads the image URL into imageUserIcon and applies the transform to the loaded
        // bitmap.
        Ion.with(imageUserIcon)
                .transform(transform)
                .load(userInfo.getImageUrl());

        // Prefixing "" turns the number into text for setText.
        textTotalPoints.setText("" + stats.getTotalPoints());
        // Shows betted against total games, for example "12 of 20".
        textBettedGamesNo.setText(stats.getBettedGamesNo() + " of " + stats.getTotalGamesNo());
        textBetsNo.setText("" + stats.getBetsNo());
        // In the header, successes are counted over all bets, for example "7/15". The category
        // blocks below divide by betted games instead.
        textBetsSuccess.setText(stats.getBetsSuccessNo() + "/" + stats.getBetsNo());
        textBetsSuccessPercentage.setText(stats.getBetsSuccessPercentage() + "%");

        // Each category block is an included layout with the same child ids (textPoints,
        // textBetsSuccessNo, textBetsSuccessNoPercentage, textName). That is why each lookup is
        // scoped to the block's view.
        View view = findViewById(R.id.statsFinalResult);
        ((TextView) view.findViewById(R.id.textPoints)).setText("" + stats.getTotalPointsFinalResult());
        ((TextView) view.findViewById(R.id.textBetsSuccessNo)).setText(stats.getBetsFinalResultSuccessNo() + "/" + stats.getBettedGamesNo());
        ((TextView) view.findViewById(R.id.textBetsSuccessNoPercentage)).setText(stats.getBetsFinalResultSuccessPercentage() + "%");
        finalResultsName = (TextView) view.findViewById(R.id.textName);
        finalResultsName.setText(getResources().getString(R.string.final_results));
        // Puts the category icon on the left of the title; the zeros mean no top, right or bottom
        // drawable.
        finalResultsName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_final_results_simple, 0, 0, 0);
        showProDetails(view);

        view = findViewById(R.id.statsHalfTimeResult);
        ((TextView) view.findViewById(R.id.textPoints)).setText("" + stats.getTotalPointsHalfTimeResult());
        ((TextView) view.findViewById(R.id.textBetsSuccessNo)).setText(stats.getBetsHalfTimeResultSuccessNo() + "/" + stats.getBettedGamesNo());
        ((TextView) view.findViewById(R.id.textBetsSuccessNoPercentage)).setText(stats.getBetsHalfTimeResultSuccessPercentage() + "%");
        halfTimeResultsName = (TextView) view.findViewById(R.id.textName);
        halfTimeResultsName.setText(getResources().getString(R.string.half_time_results));
        halfTimeResultsName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_halftime_results_simple, 0, 0, 0);
        showProDetails(view);

        view = findViewById(R.id.statsNumberOfGoals);
        ((TextView) view.findViewById(R.id.textPoints)).setText("" + stats.getTotalPointsNumberOfGoals());
        ((TextView) view.findViewById(R.id.textBetsSuccessNo)).setText(stats.getBetsNumberOfGoalsSuccessNo() + "/" + stats.getBettedGamesNo());
        ((TextView) view.findViewById(R.id.textBetsSuccessNoPercentage)).setText(stats.getBetsNumberOfGoalsSuccessPercentage() + "%");
        numberOfGoalsName = (TextView) view.findViewById(R.id.textName);
        numberOfGoalsName.setText(getResources().getString(R.string.number_of_goals));
        numberOfGoalsName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nr_of_goals_simple, 0, 0, 0);
        showProDetails(view);

        view = findViewById(R.id.statsFirstToScore);
        ((TextView) view.findViewById(R.id.textPoints)).setText("" + stats.getTotalPointsFirstToScore());
        ((TextView) view.findViewById(R.id.textBetsSuccessNo)).setText(stats.getBetsFirstToScoreSuccessNo() + "/" + stats.getBettedGamesNo());
        ((TextView) view.findViewById(R.id.textBetsSuccessNoPercentage)).setText(stats.getBetsFirstToScoreSuccessPercentage() + "%");
        firstToScoreName = (TextView) view.findViewById(R.id.textName);
        firstToScoreName.setText(getResources().getString(R.string.first_to_score));
        firstToScoreName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_first2score_simple, 0, 0, 0);
        showProDetails(view);

        view = findViewById(R.id.statsLastToScore);
        ((TextView) view.findViewById(R.id.textPoints)).setText("" + stats.getTotalPointsLastToScore());
        ((TextView) view.findViewById(R.id.textBetsSuccessNo)).setText(stats.getBetsLastToScoreSuccessNo() + "/" + stats.getBettedGamesNo());
        ((TextView) view.findViewById(R.id.textBetsSuccessNoPercentage)).setText(stats.getBetsLastToScoreSuccessPercentage() + "%");
        lastToScoreName = (TextView) view.findViewById(R.id.textName);
        lastToScoreName.setText(getResources().getString(R.string.last_to_score));
        lastToScoreName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_last2score_simple, 0, 0, 0);
        showProDetails(view);

        //add stages, in place of those of an earlier load
        stagesView.removeAllViews();
        // Walks the leaderboards from the last index down to 1, so index 0 gets no row and rows
        // appear in reverse order. With four stages, rows are added for 3, 2 and 1. The same index
        // reads getPointsStages(), so that array needs an entry at every index used.
        for (int i = dataManager.getLeaderboards().size() - 1; i >= 1; i--) {
            LeaderboardStage stage = dataManager.getLeaderboards().get(i);
            Log.d("STAGES", "stage id = " + stage.getId());
            // Inflating against stagesView without attaching gives the row that container's layout
            // params; addView then attaches it.
            View stageView = inflater.inflate(R.layout.user_stats_stages, stagesView, false);
            stagesView.addView(stageView);

            TextView name = (TextView) stageView.findViewById(R.id.name);
            TextView value = (TextView) stageView.findViewById(R.id.value);
            // TAG is not declared here and comes from a supertype.
            Log.d(TAG, "stage: " + stage.getName() + " " + stats.getPointsStages()[i]);
            name.setText(stage.getName());
            value.setText("" + stats.getPointsStages()[i]);
        }
    }

    private void showProDetails(View view) {
        // Pro users see the tips and points views with the upsell hidden. Others see only the
        // upsell, and clicking it starts the purchase through the activity.
        if (getBaseActivity().isHasProVersion()) {
            view.findViewById(R.id.view_pro).setVisibility(View.GONE);
            view.findViewById(R.id.view_tips).setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_points).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.view_pro).setVisibility(View.VISIBLE);
            // Set again on each load, replacing the listener from an earlier load.
            view.findViewById(R.id.view_pro).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseActivity().buyProVersion();
                }
            });
            view.findViewById(R.id.view_tips).setVisibility(View.GONE);
            view.findViewById(R.id.view_points).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The cast requires the host activity to be an AuthenticatedActivity. The buy-pro menu is
        // only added when the user lacks pro.
        if (!((AuthenticatedActivity) getActivity()).isHasProVersion()) {
            inflater.inflate(R.menu.pro, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == R.id.action_refresh) {
            // Reloads the data, which again runs loadData and then onLoadFinished.
            updateData();
            handled = true;
        } else if (item.getItemId() == R.id.action_buy_pro) {
            ((AuthenticatedActivity) getActivity()).buyProVersion();
            handled = true;
        } else {
            // Items this fragment does not recognise go to the default handling.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

}
