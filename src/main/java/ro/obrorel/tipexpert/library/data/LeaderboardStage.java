/*
 * Leaderboard stage built from a JSON object entirely by its superclass constructor.
 */
package ro.obrorel.tipexpert.library.data;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardStage extends Name {

    public LeaderboardStage(JSONObject json) throws JSONException {
        super(json);
    }
}
