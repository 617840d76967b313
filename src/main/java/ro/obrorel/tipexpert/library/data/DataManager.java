/*
 * Keeps the app's reference data, parsed from a local data.json file: teams, leaderboard stages
 * and stages, plus the file's version. Injection calls init, which parses whatever file is already
 * stored. downloadData only rewrites the file with bytes from wsHelper, so loadLocalData must run
 * again afterwards to refresh the maps, as LoadDataTask does. The name lookups read the maps and
 * return "N/A" for unknown ids.
 */
package ro.obrorel.tipexpert.library.data;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Singleton
public class DataManager {

    private static final String TAG = DataManager.class.getSimpleName();
    private Map<Integer, Team> teamsMap;
    private Map<Integer, LeaderboardStage> leaderboardsMap;
    private List<LeaderboardStage> leaderboards;
    private Map<Integer, Stage> stageMap;
    @Inject
    private WSHelper wsHelper;

    @Inject
    private Context context;

    /**
     * As an injected method it runs after field injection, so context is already set when the file
     * is read.
     */
    @Inject
    public void init() {
        Log.d(TAG, "init");
        this.loadLocalData();
    }

    /**
     * Version from the last successful parse, 0 after a failure; LoadDataTask compares it with the
     * server's version to decide whether to download.
     */
    int version = 0;


    public boolean loadLocalData() {
        boolean result = false;
        try {
            FileInputStream inputStream = context.openFileInput("data.json");
            int length = inputStream.available();
            byte[] bytes = new byte[length];
            inputStream.read(bytes);
            inputStream.close();
            String json = new String(bytes, "UTF-8");
            JSONObject jsonObject = new JSONObject(json);
            // The file must be a JSON object with an int "version" and arrays "teams",
            // "leaderboards" and "stages"; a missing key throws and the method returns false.
            version = jsonObject.getInt("version");
            JSONArray teamsArray = jsonObject.getJSONArray("teams");

            teamsMap = new HashMap<Integer, Team>();
            for (int i = 0; i < teamsArray.length(); i++) {
                JSONObject teamObj = teamsArray.getJSONObject(i);
                Team newTeam = new Team(teamObj);
                // With duplicate ids the later team replaces the earlier one in the map.
                teamsMap.put(newTeam.getId(), newTeam);
            }
            JSONArray leaderboardArray = jsonObject.getJSONArray("leaderboards");
            leaderboardsMap = new HashMap<Integer, LeaderboardStage>();
            leaderboards = new LinkedList<LeaderboardStage>();
            for (int i = 0; i < leaderboardArray.length(); i++) {
                JSONObject lbdObject = leaderboardArray.getJSONObject(i);
                LeaderboardStage lbd = new LeaderboardStage(lbdObject);
                leaderboardsMap.put(lbd.getId(), lbd);
                // The list keeps file order and every entry, while the map keeps only the last
                // stage per id.
                leaderboards.add(lbd);
            }
            JSONArray stageArray = jsonObject.getJSONArray("stages");
            stageMap  = new HashMap<>();
            for (int i = 0; i < stageArray.length(); i++) {
                JSONObject stageObject = stageArray.getJSONObject(i);
                Stage stage = new Stage(stageObject);
                stageMap.put(stage.getId(), stage);
            }
            inputStream.close();
            result = true;

        } catch (Exception e) {
            // Resetting to 0 makes the next version check ask for a download; maps already rebuilt
            // before the failing step keep their new contents.
            version = 0;
            e.printStackTrace();
        }


        return result;

    }

    /**
     * Returns true only when bytes arrived and were written; the maps still hold the old data
     * until the next loadLocalData.
     */
    public boolean downloadData() {
        Log.d(TAG, "donwloadData");
        boolean result = false;
        try {
            byte[] bytes = wsHelper.getData();
            // Opening the file empties it, so a failed download (no bytes) leaves it as it was.
            if (bytes != null) {
                try (FileOutputStream stream = context.openFileOutput("data.json", Context.MODE_PRIVATE)) {
                    stream.write(bytes);
                }
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getVersion() {
        return version;
    }

    /**
     * These lookups need a parse that got at least as far as the relevant map, since each map is
     * null before that.
     */
    public String getTeamName(int id) {
        Team result = teamsMap.get(id);
        return result == null ? "N/A" : result.getName();
    }

    public String getLeaderboardStageName(int id) {
        LeaderboardStage result = leaderboardsMap.get(id);
        return result == null ? "N/A" : result.getName();
    }

    public List<LeaderboardStage> getLeaderboards() {
        return leaderboards;
    }

    public String getStageName(int id) {
        Stage result = stageMap.get(id);
        return result == null ? "N/A" : result.getName();
    }

}
