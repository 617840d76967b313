// Stand-in for AdMob's InterstitialAd (AdMob cannot be had here): loading needs no network, and
// showing a loaded ad uses it up and counts it in getShowCount(), which a test reads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private static int showCount;

	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		loaded = adUnitId != null;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			synchronized (InterstitialAd.class) {
				showCount++;
			}
		}
	}

	/** How many interstitials all instances have shown since the process started. */
	public static synchronized int getShowCount() {
		return showCount;
	}
}
