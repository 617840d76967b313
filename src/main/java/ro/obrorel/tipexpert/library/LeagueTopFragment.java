/*
 * Shows the classification of one league for one stage: a header with the user's own rank and a
 * list of the top entries. LoadFragment calls initializeView first to build the avatar Transform,
 * then loadData on a background thread, then onLoadFinished, which builds the list. Screen views
 * are sent by the parent LeagueFragment, not by this page.
 */
package ro.obrorel.tipexpert.library;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;
import com.koushikdutta.ion.bitmap.Transform;
import com.makeramen.RoundedDrawable;

import ro.obrorel.tipexpert.library.data.LeagueClassification;
import ro.obrorel.tipexpert.library.data.LeagueEntry;
import ro.obrorel.tipexpert.library.data.LeaguesManager;

import roboguice.inject.InjectView;

public class LeagueTopFragment extends LoadFragment {

    @Inject
    private LayoutInflater inflater;
    @InjectView(tag = "listview")
    private ListView listView;
    @Inject
    private LeaguesManager leaguesManager;

    private static final String KEY_CODE = "code";
    private static final String KEY_STAGE = "stage";

    String code;
    int stage;

    public static LeagueTopFragment newInstance(String code, int stage) {
        LeagueTopFragment f = new LeagueTopFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CODE, code);
        args.putInt(KEY_STAGE, stage);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_league_top100;
    }

    @Override
    protected int getErrorStringId() {
        return R.string.error_load_leaderboard;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values are set by newInstance; a missing stage reads as 0.
        code = getArguments().getString(KEY_CODE);
        stage = getArguments().getInt(KEY_STAGE);
    }

    private Transform transform;
    @Override
    public void initializeView() {
        transform = new Transform() {
            // Dimensions convert from dp to pixels, e.g. on a density 2.0 screen the radius is 84
            // px and the border 2 px.
            final float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42.0f, getResources().getDisplayMetrics());
            final int border = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics());
            final int color = getResources().getColor(R.color.text_main);
            final boolean oval = false;
            @Override
            public Bitmap transform(Bitmap bitmap) {
                Bitmap result = RoundedDrawable.fromBitmap(bitmap).
                        setBorderColor(color).
                        setBorderWidth(border)
                        .setCornerRadius(radius)
                        .setOval(oval).toBitmap();
                // The source bitmap is recycled only when a new bitmap was produced, so the
                // returned one is never recycled.
                if (!bitmap.equals(result)) {
                    bitmap.recycle();
                }
                return result;
            }

            @Override
            public String key() {
                // The key encodes every parameter, so differently rounded versions of the same
                // image get separate entries in Ion's bitmap cache.
                return "rounded_radius_" + radius + "_border_" + border + "_color_" + color + "_oval_" + oval;
            }
        };
    }

    private void setupView(LeagueClassification classification) {
        // A null result leaves the content view visible but empty, since LoadFragment has already
        // switched visibility.
        if (classification == null) {
            return;
        }
        if (classification.getTop100() != null && classification.getTop100().size() > 0) {
            View header = inflater.inflate(R.layout.league_header_row, null);
            LeagueEntry myPosition = classification.getMyPosition();
            // set myPosition
            if (myPosition.getRank() > 0) {
                myPosition.customizeView(header.findViewById(R.id.entry), transform);
            } else {
                header.findViewById(R.id.header_my_position).setVisibility(View.GONE);
                header.findViewById(R.id.entry).setVisibility(View.GONE);
            }
            // The header is added before setAdapter, which older Android versions require; it also
            // shifts list positions by one, so position 0 is the header.
            listView.addHeaderView(header);
            // set top100
            LeagueEntriesAdapter adapter = new LeagueEntriesAdapter(getActivity(), classification.getTop100(), userInfo.getId(), transform);
            listView.setAdapter(adapter);
        } else {
            // An empty or missing top list turns the page into the error view with the
            // empty-leaderboard message.
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(R.string.error_empty_leaderboard);
        }
    }

    @Override
    protected void onLoadFinished(Object result) {
        setupView((LeagueClassification) result);
    }

    @Override
    protected Object loadData() throws Exception {
        return leaguesManager.getLeagueClassification(code, stage);
    }

    @Override
    protected boolean isAutoSendScreenView() {
        return false;
    }
}
