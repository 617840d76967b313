/*
 * Holds, for one game id, three int values in each of five categories: final result, half-time
 * result, first to score, last to score and number of goals. Each setter writes its three
 * arguments in order to positions 0, 1 and 2 of one array. Each getter returns that same array, so
 * a caller who changes it changes this object.
 */
package ro.obrorel.tipexpert.library.data;

public class TipStats {

	private int gameId;
	private int[] finalResult;
	private int[] halfTimeResult;
	private int[] firstToScore;
	private int[] lastToScore;
	private int[] numberOfGoals;
	
	/**
	 * The five arrays are created here with length 3 and start at zeros. The setters only
	 * overwrite elements and never replace an array, so references from the getters stay current.
	 */
	public TipStats(int gameId) {
		finalResult = new int[3];
		halfTimeResult = new int[3];
		firstToScore = new int[3];
		lastToScore = new int[3];
		numberOfGoals = new int[3];
		this.gameId = gameId;
	}
	
	public int getGameId() {
		return gameId;
	}
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
	public int[] getFinalResult() {
		return finalResult;
	}
	public void setFinalResult(int first, int second, int third) {
		finalResult[0] = first;
		finalResult[1] = second;
		finalResult[2] = third;
	}
	public int[] getHalfTimeResult() {
		return halfTimeResult;
	}
	public void setHalfTimeResult(int first, int second, int third) {
		halfTimeResult[0] = first;
		halfTimeResult[1] = second;
		halfTimeResult[2] = third;
	}
	public int[] getFirstToScore() {
		return firstToScore;
	}
	public void setFirstToScore(int first, int second, int third) {
		firstToScore[0] = first;
		firstToScore[1] = second;
		firstToScore[2] = third;
	}
	public int[] getLastToScore() {
		return lastToScore;
	}
	public void setLastToScore(int first, int second, int third) {
		lastToScore[0] = first;
		lastToScore[1] = second;
		lastToScore[2] = third;
	}
	public int[] getNumberOfGoals() {
		return numberOfGoals;
	}
	public void setNumberOfGoals(int first, int second, int third) {
		numberOfGoals[0] = first;
		numberOfGoals[1] = second;
		numberOfGoals[2] = third;
	}

}
