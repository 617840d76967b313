/*
 * Binds a list of Tip objects to the rows of a ListView. For each position it inflates tips_row
 * and fills in team names and images, score, predicted outcomes, stage, points and date. RoboGuice
 * injects the dependencies in the constructor, so they are ready before the list asks for its
 * first view. In getView, a finalscore_team1 of zero or more marks a match as played, and that
 * test chooses between the actual score and "vs", earned and potential points, and colored or
 * neutral result icons. The showDetails flag chooses between the prediction block and the buy_pro
 * text.
 */
package ro.obrorel.tipexpert.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.koushikdutta.ion.Ion;

import java.util.List;

import ro.obrorel.tipexpert.library.data.DataManager;
import ro.obrorel.tipexpert.library.data.DateUtil;
import ro.obrorel.tipexpert.library.data.Tip;
import ro.obrorel.tipexpert.library.data.WSHelper;

import roboguice.RoboGuice;

public class TipsAdapter extends BaseAdapter {

	/**
	 * Filled by RoboGuice in the constructor and used for team and stage names.
	 */
	@Inject
	private DataManager dataManager;

	@Inject
	private LayoutInflater inflater;
	
	@Inject
	private DateUtil dateUtil;
	
	/**
	 * Gives the image address for a team id, which Ion then loads into the row's team images.
	 */
	@Inject
	private WSHelper wsHelper;
	
	/**
	 * Held by reference rather than copied, so changes the caller makes to this list appear after
	 * notifyDataSetChanged.
	 */
	private List<Tip> tips;
	
	/**
	 * When true, rows that show a prediction display the prediction block; when false, they
	 * display the buy_pro text instead.
	 */
	private boolean showDetails;
		
	public TipsAdapter(Context ctx, List<Tip> objects, boolean showDetails) {
		// Fills only the @Inject fields and skips view injection. This must run before the first
		// getView, because getView uses every injected field.
		RoboGuice.getInjector(ctx).injectMembersWithoutViews(this);
		this.tips=objects;
		this.showDetails=showDetails;
	}
	@Override
	public int getCount() {
		return tips.size();
	}

	@Override
	public Tip getItem(int position) {
		return tips.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot and not the tip when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, so each branch below must set every text,
		// visibility and icon it touches, or values from the tip shown earlier would stay.
		if(convertView==null) {
			convertView=inflater.inflate(R.layout.tips_row, parent, false);
		}
		final Tip tip=getItem(position);
		
		TextView team1Name=(TextView)convertView.findViewById(R.id.team1_name);
		TextView team2Name=(TextView)convertView.findViewById(R.id.team2_name);
		team1Name.setText(dataManager.getTeamName(tip.getTeam1Id()));
		team2Name.setText(dataManager.getTeamName(tip.getTeam2Id()));
		
		ImageView team1Image=(ImageView)convertView.findViewById(R.id.team1_image);
		ImageView team2Image=(ImageView)convertView.findViewById(R.id.team2_image);
		Ion.with(team1Image).load(wsHelper.getTeamImage(tip.getTeam1Id()));
		Ion.with(team2Image).load(wsHelper.getTeamImage(tip.getTeam2Id()));
		
		TextView scoreFinal=(TextView)convertView.findViewById(R.id.score_final);
		TextView scoreHalf=(TextView)convertView.findViewById(R.id.score_half);
		TextView scoreVs=(TextView)convertView.findViewById(R.id.score_vs);
		View score=convertView.findViewById(R.id.score);

		// A final score of 0 or more means the match has been played, and a negative one shows
		// "vs" instead. Example: final 2 and 1 with half 1 and 0 shows "2 - 1" and "1-0".
		if(tip.getFinalscore_team1()>=0) {
			score.setVisibility(View.VISIBLE);
			scoreVs.setVisibility(View.GONE);
			scoreFinal.setText(""+tip.getFinalscore_team1()+" - "+tip.getFinalscore_team2());
			scoreHalf.setText(""+tip.getHalfscore_team1()+"-"+tip.getHalfscore_team2());
		} else {
			score.setVisibility(View.GONE);
			scoreVs.setVisibility(View.VISIBLE);
		}
		
		TextView tipFinal=(TextView)convertView.findViewById(R.id.tip_final);
		TextView tipHalf=(TextView)convertView.findViewById(R.id.tip_half);
		TextView tipFirst=(TextView)convertView.findViewById(R.id.tip_first_score);
		TextView tipGoals=(TextView)convertView.findViewById(R.id.tip_goals);
		TextView tipLast=(TextView)convertView.findViewById(R.id.tip_last_score);
		
		// Each prediction is a small code that the converters below turn into text; any code other
		// than 1, 2 or 3 shows "-".
		tipFinal.setText(convertTo1x2(tip.getPrognosticFinalResult()));
		tipHalf.setText(convertTo1x2(tip.getPrognosticHalfTimeResult()));
		tipFirst.setText(convertFirstToScore(tip));
		tipGoals.setText(convertToGoals(tip.getPrognosticNumberOfGoals()));
		tipLast.setText(convertLastToScore(tip));
		
		View viewTips=convertView.findViewById(R.id.view_tips);
		View viewSeparationTips=convertView.findViewById(R.id.view_separation_tips);
		TextView txtPro=(TextView)convertView.findViewById(R.id.buy_pro);
		
		TextView stage=(TextView)convertView.findViewById(R.id.stage);
		stage.setText(dataManager.getStageName(tip.getGroup()));
		
		TextView points=(TextView)convertView.findViewById(R.id.points);
		TextView warning=(TextView)convertView.findViewById(R.id.warning);
		
		// For a played match, the points string is formatted with the points the tip earned.
		if(tip.getFinalscore_team1()>=0) {
			points.setText(inflater.getContext().getString(R.string.points,tip.getPoints()));
			warning.setVisibility(View.GONE);
			points.setVisibility(View.VISIBLE);
			if(showDetails) {
				viewTips.setVisibility(View.VISIBLE);
				txtPro.setVisibility(View.GONE);
			} else {
				viewTips.setVisibility(View.GONE);
				txtPro.setVisibility(View.VISIBLE);
			}
			viewSeparationTips.setVisibility(View.VISIBLE);
		} else {
			// For an unplayed match, the potential_points string is used. A final-result
			// prediction greater than 0 counts as a tip made. Without one, only the warning shows,
			// and the points, prediction block, buy_pro text and separator are all hidden.
			points.setText(inflater.getContext().getString(R.string.potential_points,tip.getPoints()));
			if(tip.getPrognosticFinalResult()>0) {
				warning.setVisibility(View.GONE);
				points.setVisibility(View.VISIBLE);
				if(showDetails) {
					viewTips.setVisibility(View.VISIBLE);
					txtPro.setVisibility(View.GONE);
				} else {
					viewTips.setVisibility(View.GONE);
					txtPro.setVisibility(View.VISIBLE);
				}
				viewSeparationTips.setVisibility(View.VISIBLE);
			} else {
				warning.setVisibility(View.VISIBLE);
				points.setVisibility(View.GONE);
				viewTips.setVisibility(View.GONE);
				txtPro.setVisibility(View.GONE);
				viewSeparationTips.setVisibility(View.GONE);
			}
		}
		
		TextView date=(TextView)convertView.findViewById(R.id.date);
		date.setText(dateUtil.formatDate(tip.getDate()));
		
		// For a played match, each of the five predictions gets a green icon if it equals the
		// actual outcome and a red one otherwise. A prediction of 0 or less gets the neutral icon.
		// Example: predicted final result 1 with actual 1 gives green.
		if(tip.getFinalscore_team1()>=0) {
			if(tip.getPrognosticFinalResult()>0) {
				ImageView img=(ImageView)convertView.findViewById(R.id.icon_final_results);
				if(tip.getPrognosticFinalResult()==tip.getFinalResult()) {
					img.setImageResource(R.drawable.ic_final_results_green);
				} else {
					img.setImageResource(R.drawable.ic_final_results_red);
				}
			} else {
				setImageResource(convertView,R.id.icon_final_results,R.drawable.ic_final_results);
			}
			
			if(tip.getPrognosticHalfTimeResult()>0) {
				ImageView img=(ImageView)convertView.findViewById(R.id.icon_halftime_results);
				if(tip.getPrognosticHalfTimeResult()==tip.getHalfTimeResult()) {
					img.setImageResource(R.drawable.ic_halftime_results_green);
				} else {
					img.setImageResource(R.drawable.ic_halftime_results_red);
				}
			} else {
				setImageResource(convertView,R.id.icon_halftime_results,R.drawable.ic_halftime_results);
			}
			
			if(tip.getPrognosticFirstToScore()>0) {
				ImageView img=(ImageView)convertView.findViewById(R.id.icon_first2score_results);
				if(tip.getPrognosticFirstToScore()==tip.getFirst_to_score()) {
					img.setImageResource(R.drawable.ic_first2score_green);
				} else {
					img.setImageResource(R.drawable.ic_first2score_red);
				}
			} else {
				setImageResource(convertView,R.id.icon_first2score_results,R.drawable.ic_first2score);
			}
			
			if(tip.getPrognosticNumberOfGoals()>0) {
				ImageView img=(ImageView)convertView.findViewById(R.id.icon_nrofgoals_results);
				if(tip.getPrognosticNumberOfGoals()==tip.getNumberOfGoals()) {
					img.setImageResource(R.drawable.ic_nr_of_goals_green);
				} else {
					img.setImageResource(R.drawable.ic_nr_of_goals_red);
				}
			} else {
				setImageResource(convertView,R.id.icon_nrofgoals_results,R.drawable.ic_nr_of_goals);
			}
			
			if(tip.getPrognosticLastToScore()>0) {
				ImageView img=(ImageView)convertView.findViewById(R.id.icon_last2score_results);
				if(tip.getPrognosticLastToScore()==tip.getLast_to_score()) {
					img.setImageResource(R.drawable.ic_last2score_green);
				} else {
					img.setImageResource(R.drawable.ic_last2score_red);
				}
			} else {
				setImageResource(convertView,R.id.icon_last2score_results,R.drawable.ic_last2score);
			}
		} else {
			// For an unplayed match, all five icons are reset to neutral, which also clears colors
			// left on a recycled row.
			setImageResource(convertView, R.id.icon_final_results, R.drawable.ic_final_results);
			setImageResource(convertView, R.id.icon_halftime_results, R.drawable.ic_halftime_results);
			setImageResource(convertView, R.id.icon_first2score_results, R.drawable.ic_first2score);
			setImageResource(convertView, R.id.icon_last2score_results, R.drawable.ic_last2score);
			setImageResource(convertView, R.id.icon_nrofgoals_results, R.drawable.ic_nr_of_goals);
		}
		
		return convertView;
	}
	
	/**
	 * Looks the image up inside the given row, so only that row's icon changes.
	 */
	private void setImageResource(View view,int imageId,int resourceId) {
		ImageView imageView=(ImageView)view.findViewById(imageId);
		imageView.setImageResource(resourceId);
	}
	
	private String convertTo1x2(int tip) {
		// Maps 1, 2 and 3 to "1", "X" and "2"; for example, a half-time prediction of 3 shows "2".
		return tip==1?"1":tip==2?"X":tip==3?"2":"-";
	}
	
	private String convertToGoals(int tip) {
		// Maps goal-count codes 1, 2 and 3 to the ranges "0-1", "2-3" and "4+".
		return tip==1?"0-1":tip==2?"2-3":tip==3?"4+":"-";
	}
	
	private String convertFirstToScore(Tip tip) {
		// Code 1 names the first team, code 3 the second team, code 2 shows "None", and any other
		// code shows "-".
		return tip.getPrognosticFirstToScore()==1?dataManager.getTeamName(tip.getTeam1Id()):
			tip.getPrognosticFirstToScore()==2?"None":
				tip.getPrognosticFirstToScore()==3?dataManager.getTeamName(tip.getTeam2Id()):"-";
	}
	
	private String convertLastToScore(Tip tip) {
		// Uses the same mapping as convertFirstToScore, applied to the last-to-score prediction.
		return tip.getPrognosticLastToScore()==1?dataManager.getTeamName(tip.getTeam1Id()):
			tip.getPrognosticLastToScore()==2?"None":
				tip.getPrognosticLastToScore()==3?dataManager.getTeamName(tip.getTeam2Id()):"-";
	}
}
