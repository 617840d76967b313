/*
 * Pairs the status of a private-league join (success, invalid code or invalid PIN) with the
 * league; both are fixed when it is built.
 */
package ro.obrorel.tipexpert.library.data;

public class JoinPrivateLeagueResult {

    private League league;
    public enum JoinResult {SUCCESS, INVALID_CODE, INVALID_PIN};
    private JoinResult result;

    public JoinPrivateLeagueResult(League league, JoinResult result) {
        this.league = league;
        this.result = result;
    }

    public League getLeague() {
        return league;
    }

    public JoinResult getResult() {
        return result;
    }

}
