/*
 * Shows and edits one user's prediction for a single game across five categories (final result,
 * half-time result, first to score, number of goals, last to score), each a row of three radio
 * options with a point value. The fragment works on a clone() of the Tip held by TipsManager; each
 * radio change writes a 1-based choice into that working tip and refreshes the title with the
 * potential points. When the view is created, the game is treated as finished, started or future.
 * A finished game locks the rows, marks the correct and incorrect picks and shows the won points;
 * a started game locks the rows and shows live potential points. Saving needs all five choices,
 * runs SetTipTask, and on success copies the choices back into the managed Tip and navigates up;
 * isModified compares the two tips.
 */
package ro.obrorel.tipexpert.library;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;

import java.util.Date;

import ro.obrorel.tipexpert.library.data.DataManager;
import ro.obrorel.tipexpert.library.data.SetTipTask;
import ro.obrorel.tipexpert.library.data.SetTipTaskListener;
import ro.obrorel.tipexpert.library.data.Tip;
import ro.obrorel.tipexpert.library.data.TipsManager;
import ro.obrorel.tipexpert.library.data.UserInfo;
import ro.obrorel.tipexpert.library.data.WSHelper;

import roboguice.inject.InjectView;

public class MatchTipFragment extends BaseFragment implements SetTipTaskListener{

	/**
	 * Argument key that newInstance writes and onCreateView reads back into gameId.
	 */
	public final static String KEY_GAME_ID = "game_id";

	/**
	 * Identifies the game; it is used to fetch the managed Tip from TipsManager in onViewCreated,
	 * onTipSaved and isModified.
	 */
	private int gameId;

	/**
	 * Working tip that the radio listeners edit; it is assigned only while null, so a view
	 * recreated on the same fragment instance keeps the edited choices, and they reach the managed
	 * tip only in onTipSaved.
	 */
	private Tip tip;

	/**
	 * Injected by view tag; it holds the title line with the points figure that setTitle writes.
	 */
	@InjectView(tag = "text_points")
	private TextView textPoints;

	@Inject
	private	DataManager dataManager;
	@Inject
	private WSHelper wsHelper;
	@Inject
	private TipsManager tipsManager;
	@Inject
	private UserInfo userInfo;
	
	/**
	 * In each row, text view 1 and text view 3 hold the labels for the first and third options,
	 * and text view 2 holds the middle label.
	 */
	private TextView textFinalResult1;
	private TextView textFinalResult2;
	private TextView textFinalResult3;
	/**
	 * In every per-row array, index 0, 1 and 2 match the tip's "1", "X" and "2" point getters and
	 * the stored choice values 1, 2 and 3.
	 */
	private TextView pointsFinalResult[] = new TextView[3];
	private TextView pointsHalfTimeResult[] = new TextView[3];
	private TextView pointsFirstToScore[] = new TextView[3];
	private TextView pointsNumberOfGoals[] = new TextView[3];
	private TextView pointsLastToScore[] = new TextView[3];
	private TextView textHalfTimeResult1;
	private TextView textHalfTimeResult2;
	private TextView textHalfTimeResult3;
	private TextView textFirstToScore1;
	private TextView textFirstToScore2;
	private TextView textFirstToScore3;
	private TextView textNumberOfGoals1;
	private TextView textNumberOfGoals2;
	private TextView textNumberOfGoals3;
	private TextView textLastToScore1;
	private TextView textLastToScore2;
	private TextView textLastToScore3;
	private TextView finalResultsName;
	private TextView halfTimeResultsName;
	private TextView firstToScoreName;
	private TextView lastToScoreName;
	private TextView numberOfGoalsName;
	private SmartRadioGroup radioFinalResult;
	private SmartRadioGroup radioHalfTimeResult;
	private SmartRadioGroup radioFirstToScore;
	private SmartRadioGroup radioNumberOfGoals;
	private SmartRadioGroup radioLastToScore;
	/**
	 * Button at index i corresponds to stored choice value i+1; computePrognosticPoints reads
	 * these buttons directly.
	 */
	private RadioButton rbArrayFinalResult[] = new RadioButton[3];
	private RadioButton rbArrayHalfTimeResult[] = new RadioButton[3];
	private RadioButton rbArrayFirstToScore[] = new RadioButton[3];
	private RadioButton rbArrayNumberOfGoals[] = new RadioButton[3];
	private RadioButton rbArrayLastToScore[] = new RadioButton[3];
	private boolean finished;
	/**
	 * Inflated view cached across onCreateView calls and cleared in onDestroyView; findViewById
	 * reads from it, so it must be set before any lookup.
	 */
	private View view;

	/**
	 * Factory that stores the game id in the arguments; onCreateView calls getArguments() without
	 * a null check, so the fragment should be created through this method.
	 */
	public static MatchTipFragment newInstance( int gameId) {
		Log.d(TAG, "newInstance "+gameId);
		MatchTipFragment fragment = new MatchTipFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_GAME_ID, gameId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		gameId = getArguments().getInt(KEY_GAME_ID);
		Log.d(TAG, "onCreateView "+gameId);

		// A cached view still attached to its old parent is detached first, because Android throws
		// IllegalStateException when a view that already has a parent is added to a new container.
		if(view == null) {
			view = inflater.inflate(R.layout.fragment_set_tip, container, false);
		} 
		else {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view); 
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d(TAG, "onViewCreated "+gameId);
		super.onViewCreated(view, savedInstanceState);
		// The clone is taken only once per instance, so returning to this view does not overwrite
		// unsaved radio edits with the managed tip.
		if(tip == null) {
			tip = tipsManager.getTip(gameId).clone();
		}
		boolean first = true;
		if(first) {
			// setupViews must run first because every later step uses the views it looks up;
			// checkSavedTips must run before the points are computed, since
			// computePrognosticPoints reads the checked buttons and not the tip.
			setupViews();
			checkSavedTips();
			setTipPoints();
			setTeamsName();
			setDefaultTexts();
			Date nowDate = new Date();
			int title = R.string.potential_points;
			int points;
			// A non-negative team-1 final score means the result is known, for example 2 in a 2-1
			// game; a negative value falls through to the date check.
			if(tip.getFinalscore_team1() >= 0) { // game is over
				finishedGame();
				title = R.string.points;
				points = computeWonPoints();
			}
			else {
				// A game whose scheduled date is before now counts as started; a later date keeps
				// the default potential-points title and leaves the radios enabled.
				if(tip.getDate().before(nowDate)) {  // started game
					liveGame();
					title = R.string.live_game_potential_points;
					points = computePrognosticPoints();
				}
				else { // future game
					points = computePrognosticPoints();
				}
			}
			// The title resource is formatted with the points as its argument; for example, 7
			// points selects R.string.points formatted with 7 for a finished game.
			setTitle(getString(title, points));
			Log.d(TAG,"final="+radioFinalResult.getCheckedViewIndex());
		}
		// The instance is not kept across configuration changes, so a recreated fragment fetches
		// and clones the managed tip again.
		setRetainInstance(false);
	}

	private void setTitle(String title) {
		textPoints.setText(title);
	}

	/**
	 * Called after every radio change. A finished game keeps the won-points title, so nothing is
	 * recomputed for it; a started game keeps its live title.
	 */
	public void recomputePoints() {
		
		Log.d("TOMA", "sunt in recompute points ");
		// The date check is repeated here, so once the start time passes while the screen is open,
		// the next radio change switches the title to the live wording.
		if(tip.getFinalscore_team1() < 0) {
			int points = computePrognosticPoints();
			setTitle(getString(tip.getDate().before(new Date()) ? R.string.live_game_potential_points
					: R.string.potential_points, points));
		}
	}

	/**
	 * Get views from xml referenced in this fragment
	 */
	private View findViewById(int id) {
		// Lookups are scoped to the cached view, which is null before onCreateView and after
		// onDestroyView.
		return view.findViewById(id);
	}

	/**
	 * All five rows reuse the same child ids, so each lookup is made on its row view and not on
	 * the whole layout. Each listener converts the checked index to a 1-based value with
	 * getCheckedTipValue, stores it in the working tip, and then refreshes the title.
	 */
	private void setupViews() {
		View tipRow = findViewById(R.id.tipFinalResult);
		radioFinalResult =(SmartRadioGroup) tipRow.findViewById(R.id.radioGroup);
		pointsFinalResult[0] = (TextView) tipRow.findViewById(R.id.pointsResult1);
		pointsFinalResult[1] = (TextView) tipRow.findViewById(R.id.pointsResult2);
		pointsFinalResult[2] = (TextView) tipRow.findViewById(R.id.pointsResult3);
		textFinalResult1 = (TextView) tipRow.findViewById(R.id.textResult1);
		textFinalResult2 = (TextView) tipRow.findViewById(R.id.textResult2);
		textFinalResult3 = (TextView) tipRow.findViewById(R.id.textResult3);
		finalResultsName = (TextView) tipRow.findViewById(R.id.textName);
		rbArrayFinalResult[0] = (RadioButton) tipRow.findViewById(R.id.radioResult1);		
		rbArrayFinalResult[1] = (RadioButton) tipRow.findViewById(R.id.radioResult2);
		rbArrayFinalResult[2] = (RadioButton) tipRow.findViewById(R.id.radioResult3);	
		// Only the first row gets the top panel background on its header.
		tipRow.findViewById(R.id.header).setBackgroundResource(R.drawable.panel_top);	
		radioFinalResult.setOnCheckedChangeListener(new SmartRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(View button) {
				Log.d(TAG,"onCheckedChanged finalResult");
				tip.setPrognosticFinalResult(getCheckedTipValue(radioFinalResult));
				recomputePoints();
			}
		});
		
		tipRow = findViewById(R.id.tipHalfTimeResult);

		radioHalfTimeResult =(SmartRadioGroup) tipRow.findViewById(R.id.radioGroup);
		pointsHalfTimeResult[0] = (TextView) tipRow.findViewById(R.id.pointsResult1);
		pointsHalfTimeResult[1] = (TextView) tipRow.findViewById(R.id.pointsResult2);
		pointsHalfTimeResult[2] = (TextView) tipRow.findViewById(R.id.pointsResult3);
		textHalfTimeResult1 = (TextView) tipRow.findViewById(R.id.textResult1);
		textHalfTimeResult2 = (TextView) tipRow.findViewById(R.id.textResult2);
		textHalfTimeResult3 = (TextView) tipRow.findViewById(R.id.textResult3);
		halfTimeResultsName = (TextView) tipRow.findViewById(R.id.textName);
		rbArrayHalfTimeResult[0] = (RadioButton) tipRow.findViewById(R.id.radioResult1);				
		rbArrayHalfTimeResult[1] = (RadioButton) tipRow.findViewById(R.id.radioResult2);				
		rbArrayHalfTimeResult[2] = (RadioButton) tipRow.findViewById(R.id.radioResult3);
		radioHalfTimeResult.setOnCheckedChangeListener(new SmartRadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(View button) {
				tip.setPrognosticHalfTimeResult(getCheckedTipValue(radioHalfTimeResult));
				recomputePoints();
			}
		});
		tipRow = findViewById(R.id.tipFirstToScore);
		radioFirstToScore =(SmartRadioGroup) tipRow.findViewById(R.id.radioGroup);
		pointsFirstToScore[0] = (TextView) tipRow.findViewById(R.id.pointsResult1);
		pointsFirstToScore[1] = (TextView) tipRow.findViewById(R.id.pointsResult2);
		pointsFirstToScore[2] = (TextView) tipRow.findViewById(R.id.pointsResult3);
		textFirstToScore1 = (TextView) tipRow.findViewById(R.id.textResult1);
		textFirstToScore2 = (TextView) tipRow.findViewById(R.id.textResult2);
		textFirstToScore3 = (TextView) tipRow.findViewById(R.id.textResult3);
		firstToScoreName = (TextView) tipRow.findViewById(R.id.textName);
		rbArrayFirstToScore[0] = (RadioButton) tipRow.findViewById(R.id.radioResult1);	
		rbArrayFirstToScore[1] = (RadioButton) tipRow.findViewById(R.id.radioResult2);
		rbArrayFirstToScore[2] = (RadioButton) tipRow.findViewById(R.id.radioResult3);
		radioFirstToScore.setOnCheckedChangeListener(new SmartRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(View button) {
				tip.setPrognosticFirstToScore(getCheckedTipValue(radioFirstToScore));
				recomputePoints();
			}
		});
		tipRow = findViewById(R.id.tipNumberOfGoals);
		radioNumberOfGoals =(SmartRadioGroup) tipRow.findViewById(R.id.radioGroup);
		pointsNumberOfGoals[0] = (TextView) tipRow.findViewById(R.id.pointsResult1);
		pointsNumberOfGoals[1] = (TextView) tipRow.findViewById(R.id.pointsResult2);
		pointsNumberOfGoals[2] = (TextView) tipRow.findViewById(R.id.pointsResult3);
		textNumberOfGoals1 = (TextView) tipRow.findViewById(R.id.textResult1);
		textNumberOfGoals2 = (TextView) tipRow.findViewById(R.id.textResult2);
		textNumberOfGoals3 = (TextView) tipRow.findViewById(R.id.textResult3);
		numberOfGoalsName = (TextView) tipRow.findViewById(R.id.textName);
		rbArrayNumberOfGoals[0] = (RadioButton) tipRow.findViewById(R.id.radioResult1);	
		rbArrayNumberOfGoals[1] = (RadioButton) tipRow.findViewById(R.id.radioResult2);
		rbArrayNumberOfGoals[2] = (RadioButton) tipRow.findViewById(R.id.radioResult3);	
		radioNumberOfGoals.setOnCheckedChangeListener(new SmartRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(View button) {
				tip.setPrognosticNumberOfGoals(getCheckedTipValue(radioNumberOfGoals));
				recomputePoints();
					}
		});
		// The separator in the number-of-goals row is hidden.
		tipRow.findViewById(R.id.separator).setVisibility(View.INVISIBLE);

		tipRow = findViewById(R.id.tipLastToScore);
		radioLastToScore =(SmartRadioGroup) tipRow.findViewById(R.id.radioGroup);
		pointsLastToScore[0] = (TextView) tipRow.findViewById(R.id.pointsResult1);
		pointsLastToScore[1] = (TextView) tipRow.findViewById(R.id.pointsResult2);
		pointsLastToScore[2] = (TextView) tipRow.findViewById(R.id.pointsResult3);
		textLastToScore1 = (TextView) tipRow.findViewById(R.id.textResult1);
		textLastToScore2 = (TextView) tipRow.findViewById(R.id.textResult2);
		textLastToScore3 = (TextView) tipRow.findViewById(R.id.textResult3);
		lastToScoreName = (TextView) tipRow.findViewById(R.id.textName);
		rbArrayLastToScore[0] = (RadioButton) tipRow.findViewById(R.id.radioResult1);
		rbArrayLastToScore[1] = (RadioButton) tipRow.findViewById(R.id.radioResult2);
		rbArrayLastToScore[2] = (RadioButton) tipRow.findViewById(R.id.radioResult3);
		radioLastToScore.setOnCheckedChangeListener(new SmartRadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(View button) {
				tip.setPrognosticLastToScore(getCheckedTipValue(radioLastToScore));
				recomputePoints();
			}
		});
	}

	private void setTeamsName() {
		// Team 1's name goes in the first option and team 2's name in the third. String
		// concatenation turns a null name into the text "null". The middle labels of the final and
		// half-time rows are not set here or in setDefaultTexts.
		textFinalResult1.setText(""+dataManager.getTeamName(tip.getTeam1Id()));
		textFinalResult3.setText(""+ dataManager.getTeamName(tip.getTeam2Id()));
		textHalfTimeResult1.setText(""+dataManager.getTeamName(tip.getTeam1Id()));
		textHalfTimeResult3.setText(""+dataManager.getTeamName(tip.getTeam2Id()));
		textFirstToScore1.setText(""+dataManager.getTeamName(tip.getTeam1Id()));
		textFirstToScore3.setText(""+dataManager.getTeamName(tip.getTeam2Id()));
		textLastToScore1.setText(""+dataManager.getTeamName(tip.getTeam1Id()));
		textLastToScore3.setText(""+dataManager.getTeamName(tip.getTeam2Id()));
	}

	private void setDefaultTexts() {
		// The first-to-score and last-to-score rows label their middle option with the "none"
		// text, and the goals row gets its three range labels; each row's header gets its name and
		// an icon on the left.
		textFirstToScore2.setText(getResources().getString(R.string.radio_none));
		textLastToScore2.setText((getResources().getString(R.string.radio_none)));
		textNumberOfGoals1.setText(getResources().getString(R.string.radio_number_of_goals_1));
		textNumberOfGoals2.setText((getResources().getString(R.string.radio_number_of_goals_2)));
		textNumberOfGoals3.setText((getResources().getString(R.string.radio_number_of_goals_3)));
		finalResultsName.setText(getResources().getString(R.string.final_results));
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

	/**
	 * Point values are shown with a " pts" suffix; for example, a final-result "X" worth 3 shows
	 * "3 pts" under the middle option.
	 */
	private void setTipPoints() {
		pointsFinalResult[0].setText(tip.getPoints_finalResult1()+" pts");
		pointsFinalResult[1].setText(tip.getPoints_finalResultX()+" pts");
		pointsFinalResult[2].setText(tip.getPoints_finalResult2()+" pts");
		pointsHalfTimeResult[0].setText(tip.getPoints_halfTimeResult1()+" pts");
		pointsHalfTimeResult[1].setText(tip.getPoints_halfTimeResultX()+" pts");
		pointsHalfTimeResult[2].setText(tip.getPoints_halfTimeResult2()+" pts");
		pointsFirstToScore[0].setText(tip.getPoints_firstToScore1()+" pts");
		pointsFirstToScore[1].setText(tip.getPoints_firstToScoreX()+" pts");
		pointsFirstToScore[2].setText(tip.getPoints_firstToScore2()+" pts");
		pointsNumberOfGoals[0].setText(tip.getPoints_numberOfGoals1()+" pts");
		pointsNumberOfGoals[1].setText(tip.getPoints_numberOfGoalsX()+" pts");
		pointsNumberOfGoals[2].setText(tip.getPoints_numberOfGoals2()+" pts");
		pointsLastToScore[0].setText(tip.getPoints_lastToScore1()+" pts");
		pointsLastToScore[1].setText(tip.getPoints_lastToScoreX()+" pts");
		pointsLastToScore[2].setText(tip.getPoints_lastToScore2()+" pts");
	}

	
	/**
	 * A saved value of 0 means no choice and leaves the group cleared; values 1 to 3 check indices
	 * 0 to 2. clearCheck runs first so a previous selection does not linger when the saved value
	 * is 0.
	 */
	private void checkSavedTips(SmartRadioGroup radio, int saved) {
		Log.d(TAG, "checkSavedTips "+radio.getId()+" "+saved);
		radio.clearCheck();
		if (saved > 0){ 
			radio.check(saved -1);
		}
		Log.d(TAG, "checkedIndex="+radio.getCheckedViewIndex());
	}
	/**
	 * Check saved tips
	 */
	private void checkSavedTips() {

		checkSavedTips(radioFinalResult, tip.getPrognosticFinalResult());
		checkSavedTips(radioHalfTimeResult, tip.getPrognosticHalfTimeResult());
		checkSavedTips(radioFirstToScore, tip.getPrognosticFirstToScore());
		checkSavedTips(radioNumberOfGoals, tip.getPrognosticNumberOfGoals());
		checkSavedTips(radioLastToScore, tip.getPrognosticLastToScore());
	}

	/**
	 * Compute potential points
	 */

	public int computePrognosticPoints() {
		// Each row adds at most one value because of the else-if chain, and a row with nothing
		// checked adds 0. For example, "1" in the final result worth 4 plus "X" in number of goals
		// worth 2 gives 6.
		int potentialPoints = 0;
		if(rbArrayFinalResult[0].isChecked()) {
			potentialPoints += tip.getPoints_finalResult1();
		}
		else if(rbArrayFinalResult[1].isChecked()) {
			potentialPoints += tip.getPoints_finalResultX();
		}
		else if(rbArrayFinalResult[2].isChecked()) {
			potentialPoints += tip.getPoints_finalResult2();
		}
		if(rbArrayHalfTimeResult[0].isChecked()) {
			potentialPoints += tip.getPoints_halfTimeResult1();
		}
		else if(rbArrayHalfTimeResult[1].isChecked()) {
			potentialPoints += tip.getPoints_halfTimeResultX();
		}
		else if (rbArrayHalfTimeResult[2].isChecked()) {
			potentialPoints += tip.getPoints_halfTimeResult2();
		}
		if(rbArrayFirstToScore[0].isChecked()) {
			potentialPoints += tip.getPoints_firstToScore1();
		}
		else if(rbArrayFirstToScore[1].isChecked()) {
			potentialPoints += tip.getPoints_firstToScoreX();
		}
		else if (rbArrayFirstToScore[2].isChecked()) {
			potentialPoints += tip.getPoints_firstToScore2();
		}
		if(rbArrayNumberOfGoals[0].isChecked()) {
			potentialPoints += tip.getPoints_numberOfGoals1();
		}
		else if(rbArrayNumberOfGoals[1].isChecked()) {
			potentialPoints += tip.getPoints_numberOfGoalsX();
		}
		else if (rbArrayNumberOfGoals[2].isChecked()) {
			potentialPoints += tip.getPoints_numberOfGoals2();
		}
		if(rbArrayLastToScore[0].isChecked()) {
			potentialPoints += tip.getPoints_lastToScore1();
		}
		else if(rbArrayLastToScore[1].isChecked()) {
			potentialPoints += tip.getPoints_lastToScoreX();
		}
		else if (rbArrayLastToScore[2].isChecked()) {
			potentialPoints += tip.getPoints_lastToScore2();
		}
		return potentialPoints;
	}
	
	/**
	 * Compute points for a finished game
	 */
	public int computeWonPoints() {
		// Compares the stored choices with the actual outcomes, not the radios. Outcomes 1, 2 and
		// 3 map to the "1", "X" and "2" points, and a value outside 1 to 3 adds nothing even when
		// both sides match. For example, a pick of 3 against an outcome of 3 in the final result
		// adds getPoints_finalResult2().
		int wonPoints = 0;
		if(tip.getPrognosticFinalResult() == tip.getFinalResult()) {
			switch (tip.getFinalResult()) {
			case 1:
				wonPoints+= tip.getPoints_finalResult1();
				break;
			case 2:
				wonPoints+= tip.getPoints_finalResultX();
				break;
			case 3:
				wonPoints+= tip.getPoints_finalResult2();
				break;
			}
		}
		if(tip.getPrognosticHalfTimeResult() == tip.getHalfTimeResult())
			switch (tip.getHalfTimeResult()) {
			case 1:
				wonPoints+= tip.getPoints_halfTimeResult1();
				break;
			case 2:
				wonPoints+= tip.getPoints_halfTimeResultX();
				break;
			case 3:
				wonPoints+= tip.getPoints_halfTimeResult2();
				break;
			}
		if(tip.getPrognosticFirstToScore() == tip.getFirst_to_score()) {
			switch (tip.getFirst_to_score()) {
			case 1:
				wonPoints+= tip.getPoints_firstToScore1();
				break;
			case 2:
				wonPoints+= tip.getPoints_firstToScoreX();
				break;
			case 3:
				wonPoints+= tip.getPoints_firstToScore2();
				break;
			}
		}
		if(tip.getPrognosticNumberOfGoals() == tip.getNumberOfGoals()) {
			switch (tip.getNumberOfGoals()) {
			case 1:
				wonPoints+= tip.getPoints_numberOfGoals1();
				break;
			case 2:
				wonPoints+= tip.getPoints_numberOfGoalsX();
				break;
			case 3:
				wonPoints+= tip.getPoints_numberOfGoals2();
				break;
			}
		}
		if(tip.getPrognosticLastToScore() == tip.getLast_to_score()) {
			switch (tip.getLast_to_score()) {
			case 1:
				wonPoints+=tip.getPoints_lastToScore1();
				break;
			case 2:
				wonPoints+=tip.getPoints_lastToScoreX();
				break;
			case 3:
				wonPoints+=tip.getPoints_lastToScore2();
				break;
			}
		}
		return wonPoints;
	}

	/**
	 * All three options are first disabled and reset to the incorrect drawable with dark text, and
	 * then the pick is marked. A correct pick gets the correct drawable and the correct-tip
	 * colour. A wrong pick keeps the incorrect drawable with main text, and the actual outcome
	 * gets the green check. For example, pick 2 with outcome 3 checks index 1 and puts the green
	 * check on index 2. final_result must be 1 to 3 whenever it is used as an index.
	 */
	private void setRadioBackgrounds(int final_result, int prognosticResult,
			SmartRadioGroup radio,
			RadioButton[] rb, TextView[] points) {
		for (int i = 0; i < 3; i++) {
			radio.getChildAt(i).setEnabled(false);
			rb[i].setButtonDrawable(R.drawable.btn_radio_incorrect);
			points[i].setTextColor(getResources().getColor(R.color.text_dark));
		}

		if(prognosticResult > 0) {
			radio.check(prognosticResult-1);
			if(final_result == prognosticResult) {
				points[prognosticResult-1].setTextColor(getResources().getColor(R.color.correct_tip));
				rb[prognosticResult-1].setButtonDrawable(R.drawable.btn_radio_correct);
			}
			else
			{
				points[prognosticResult-1].setTextColor(getResources().getColor(R.color.text_main));
				rb[prognosticResult-1].setButtonDrawable(R.drawable.btn_radio_incorrect);
				rb[final_result-1].setButtonDrawable(R.drawable.ic_check_green_stroke);
			}
		}
		else
			rb[final_result-1].setButtonDrawable(R.drawable.ic_check_green_stroke);
	}

	/**
	 * Each row is marked against its own actual outcome from the tip.
	 */
	public void finishedGame() {
		setRadioBackgrounds(tip.getFinalResult(), tip.getPrognosticFinalResult(),
				radioFinalResult, rbArrayFinalResult, pointsFinalResult);
		setRadioBackgrounds(tip.getHalfTimeResult(), tip.getPrognosticHalfTimeResult(),
				radioHalfTimeResult, rbArrayHalfTimeResult, pointsHalfTimeResult);
		setRadioBackgrounds(tip.getFirst_to_score(), tip.getPrognosticFirstToScore(),
				radioFirstToScore, rbArrayFirstToScore, pointsFirstToScore);
		setRadioBackgrounds(tip.getNumberOfGoals(), tip.getPrognosticNumberOfGoals(),
				radioNumberOfGoals, rbArrayNumberOfGoals, pointsNumberOfGoals);
		setRadioBackgrounds(tip.getLast_to_score(), tip.getPrognosticLastToScore(),
				radioLastToScore, rbArrayLastToScore, pointsLastToScore);
	}

	public void liveGame() {
		// Only the radios are disabled; their checked state is left as it was, so the saved picks
		// stay visible but cannot be changed.
		for (int i = 0; i < 3; i++) {
			radioFinalResult.getChildAt(i).setEnabled(false);
			radioHalfTimeResult.getChildAt(i).setEnabled(false);
			radioFirstToScore.getChildAt(i).setEnabled(false);
			radioNumberOfGoals.getChildAt(i).setEnabled(false);
			radioLastToScore.getChildAt(i).setEnabled(false);
		}
	}

	/**
	 * Get checked tip value for radio groups
	 */
	private int getCheckedTipValue(SmartRadioGroup radio) {
		// This is the inverse of checkSavedTips: checked index 0 to 2 becomes 1 to 3, and no
		// selection becomes 0.
		int result = 0;
		if(radio.getCheckedView() != null) {
			result = radio.getCheckedViewIndex() + 1;
		}
		return result;
	}

	/**
	 * Save user tips
	 */
	public void saveTip(View view) {
		// The view parameter is not read; the menu passes null. The categories are checked in a
		// fixed order from the working tip, and the first missing choice shows its own toast and
		// stops the save. Only when all five values are non-zero does the save start.
		String chosenTips = "Selection: ";
		int FinalResult = tip.getPrognosticFinalResult(); 
		if ( FinalResult== 0) {
			Toast.makeText(getActivity(), R.string.select_final_result, Toast.LENGTH_SHORT).show();
		}
		else {
			chosenTips += " "+ FinalResult; 
			int HalfTimeResult = tip.getPrognosticHalfTimeResult();
			if ( HalfTimeResult== 0) {
				Toast.makeText(getActivity(), R.string.select_halfttime_result, Toast.LENGTH_SHORT).show();
			}
			else {
				chosenTips += " "+  HalfTimeResult; 
				int FirstToScore = tip.getPrognosticFirstToScore();
				if ( FirstToScore== 0) {
					Toast.makeText(getActivity(), R.string.select_first_to_score, Toast.LENGTH_SHORT).show();
				}
				else {
					chosenTips += " "+  HalfTimeResult; 
					int NumberOfGoals = tip.getPrognosticNumberOfGoals();
					if ( NumberOfGoals== 0) {
						Toast.makeText(getActivity(), R.string.select_number_of_goals, Toast.LENGTH_SHORT).show();
					}
					else {
						chosenTips += " "+ NumberOfGoals;
						int LastToScore = tip.getPrognosticLastToScore();
						if ( LastToScore== 0) {
							Toast.makeText(getActivity(), R.string.select_last_to_score, Toast.LENGTH_SHORT).show();
						}
						else {
							saveTipToDb(FinalResult, HalfTimeResult, FirstToScore, NumberOfGoals, LastToScore);
						}
					}
				}
			}
		}


	}
	private void saveTipToDb(int FinalResult, int HalfTimeResult,
			int FirstToScore, int NumberOfGoals, int LastToScore) {
		// This fragment is passed as the listener, so the outcome arrives in onTipSaved; the
		// working tip is sent together with the user's id and token.
		new SetTipTask(getActivity(), this, userInfo.getId(), tip, userInfo.getToken()).execute();
	}	

	@Override
	public void onTipSaved(Integer result) {
		// A positive result counts as success. The five choices are copied into the managed tip so
		// that isModified turns false and other readers see them. Up navigation with CLEAR_TOP and
		// SINGLE_TOP returns to the existing parent instead of stacking a new one, and it requires
		// the activity to declare a parent.
		if(result>0) {
			Tip savedTip = tipsManager.getTip(gameId);
			savedTip.setPrognosticFinalResult(tip.getPrognosticFinalResult());
			savedTip.setPrognosticHalfTimeResult(tip.getPrognosticHalfTimeResult());
			savedTip.setPrognosticFirstToScore(tip.getPrognosticFirstToScore());
			savedTip.setPrognosticNumberOfGoals(tip.getPrognosticNumberOfGoals());
			savedTip.setPrognosticLastToScore(tip.getPrognosticLastToScore());
			Toast.makeText(getActivity(), R.string.tip_saved, Toast.LENGTH_SHORT).show();					
			Intent upIntent = NavUtils.getParentActivityIntent(getActivity());
			upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			NavUtils.navigateUpTo(getActivity(), upIntent);
		}
		else {
			Toast.makeText(getActivity(), R.string.save_error, Toast.LENGTH_SHORT).show();								
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Adds the menu holding the save item that onOptionsItemSelected handles.
		inflater.inflate(R.menu.set_tip, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// The save item goes through the same validation path as any other save request.
		if (item.getItemId() == R.id.save) {
			saveTip(null);
			result = true;
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "onSaveInstanceState");
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the cache makes the next onCreateView inflate a fresh layout instead of reusing
		// one tied to the destroyed view.
		view = null;
		radioFinalResult.setOnCheckedChangeListener(null);
		Log.d(TAG, "onDestroyView");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// Every button is unchecked individually before checkSavedTips reapplies the working tip's
		// choices, so the screen reflects the tip, including unsaved edits, rather than any
		// restored view state.
		for (int i = 0; i < 3; i++) {
			rbArrayFinalResult[i].setChecked(false);
			rbArrayHalfTimeResult[i].setChecked(false);
			rbArrayFirstToScore[i].setChecked(false);
			rbArrayLastToScore[i].setChecked(false);
			rbArrayNumberOfGoals[i].setChecked(false);
		}
		checkSavedTips();
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		Log.d(TAG, "onViewStateRestored");
	}

	/**
	 * Always returns true, whatever the game's state.
	 */
	public boolean isEditable() {
		return true;
	}
	
	public boolean isModified() {
		// Compares the working tip with the managed tip field by field over the five choices; any
		// single difference returns true.
		Tip savedTip = tipsManager.getTip(gameId);
		return tip.getPrognosticFinalResult() != savedTip.getPrognosticFinalResult()
			|| tip.getPrognosticHalfTimeResult() != savedTip.getPrognosticHalfTimeResult()
			|| tip.getPrognosticFirstToScore() != savedTip.getPrognosticFirstToScore()
			|| tip.getPrognosticLastToScore() != savedTip.getPrognosticLastToScore() 
			|| tip.getPrognosticNumberOfGoals() != savedTip.getPrognosticNumberOfGoals(); 
	}
	
	/**
	 * The log tag is the simple class name.
	 */
	private final static String TAG = MatchTipFragment.class.getSimpleName();
}
