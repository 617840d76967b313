/*
 * Callback that receives the created league, or null on failure.
 */
package ro.obrorel.tipexpert.library.data;

public interface CreatePrivateLeagueListener {

    void onPrivateLeagueCreated(League league);
}
