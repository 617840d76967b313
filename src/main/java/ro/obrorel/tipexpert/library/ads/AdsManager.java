package ro.obrorel.tipexpert.library.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.inject.Inject;

import ro.obrorel.tipexpert.library.R;

/**
 * Class to manage loading and showing of interstitial ads in the application.
 * 
 */
public class AdsManager {

	// The interstitial ad.
    private InterstitialAd interstitial;
    /**
     * Static, so the count is shared by every AdsManager instance, while each instance owns its
     * own interstitial.
     */
    private static int interstitialShowCount = 0;

	/**
	 * Creates the interstitial ad for the given activity.
	 */
	@Inject
	public AdsManager(Activity context) {
	    interstitial = new InterstitialAd(context);
	    interstitial.setAdUnitId(context.getString(R.string.interstitial_ad_id));
	    // Made mid-cycle (a new screen), it loads its own ad, because the one loaded on the cycle's
	    // first call stays with the earlier screen's manager.
	    if (interstitialShowCount % 5 != 0) {
	        loadInterstitial();
	    }
	}

    private void loadInterstitial() {
        // The listed devices and the emulator are sent test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("8F7F7CDB4C87C66ACD08560A91A5B40E")
                .addTestDevice("222F87FDABBFDAD6C717C06D9F06F97B")
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        interstitial.loadAd(adRequest);
    }

    // Loads an ad on the first of every five calls and shows it on the fifth, if loaded.
    public void showInterstitial() {
        interstitialShowCount++;
        // Calls 1, 6 and 11 load; calls 5, 10 and 15 show, and only if the load has completed by
        // then.
        if (interstitialShowCount % 5 == 1) {
            loadInterstitial();
        }
        if (interstitialShowCount % 5 == 0 && interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
