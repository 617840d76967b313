/*
 * Receives user stats, or null when LoadUserStatsTask fails.
 */
package ro.obrorel.tipexpert.library.data;

public interface LoadUserStatsListener {
	
	void onLoadUserStatsFinished(UserStats userStats);
}
