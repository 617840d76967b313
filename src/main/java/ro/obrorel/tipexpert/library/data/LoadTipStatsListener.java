/*
 * Two callbacks: one carries the loaded TipStats, the other the failure.
 */
package ro.obrorel.tipexpert.library.data;

public interface LoadTipStatsListener {

	void onLoadTipStatsSuccess(TipStats tipStats);
	void onLoadTipStatsException(Exception exception);
}
