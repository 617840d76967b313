/*
 * Holds a user's betting totals as plain fields and derives success counts and whole-number
 * percentages from them. Each betted game counts as five bets, one per category (final result,
 * half time, number of goals, first to score, last to score). The overall percentage therefore
 * divides by bets, while each category percentage divides by betted games.
 */
package ro.obrorel.tipexpert.library.data;

public class UserStats {
	private int userId;
	private int totalPoints;
	/**
	 * Points per stage. The constructor allocates 100 zero slots, and the getter returns this same
	 * array, so writes through it change this object.
	 */
	private int[] pointsStages;
	private int bettedGamesNo;
	private int betsNo;
	private int betsFinalResultSuccessNo;
	private int betsHalfTimeResultSuccessNo;
	/**
	 * Stored and read back only; none of the percentages here use it.
	 */
	private int totalGamesNo;
	private int betsNumberOfGoalsSuccessNo;
	private int betsFirstToScoreSuccessNo;
	private int betsLastToScoreSuccessNo;
	private int totalPointsFinalResult;
	private int totalPointsHalfTimeResult;
	private int totalPointsNumberOfGoals;
	private int totalPointsFirstToScore;
	private int totalPointsLastToScore;

	public int getTotalGamesNo() {
		return totalGamesNo;
	}

	public void setTotalGamesNo(int totalGamesNo) {
		this.totalGamesNo = totalGamesNo;
	}

	/**
	 * Only userId is set here; every other counter starts at 0.
	 */
	public UserStats(int userId) {
		super();
		this.userId = userId;
		pointsStages = new int[100];
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getTotalPoints() {
		return totalPoints;
	}

	public void setTotalPoints(int totalPoints) {
		this.totalPoints = totalPoints;
	}

	public int[] getPointsStages() {
		return pointsStages;
	}

	public void setPointsStages(int[] pointsStages) {
		this.pointsStages = pointsStages;
	}

	public int getBettedGamesNo() {
		return bettedGamesNo;
	}

	public void setBettedGamesNo(int bettedGamesNo) {
		this.bettedGamesNo = bettedGamesNo;
		// Keeps betsNo at five per game, so 4 games give 20 bets. A later setBetsNo overrides
		// this, and calling this setter again overwrites that value.
		betsNo = bettedGamesNo * 5;
	}

	public int getTotalPointsFinalResult() {
		return totalPointsFinalResult;
	}

	public void setTotalPointsFinalResult(int totalPointsFinalResult) {
		this.totalPointsFinalResult = totalPointsFinalResult;
	}

	public int getTotalPointsHalfTimeResult() {
		return totalPointsHalfTimeResult;
	}

	public void setTotalPointsHalfTimeResult(int totalPointsHalfTimeResult) {
		this.totalPointsHalfTimeResult = totalPointsHalfTimeResult;
	}

	public int getTotalPointsNumberOfGoals() {
		return totalPointsNumberOfGoals;
	}

	public void setTotalPointsNumberOfGoals(int totalPointsNumberOfGoals) {
		this.totalPointsNumberOfGoals = totalPointsNumberOfGoals;
	}

	public int getTotalPointsFirstToScore() {
		return totalPointsFirstToScore;
	}

	public void setTotalPointsFirstToScore(int totalPointsFirstToScore) {
		this.totalPointsFirstToScore = totalPointsFirstToScore;
	}

	public int getTotalPointsLastToScore() {
		return totalPointsLastToScore;
	}

	public void setTotalPointsLastToScore(int totalPointsLastToScore) {
		this.totalPointsLastToScore = totalPointsLastToScore;
	}

	public int getBetsNo() {
		return betsNo;
	}

	public void setBetsNo(int betsNo) {
		// Sets the bet total directly, bypassing the five-per-game rule.
		this.betsNo = betsNo;
	}

	public int getBetsFinalResultSuccessNo() {
		return betsFinalResultSuccessNo;
	}

	public void setBetsFinalResultSuccessNo(int betsFinalResultSuccessNo) {
		this.betsFinalResultSuccessNo = betsFinalResultSuccessNo;
	}

	public int getBetsHalfTimeResultSuccessNo() {
		return betsHalfTimeResultSuccessNo;
	}

	public void setBetsHalfTimeResultSuccessNo(int betsHalfTimeResultSuccessNo) {
		this.betsHalfTimeResultSuccessNo = betsHalfTimeResultSuccessNo;
	}

	public int getBetsNumberOfGoalsSuccessNo() {
		return betsNumberOfGoalsSuccessNo;
	}

	public void setBetsNumberOfGoalsSuccessNo(int betsNumberOfGoalsSuccessNo) {
		this.betsNumberOfGoalsSuccessNo = betsNumberOfGoalsSuccessNo;
	}

	public int getBetsFirstToScoreSuccessNo() {
		return betsFirstToScoreSuccessNo;
	}

	public void setBetsFirstToScoreSuccessNo(int betsFirstToScoreSuccessNo) {
		this.betsFirstToScoreSuccessNo = betsFirstToScoreSuccessNo;
	}

	public int getBetsLastToScoreSuccessNo() {
		return betsLastToScoreSuccessNo;
	}

	public void setBetsLastToScoreSuccessNo(int betsLastToScoreSuccessNo) {
		this.betsLastToScoreSuccessNo = betsLastToScoreSuccessNo;
	}

	public int getBetsSuccessNo() {
		// Sums the five category success counters; this is the numerator for
		// getBetsSuccessPercentage.
		return betsFinalResultSuccessNo + betsFirstToScoreSuccessNo + betsHalfTimeResultSuccessNo + betsLastToScoreSuccessNo + betsNumberOfGoalsSuccessNo;
	}

	public int getBetsSuccessPercentage() {
		// Integer division truncates: 7 successes out of 20 bets give 35, and out of 30 bets give
		// 23. With no bets it returns 0 instead of dividing by zero.
		return getBetsNo() > 0 ? getBetsSuccessNo() * 100 / getBetsNo() : 0;
	}

	public int getBetsFinalResultSuccessPercentage() {
		// Divides by betted games, not bets, so 3 final-result hits over 4 games give 75. Zero
		// games give 0.
		return getBettedGamesNo() > 0 ? getBetsFinalResultSuccessNo() * 100 / getBettedGamesNo() : 0;
	}

	public int getBetsHalfTimeResultSuccessPercentage() {
		return getBettedGamesNo() > 0 ? getBetsHalfTimeResultSuccessNo() * 100 / getBettedGamesNo() : 0;
	}

	public int getBetsNumberOfGoalsSuccessPercentage() {
		return getBettedGamesNo() > 0 ? getBetsNumberOfGoalsSuccessNo() * 100 / getBettedGamesNo() : 0;
	}

	public int getBetsFirstToScoreSuccessPercentage() {
		return getBettedGamesNo() > 0 ? getBetsFirstToScoreSuccessNo() * 100 / getBettedGamesNo() : 0;
	}

	public int getBetsLastToScoreSuccessPercentage() {
		// Like the others, it multiplies by 100 before dividing, which keeps precision that
		// dividing first would lose: 1 of 3 gives 33, not 0.
		return getBettedGamesNo() > 0 ? getBetsLastToScoreSuccessNo() * 100 / getBettedGamesNo() : 0;
	}
}
