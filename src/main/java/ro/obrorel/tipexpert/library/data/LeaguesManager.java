/*
 * Caches leagues by code, with the general leaderboard kept in the same map under a fixed key. It
 * also tracks the list of private leagues. Classifications are cached per league and stage: a miss
 * asks wsHelper, in the calling thread, for the current user's view and stores the answer on the
 * league. clear empties both caches.
 */
package ro.obrorel.tipexpert.library.data;

import android.app.Application;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@Singleton
public class LeaguesManager {

    /**
     * Code reserved for the general leaderboard in the leagues map.
     */
    public static final String KEY_LEADERBOARD = "000000";
    private static final String TAG = LeaguesManager.class.getSimpleName();
    @Inject
    private Application context;
    @Inject
    private WSHelper wsHelper;
    @Inject
    private UserInfo userInfo;
    private HashMap<String, League> leagues = new HashMap<String, League>();

    private List<League> privateLeagues = null;

    public LeaguesManager() {

    }

    public League getLeaderboard() {
        return leagues.get(KEY_LEADERBOARD);
    }

    public void setLeaderboard(final League league) {
        leagues.put(KEY_LEADERBOARD, league);
    }

    /**
     * On a miss it creates and stores an empty League, so after any call isInLeague reports true
     * for that code.
     */
    public League getLeague(String code) {
        Log.d(TAG, "getLeague " + code);
        League result = leagues.get(code);
        if( result == null ) {
            result = new League(code);
            leagues.put(code, result);
        }
        return result;
    }

    public boolean isInLeague( String code ) {
        return leagues.get(code) != null;
    }

    public List<League> getPrivateLeagues() {
        return privateLeagues;
    }

    /**
     * The list must not be null. Each league is added under its code, but entries stored earlier
     * are left in the map.
     */
    public void setPrivateLeagues(List<League> privateLeagues) {
        this.privateLeagues = privateLeagues;
        for( League league: privateLeagues ) {
            leagues.put(league.getCode(), league);
        }
    }

    public void addPrivateLeague(final League league) {
        if( this.privateLeagues == null ) {
            this.privateLeagues = new LinkedList<League>();
        }
        privateLeagues.add(league);
        leagues.put(league.getCode(), league);
    }

    /**
     * A null answer from the service is not cached, so the next call for that stage asks again.
     */
    public LeagueClassification getLeagueClassification(final String code, final int stage) {
        League league = getLeague(code);
        LeagueClassification result = league.getClassification(stage);
        if (result == null) {
            result = wsHelper.getLeagueClassification(userInfo.getId(), code, stage);
            league.setClassification(stage, result);
        }
        return result;
    }

    public void clear() {
        leagues.clear();
        privateLeagues = null;
    }
}
