package ro.obrorel.tipexpert.library.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Something from data.json known by an id and a name: a team, stage or leaderboard stage.
 */
public class Name {
	private int id;
	private String name;

	/**
	 * Throws when "id" or "name" is missing.
	 */
	public Name(JSONObject jsonObject) throws JSONException {
		id = jsonObject.getInt("id");
		name = jsonObject.getString("name");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
