package ro.obrorel.tipexpert.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import ro.obrorel.tipexpert.library.DrawerAdapter.Destination;

/** Interstitials on content switches, and what reaches the analytics tracker. */
public class AdsAnalyticsTest extends AppTest {

	private static void switchTo(MainActivity main, Destination destination) {
		main.setSelectedItem(destination);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void nonProSeesAnInterstitialOnEveryFifthSwitch() throws Exception {
		signIn("g-1001", 2, "Ana", "Pop");
		MainActivity main = openMain();
		// The switch count is shared by all screens and tests: switch until this screen's first
		// cycle ends with an ad, then the next cycle must show nothing until its fifth switch.
		int shown = InterstitialAd.getShowCount();
		for (int i = 0; i < 10 && InterstitialAd.getShowCount() == shown; i++) {
			switchTo(main, Destination.RESULTS);
		}
		assertEquals(shown + 1, InterstitialAd.getShowCount());
		for (int i = 1; i <= 5; i++) {
			switchTo(main, i % 2 == 0 ? Destination.RESULTS : Destination.TIPS);
			assertEquals(shown + 1 + i / 5, InterstitialAd.getShowCount());
		}
	}

	@Test
	public void aCycleBegunOnOneMainScreenEndsWithAnAdOnTheNext() throws Exception {
		signIn("g-1001", 2, "Ana", "Pop");
		MainActivity first = openMain();
		int shown = InterstitialAd.getShowCount();
		for (int i = 0; i < 10 && InterstitialAd.getShowCount() == shown; i++) {
			switchTo(first, Destination.RESULTS);
		}
		// the next cycle begins on this screen and goes on on a new one
		switchTo(first, Destination.TIPS);
		MainActivity second = openMain();
		for (int i = 0; i < 5 && InterstitialAd.getShowCount() == shown + 1; i++) {
			switchTo(second, Destination.RESULTS);
		}
		assertEquals(shown + 2, InterstitialAd.getShowCount());
	}

	@Test
	public void proSwitchesShowNoAds() throws Exception {
		preferences().edit().putBoolean("pro_version", true).commit();
		signIn("g-1001", 2, "Ana", "Pop");
		MainActivity main = openMain();
		int shown = InterstitialAd.getShowCount();
		for (int i = 0; i < 10; i++) {
			switchTo(main, Destination.RESULTS);
		}
		assertEquals(shown, InterstitialAd.getShowCount());
	}

	/** Whether a hit with all the given keys and values was sent. */
	private static boolean sent(String... keysAndValues) {
		synchronized (Tracker.getSentHits()) {
			for (Map<String, String> hit : Tracker.getSentHits()) {
				boolean all = true;
				for (int i = 0; i < keysAndValues.length; i += 2) {
					all &= keysAndValues[i + 1].equals(hit.get(keysAndValues[i]));
				}
				if (all) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void screenViewsAndEventsReachTheTracker() throws Exception {
		signIn("g-1001", 2, "Ana", "Pop");
		MainActivity main = openMain();
		waitFor(() -> sent("type", "screenview", "screen", "Tips"));
		switchTo(main, Destination.USER_STATS);
		waitFor(() -> sent("type", "screenview", "screen", "UserStats"));
		main.showBuyProVersionDialog();
		assertTrue(sent("type", "event", "category", "BuyPro", "action", "Show"));
	}
}
