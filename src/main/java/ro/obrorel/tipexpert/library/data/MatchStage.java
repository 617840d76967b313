/*
 * Adds nothing to Name; the JSONObject goes straight to its constructor.
 */
package ro.obrorel.tipexpert.library.data;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchStage extends Name {

	public MatchStage(JSONObject jsonObject) throws JSONException {
		super(jsonObject);
	}

}
