/*
 * Callback for a join outcome; it receives null when the request throws.
 */
package ro.obrorel.tipexpert.library.data;

public interface JoinPrivateLeagueListener {

    void onPrivateLeagueJoined(JoinPrivateLeagueResult result);
}
