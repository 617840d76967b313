/*
 * Holds one game's teams, date, half-time and final scores, first and last to score codes and
 * group, with five predicted codes and the points each possible prediction is worth. Outcomes are
 * coded 1, 2 or 3. getFinalResult, getHalfTimeResult and getNumberOfGoals derive them from the
 * scores, while first and last to score are stored as given. getPoints compares each prediction
 * with these codes and sums the points of the matching categories, reading them through five
 * private selectors. printDate formats the date, and clone copies every field into a new Tip.
 */
package ro.obrorel.tipexpert.library.data;

import java.util.Calendar;
import java.util.Date;

public class Tip implements Cloneable {

	private int gameId;
	private int team1Id;
	private int team2Id;
	private Date date;
	private int halfscore_team1;
	private int halfscore_team2;
	private int finalscore_team1;
	private int finalscore_team2;
	private int first_to_score; // 1 - first team1, 2- none, 3 - first team2
	private int last_to_score; // 1 - last team1, 2- none, 3 - last team2
	private int group;
	
	// tip data
	private int prognosticFinalResult;
	/**
	 * With prognosticFinalResult these are the predicted codes that getPoints compares against the
	 * actual outcome. Result predictions use the getFinalResult coding, first and last to score
	 * use the codes noted above, and goals use the getNumberOfGoals bands.
	 */
	private int prognosticHalfTimeResult;
	private int prognosticFirstToScore;
	private int prognosticNumberOfGoals;
	private int prognosticLastToScore;
	
	/**
	 * Three point values per category: suffix 1 applies to code 1, X to code 2, and 2 to code 3,
	 * as the getPointsFor selectors map them.
	 */
	private int points_finalResult1;
	private int points_finalResultX;
	private int points_finalResult2;
	private int points_halfTimeResult1;
	private int points_halfTimeResultX;
	private int points_halfTimeResult2;
	private int points_firstToScore1;
	private int points_firstToScoreX;
	private int points_firstToScore2;
	private int points_numberOfGoals1;
	private int points_numberOfGoalsX;
	private int points_numberOfGoals2;
	private int points_lastToScore1;
	private int points_lastToScoreX;
	private int points_lastToScore2;
	
	/**
	 * Sets match data and predictions only; every points field stays 0 until setTipPoints is
	 * called.
	 */
	public Tip(int gameId, int team1Id, int team2Id, Date date, int halfscore_team1,
			int halfscore_team2, int finalscore_team1, int finalscore_team2,
			int first_to_score, int last_to_score,
			int group, int prognosticFinalResult,
			int prognosticHalfTimeResult, int prognosticFirstToScore,
			int prognosticNumberOfGoals, int prognosticLastToScore) {
		super();
		this.gameId = gameId;
		this.team1Id = team1Id;
		this.team2Id = team2Id;
		this.date = date;
		this.halfscore_team1 = halfscore_team1;
		this.halfscore_team2 = halfscore_team2;
		this.finalscore_team1 = finalscore_team1;
		this.finalscore_team2 = finalscore_team2;
		this.first_to_score = first_to_score;
		this.last_to_score = last_to_score;
		this.group = group;
		this.prognosticFinalResult = prognosticFinalResult;
		this.prognosticHalfTimeResult = prognosticHalfTimeResult;
		this.prognosticFirstToScore = prognosticFirstToScore;
		this.prognosticNumberOfGoals = prognosticNumberOfGoals;
		this.prognosticLastToScore = prognosticLastToScore;
	}
	
	/**
	 * Takes the fifteen point values category by category, each in the order 1, X, 2; clone passes
	 * them back in this same order.
	 */
	public void setTipPoints(
			int points_finalResult1, int points_finalResultX, int points_finalResult2,
			int points_halfTimeResult1, int points_halfTimeResultX, int points_halfTimeResult2, 
			int points_firstToScore1, int points_firstToScoreX, int points_firstToScore2, 
			int points_numberOfGoals1, int points_numberOfGoalsX, int points_numberOfGoals2, 
			int points_lastToScore1, int points_lastToScoreX, int points_lastToScore2) {
		this.points_finalResult1 = points_finalResult1;
		this.points_finalResultX = points_finalResultX;
		this.points_finalResult2 = points_finalResult2;
		this.points_halfTimeResult1 = points_halfTimeResult1;
		this.points_halfTimeResultX = points_halfTimeResultX;
		this.points_halfTimeResult2 = points_halfTimeResult2;
		this.points_firstToScore1 = points_firstToScore1;
		this.points_firstToScoreX = points_firstToScoreX;
		this.points_firstToScore2 = points_firstToScore2;
		this.points_numberOfGoals1 = points_numberOfGoals1;
		this.points_numberOfGoalsX = points_numberOfGoalsX;
		this.points_numberOfGoals2 = points_numberOfGoals2;
		this.points_lastToScore1 = points_lastToScore1;
		this.points_lastToScoreX = points_lastToScoreX;
		this.points_lastToScore2 = points_lastToScore2;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getTeam1Id() {
		return team1Id;
	}

	public void setTeam1Id(int team1Id) {
		this.team1Id = team1Id;
	}

	public int getTeam2Id() {
		return team2Id;
	}

	public void setTeam2Id(int team2Id) {
		this.team2Id = team2Id;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getHalfscore_team1() {
		return halfscore_team1;
	}

	public void setHalfscore_team1(int halfscore_team1) {
		this.halfscore_team1 = halfscore_team1;
	}

	public int getHalfscore_team2() {
		return halfscore_team2;
	}

	public void setHalfscore_team2(int halfscore_team2) {
		this.halfscore_team2 = halfscore_team2;
	}

	public int getFinalscore_team1() {
		return finalscore_team1;
	}

	public void setFinalscore_team1(int finalscore_team1) {
		this.finalscore_team1 = finalscore_team1;
	}

	public int getFinalscore_team2() {
		return finalscore_team2;
	}

	public void setFinalscore_team2(int finalscore_team2) {
		this.finalscore_team2 = finalscore_team2;
	}

	public int getFirst_to_score() {
		return first_to_score;
	}

	public void setFirst_to_score(int first_to_score) {
		this.first_to_score = first_to_score;
	}

	public int getLast_to_score() {
		return last_to_score;
	}

	public void setLast_to_score(int last_to_score) {
		this.last_to_score = last_to_score;
	}

	public int getGroup() {
		return group;
	}
	
	/**
	 * The date must be set, because Calendar.setTime needs a Date. Fields are read in the default
	 * time zone. For example, a date on Friday 14 June starts with "Friday, 14.6", and 8:05 in the
	 * evening ends it with "20:05".
	 */
	public String printDate()
	{
		Calendar c = Calendar.getInstance(); 
		c.setTime(date); 
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		// Calendar.MONTH is zero-based
		String value = getDayName(dayOfWeek) + ", " + c.get(Calendar.DAY_OF_MONTH) + "." + (c.get(Calendar.MONTH) + 1);
		// The hour has no leading zero while minutes always take two digits, so 9:05 in the
		// morning prints as "9:05".
		return value + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", c.get(Calendar.MINUTE));
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, to an English
	 * name; any other number returns the empty string.
	 */
	private String getDayName(int no)
	{
		String name = "";
		switch (no) {
		
		case 1:
			name = "Sunday"; 
			break;
		case 2:
			name = "Monday"; 
			break;
		case 3:
			name = "Tuesday"; 
			break;
		case 4: 
			name = "Wednesday"; 
			break;
		case 5:
			name = "Thursday"; 
			break;
		case 6:
			name = "Friday"; 
			break;
		case 7:
			name = "Saturday"; 
			break;

		}
		return name;
	}
	
	
	public void setGroup(int group) {
		this.group = group;
	}

	public int getPrognosticFinalResult() {
		return prognosticFinalResult;
	}

	public void setPrognosticFinalResult(int prognosticFinalResult) {
		this.prognosticFinalResult = prognosticFinalResult;
	}

	public int getPrognosticHalfTimeResult() {
		return prognosticHalfTimeResult;
	}

	public void setPrognosticHalfTimeResult(int prognosticHalfTimeResult) {
		this.prognosticHalfTimeResult = prognosticHalfTimeResult;
	}

	public int getPrognosticFirstToScore() {
		return prognosticFirstToScore;
	}

	public void setPrognosticFirstToScore(int prognosticFirstToScore) {
		this.prognosticFirstToScore = prognosticFirstToScore;
	}

	public int getPrognosticNumberOfGoals() {
		return prognosticNumberOfGoals;
	}

	public void setPrognosticNumberOfGoals(int prognosticNumberOfGoals) {
		this.prognosticNumberOfGoals = prognosticNumberOfGoals;
	}

	public int getPrognosticLastToScore() {
		return prognosticLastToScore;
	}

	public void setPrognosticLastToScore(int prognosticLastToScore) {
		this.prognosticLastToScore = prognosticLastToScore;
	}

	public int getPoints_finalResult1() {
		return points_finalResult1;
	}

	public void setPoints_finalResult1(int points_finalResult1) {
		this.points_finalResult1 = points_finalResult1;
	}

	public int getPoints_finalResultX() {
		return points_finalResultX;
	}

	public void setPoints_finalResultX(int points_finalResultX) {
		this.points_finalResultX = points_finalResultX;
	}

	public int getPoints_finalResult2() {
		return points_finalResult2;
	}

	public void setPoints_finalResult2(int points_finalResult2) {
		this.points_finalResult2 = points_finalResult2;
	}

	public int getPoints_halfTimeResult1() {
		return points_halfTimeResult1;
	}

	public void setPoints_halfTimeResult1(int points_halfTimeResult1) {
		this.points_halfTimeResult1 = points_halfTimeResult1;
	}

	public int getPoints_halfTimeResultX() {
		return points_halfTimeResultX;
	}

	public void setPoints_halfTimeResultX(int points_halfTimeResultX) {
		this.points_halfTimeResultX = points_halfTimeResultX;
	}

	public int getPoints_halfTimeResult2() {
		return points_halfTimeResult2;
	}

	public void setPoints_halfTimeResult2(int points_halfTimeResult2) {
		this.points_halfTimeResult2 = points_halfTimeResult2;
	}

	public int getPoints_firstToScore1() {
		return points_firstToScore1;
	}

	public void setPoints_firstToScore1(int points_firstToScore1) {
		this.points_firstToScore1 = points_firstToScore1;
	}

	public int getPoints_firstToScoreX() {
		return points_firstToScoreX;
	}

	public void setPoints_firstToScoreX(int points_firstToScoreX) {
		this.points_firstToScoreX = points_firstToScoreX;
	}

	public int getPoints_firstToScore2() {
		return points_firstToScore2;
	}

	public void setPoints_firstToScore2(int points_firstToScore2) {
		this.points_firstToScore2 = points_firstToScore2;
	}

	public int getPoints_numberOfGoals1() {
		return points_numberOfGoals1;
	}

	public void setPoints_numberOfGoals1(int points_numberOfGoals1) {
		this.points_numberOfGoals1 = points_numberOfGoals1;
	}

	public int getPoints_numberOfGoalsX() {
		return points_numberOfGoalsX;
	}

	public void setPoints_numberOfGoalsX(int points_numberOfGoalsX) {
		this.points_numberOfGoalsX = points_numberOfGoalsX;
	}

	public int getPoints_numberOfGoals2() {
		return points_numberOfGoals2;
	}

	public void setPoints_numberOfGoals2(int points_numberOfGoals2) {
		this.points_numberOfGoals2 = points_numberOfGoals2;
	}

	public int getPoints_lastToScore1() {
		return points_lastToScore1;
	}

	public void setPoints_lastToScore1(int points_lastToScore1) {
		this.points_lastToScore1 = points_lastToScore1;
	}

	public int getPoints_lastToScoreX() {
		return points_lastToScoreX;
	}

	public void setPoints_lastToScoreX(int points_lastToScoreX) {
		this.points_lastToScoreX = points_lastToScoreX;
	}

	public int getPoints_lastToScore2() {
		return points_lastToScore2;
	}

	public void setPoints_lastToScore2(int points_lastToScore2) {
		this.points_lastToScore2 = points_lastToScore2;
	}

	/**
	 * Returns 1 when team1 scored more, 3 when team2 scored more and 2 on a draw; for example 2-1
	 * gives 1 and 0-0 gives 2.
	 */
	public int getFinalResult()
	{
		int result;
		if(finalscore_team1 > finalscore_team2)
			result = 1;
		else if(finalscore_team1 < finalscore_team2)
			result = 3;
		else
			result = 2; // egal
		
		return result;
	}
	
	/**
	 * Same coding as getFinalResult applied to the half-time scores; a 0-1 half time gives 3.
	 */
	public int getHalfTimeResult()
	{
		int result;
		if(halfscore_team1 > halfscore_team2)
			result = 1;
		else if(halfscore_team1 < halfscore_team2)
			result = 3;
		else
			result = 2; // egal
		
		return result;
	}
	
	/**
	 * Bands the final goal total: below 2 gives 1, 2 or 3 gives 2, and 4 or more gives 3. A 2-1
	 * final sums to 3 and yields 2, while 2-2 sums to 4 and yields 3.
	 */
	public int getNumberOfGoals()
	{
		int result;
		int goals = finalscore_team1 + finalscore_team2;
		if(goals < 2) {
			result = 1;
		}
		else if(goals < 4) {
			result = 2;
		}
		else {
			 result = 3;
		}
		
		return result;
	}
	
	@Override
	public Tip clone() {
		Tip tip = new Tip(gameId, team1Id, team2Id, date, halfscore_team1, 
				halfscore_team2, finalscore_team1, finalscore_team2,
				first_to_score, last_to_score, group, 
				prognosticFinalResult, prognosticHalfTimeResult, 
				prognosticFirstToScore, prognosticNumberOfGoals, prognosticLastToScore);
		tip.setTipPoints(points_finalResult1, points_finalResultX, points_finalResult2, 
		points_halfTimeResult1, points_halfTimeResultX, points_halfTimeResult2, 
		points_firstToScore1, points_firstToScoreX, points_firstToScore2, 
		points_numberOfGoals1, points_numberOfGoalsX, points_numberOfGoals2, 
		points_lastToScore1, points_lastToScoreX, points_lastToScore2);
		return tip;
	}

	/**
	 * Maps a final-result code to its points: 1 to points_finalResult1, 2 to points_finalResultX,
	 * 3 to points_finalResult2, and any other code to 0. The four selectors below use the same
	 * mapping for their own categories.
	 */
	private int getPointsForFinalResult(int tip) {
		return (tip == 1) ? getPoints_finalResult1() : (tip==2) ? getPoints_finalResultX() : (tip==3) ? getPoints_finalResult2() : 0;
	}
	
	private int getPointsForHalfTimeResult(int tip) {
		return (tip == 1) ? getPoints_halfTimeResult1() : (tip==2) ? getPoints_halfTimeResultX() : (tip==3) ? getPoints_halfTimeResult2() : 0;
	}
	
	private int getPointsForFirstToScore(int tip) {
		return (tip == 1) ? getPoints_firstToScore1() : (tip==2) ? getPoints_firstToScoreX() : (tip==3) ? getPoints_firstToScore2() : 0;
	}
	
	private int getPointsForNumberOfGoals(int tip) {
		return (tip == 1) ? getPoints_numberOfGoals1() : (tip==2) ? getPoints_numberOfGoalsX() : (tip==3) ? getPoints_numberOfGoals2() : 0;
	}
	
	private int getPointsForLastToScore(int tip) {
		return (tip == 1) ? getPoints_lastToScore1() : (tip==2) ? getPoints_lastToScoreX() : (tip==3) ? getPoints_lastToScore2() : 0;
	}
	
	/**
	 * Sums points over the five categories, either counting only correct predictions or counting
	 * all of them, depending on the sign of finalscore_team1.
	 */
	public int getPoints() {
		int points = 0;
		
		// A non-negative team1 final score selects comparison mode. For example, with a 2-1 final
		// and predicted final 1 and goals 2, the final matches code 1 and the total 3 falls in
		// band 2. So points_finalResult1 plus points_numberOfGoals2 are added, and the other
		// categories add only if they also match.
		if(finalscore_team1 >= 0) {
			if(prognosticFinalResult == getFinalResult())
				points += getPointsForFinalResult(prognosticFinalResult);
			if(prognosticHalfTimeResult == getHalfTimeResult())
				points += getPointsForHalfTimeResult(prognosticHalfTimeResult);
			// First and last to score are compared with the stored codes, not derived from the
			// scores.
			if(prognosticFirstToScore == getFirst_to_score())
				points += getPointsForFirstToScore(prognosticFirstToScore);
			if(prognosticNumberOfGoals == getNumberOfGoals())
				points += getPointsForNumberOfGoals(prognosticNumberOfGoals);
			if(prognosticLastToScore == getLast_to_score())
				points += getPointsForLastToScore(prognosticLastToScore);
		}
		else {
			// With a negative team1 final score no comparison is made: each prediction adds the
			// points it would earn if correct, and a code outside 1 to 3 adds 0.
			points += getPointsForFinalResult(prognosticFinalResult);
			points += getPointsForHalfTimeResult(prognosticHalfTimeResult);			
			points += getPointsForFirstToScore(prognosticFirstToScore);			
			points += getPointsForNumberOfGoals(prognosticNumberOfGoals);			
			points += getPointsForLastToScore(prognosticLastToScore);			
		}
		return points;
	}
}
