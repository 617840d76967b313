package ro.obrorel.tipexpert.library.analytics;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import ro.obrorel.tipexpert.library.R;

/**
 * Class to handle analytics (Google Analytics).
 * 
 */
@Singleton
public class Analytics {

    @Inject private Context context;
    
    private static final String TAG = Analytics.class.getSimpleName();

    // Constants for screen names and events, used to report from activities and fragments
    public static final String SCREEN_LOGIN = "Login";
    public static final String SCREEN_MATCH_CHAT = "MatchChat";
    public static final String SCREEN_MATCH_TIPS = "MatchTips";
    public static final String SCREEN_MATCH_STATS = "MatchStats";
    public static final String SCREEN_LEADERBOARD = "Leaderboard-";
    public static final String SCREEN_TIPS = "Tips";
    public static final String SCREEN_RESULTS = "Results";
    public static final String SCREEN_SPLASH = "Splash";
    public static final String SCREEN_PRIZES = "Prizes";

    public static final String EVENT_SHARE = "Share";
    public static final String EVENT_SHARE_FACEBOOK = "Facebook";
    public static final String EVENT_SHARE_GOOGLE = "Google";
    public static final String EVENT_SHARE_START = "ShareStart";
    public static final String EVENT_SHARE_EXCEPTION = "ShareException";
    public static final String EVENT_SHARE_CANCEL = "ShareCancel";

    public static final String EVENT_BUY_PRO = "BuyPro";
    public static final String EVENT_BUY_PRO_SHOW = "Show";
    public static final String EVENT_BUY_PRO_OK = "Ok";
    public static final String EVENT_BUY_PRO_SUCCESS = "Success";
    public static final String EVENT_BUY_PRO_FAIL = "Fail";

    public static final String EVENT_CALL_TO_ACTION = "CallToAction";
    /**
     * Same text as EVENT_SHARE; the two are told apart only by being sent as action versus
     * category.
     */
    public static final String EVENT_CALL_TO_ACTION_SHARE = "Share";
    public static final String EVENT_CALL_TO_ACTION_RATE = "Rate";
    public static final String EVENT_CALL_TO_ACTION_OK = "CallToActionOK";

    /** The GA tracker. */
    private Tracker mTracker;

    /**
     * Guice calls injected methods after injecting fields, so context is set here. mTracker stays
     * null until this runs.
     */
    @Inject
    public void init() {
        // Obtain the shared Tracker instance.
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        mTracker = analytics.newTracker(context.getString(R.string.analytics_id));
    }

    /**
     * Send a screen view to analytics
     * @param screenName The analytics screen name, a constant SCREEN_...
     */
    public synchronized void sendScreenView(String screenName) {
        // Setting the screen name and sending are two steps on a shared tracker. Synchronizing
        // stops another thread's screen name from landing between them.
        Log.d(TAG, "sendScreenView " + screenName);
        // Set screen name.
        mTracker.setScreenName(screenName);

        // Send a screen view.
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Sends an event to analytics (category and action)
     * @param category event category (Id)
     * @param action event action (Name)
     */
    public synchronized void sendEvent(String category, String action) {
        // No label is set, unlike the three-argument overload.
        mTracker.send(new HitBuilders.EventBuilder()
        .setCategory(category)
        .setAction(action)
        .build());
    }

    /**
     * Sends an event to analytics (category, action and label)
     * @param category event category (Id)
     * @param action event action (Name)
     * @param label event label (Value)
     */
    public synchronized void sendEvent(String category, String action, String label) {
        // A null label is sent as the literal text "null" rather than left empty.
        mTracker.send(new HitBuilders.EventBuilder()
        .setCategory(category)
        .setAction(action)
        .setLabel(label == null ? "null" : label)
        .build());
    }
}
