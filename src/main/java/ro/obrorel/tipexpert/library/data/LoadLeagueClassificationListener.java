/*
 * Callback that receives a league classification once it has loaded.
 */
package ro.obrorel.tipexpert.library.data;

public interface LoadLeagueClassificationListener {

   void onLoadLeagueFinished(final LeagueClassification league);
}
