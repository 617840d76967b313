package ro.obrorel.tipexpert.library.data;

import java.util.HashMap;

/**
 * A private league, or the global leaderboard under LeaguesManager.KEY_LEADERBOARD, with its
 * classifications cached per stage.
 */
public class League {
	private String name;
	private String code;
	private String pin;
	private int usersCount;
	private HashMap<Integer, LeagueClassification> classifications = new HashMap<Integer, LeagueClassification>();

	/**
	 * The code given here stays until setCode gives another one.
	 */
	public League(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public int getUsersCount() {
		return usersCount;
	}

	public void setUsersCount(int usersCount) {
		this.usersCount = usersCount;
	}

	public boolean isLeaderboard() {
		return LeaguesManager.KEY_LEADERBOARD.equals(code);
	}

	/**
	 * Null when the stage was not loaded yet.
	 */
	public LeagueClassification getClassification(int stage) {
		return classifications.get(stage);
	}

	public void setClassification(int stage, LeagueClassification classification) {
		classifications.put(stage, classification);
	}
}
