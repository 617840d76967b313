/*
 * Hosts the signed-in screens behind a navigation drawer. On a non-restarting create it counts app
 * starts, may prompt the user to rate or share, restores the last drawer destination, and starts a
 * LoadDataTask behind a loading dialog. Only a successful onDataLoaded installs the content and
 * drawer fragments, so fragments are never built before data is loaded. currentDestination is both
 * the section shown and what onSaveInstanceState saves, so a recreated activity reopens the same
 * section. Share and rate outcomes kept in preferences stop the prompts once both are recorded.
 */
package ro.obrorel.tipexpert.library;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.inject.Inject;

import java.util.Random;

import ro.obrorel.tipexpert.library.ads.AdsManager;
import ro.obrorel.tipexpert.library.analytics.Analytics;
import ro.obrorel.tipexpert.library.data.DataManager;
import ro.obrorel.tipexpert.library.data.LeaguesManager;
import ro.obrorel.tipexpert.library.data.LoadDataTask;
import ro.obrorel.tipexpert.library.data.LoadDataTaskListener;
import ro.obrorel.tipexpert.library.data.TipsManager;
import ro.obrorel.tipexpert.library.data.UserInfo;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class MainActivity extends AuthenticatedActivity implements LoadDataTaskListener {

    /**
     * Counts full onCreate setups. Every fifth value (5, 10, 15, ...) triggers
     * showCallToActionDialog.
     */
    public static final String KEY_SHARE_PREF_APP_STARTS = "app_starts";
    /**
     * Set true only when the share chooser returns RESULT_OK.
     */
    public static final String KEY_SHARE_PREF_APP_SHARED = "app_shared";
    /**
     * Set true as soon as OK is tapped in the rate dialog, before the store page opens.
     */
    public static final String KEY_SHARE_PREF_APP_RATED = "app_rated";
    
    /**
     * Bundle key for the Destination enum name, written in onSaveInstanceState and parsed with
     * valueOf in onCreate.
     */
    private static final String KEY_DESTINATION = "destination";

    
    /**
     * Request code whose return shows an interstitial to users for whom isHasProVersion() is
     * false.
     */
    public static final int REQUEST_MATCH = 322;
	public static final int REQUEST_LEAGUE = 323;


    @InjectView(tag = "drawer_layout")
    private DrawerLayout mDrawerLayout;
    
    private RoboFragment currentFragment;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Action bar title while the drawer is open. mTitle is the section title restored on close and
     * replaced by setSelectedItem.
     */
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;

    /**
     * Request code for the share chooser, checked in onActivityResult.
     */
    private final int REQUEST_GOOGLE_SHARE = 321;

    @Inject
    private SharedPreferences preferences;
    @Inject
    private Analytics analytics;
    @Inject
    private TipsManager tipsManager;
    @Inject
    private UserInfo userInfo;
    @Inject
    private DataManager dataManager;

    /**
     * Created only in the non-restarting branch of onCreate. It is used by setSelectedItem and
     * after REQUEST_MATCH results.
     */
    private AdsManager adsManager;
	/**
	 * Null until restored from saved state or set by setSelectedItem. setupContent falls back to
	 * TIPS while it is null.
	 */
	private DrawerAdapter.Destination currentDestination;


    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_drawer);

        // All setup is skipped while the inherited restarting flag is set. onPostCreate skips
        // syncState under the same condition, because the toggle is then never created.
        if (!restarting) {
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(getApplicationContext());
            }

            adsManager = new AdsManager(this);

            int appStarts = preferences.getInt(KEY_SHARE_PREF_APP_STARTS, 0);
            // The counter is incremented and committed before the check. The 10th start gives 10 %
            // 5 == 0 and may prompt; the 11th does not.
            appStarts++;
            preferences.edit().putInt(KEY_SHARE_PREF_APP_STARTS, appStarts).commit();
            Log.d(TAG, "appStarts = "+appStarts);
            if (appStarts % 5 == 0) {
                showCallToActionDialog();
            }

            if (savedInstanceState != null && savedInstanceState.getString(KEY_DESTINATION) != null){
            	// valueOf throws if the saved name matches no Destination constant.
            	currentDestination = DrawerAdapter.Destination.valueOf(savedInstanceState.getString(KEY_DESTINATION));
            	Log.d(TAG, "currentDestination="+currentDestination.name());
            }
            
            setupTitles();
            setupDrawer();
         

            // hideLoadingDialog is called only on the success branch of onDataLoaded.
            showLoadingDialog();
            
            // This activity is the listener, so the result arrives in onDataLoaded.
            new LoadDataTask(this, this).execute();
            
           
        }
    }

	/**
	 * Shows nothing if both share and rate are recorded, and the missing one if only one is
	 * recorded. Otherwise a time-seeded Random decides: nextInt(2) == 1 shows the rate dialog and
	 * 0 shows the share dialog.
	 */
	private void showCallToActionDialog() {

        boolean share = preferences.getBoolean(KEY_SHARE_PREF_APP_SHARED, false);
        boolean rate = preferences.getBoolean(KEY_SHARE_PREF_APP_RATED, false);
        if (share && rate)
            return;

        if (share) {
            showRateDialog();
        } else if (rate) {
            showShareDialog();
        } else {
            long millis = System.currentTimeMillis();
            Random random = new Random(millis);
            int randomInt = random.nextInt(2);
            if (randomInt == 1) {
                showRateDialog();
            } else {
                showShareDialog();
            }
        }

    }

    /**
     * The chooser result returns under REQUEST_GOOGLE_SHARE. Only RESULT_OK marks the app as
     * shared.
     */
    public void shareLink() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message));
        startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.share)), REQUEST_GOOGLE_SHARE);
    }

    private void showShareDialog() {

        AlertDialog.Builder shareDialog = new AlertDialog.Builder(this);
        shareDialog.setTitle(getString(R.string.dialog_share_title));
        shareDialog.setMessage(getString(R.string.dialog_share_text));
        shareDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                analytics.sendEvent(Analytics.EVENT_CALL_TO_ACTION_OK, Analytics.EVENT_CALL_TO_ACTION_SHARE);
                shareLink();
            }
        });
        shareDialog.setNegativeButton("Cancel", null);
        shareDialog.show();
        // This impression event is sent whenever the dialog is shown. Tapping OK sends a separate
        // event.
        analytics.sendEvent(Analytics.EVENT_CALL_TO_ACTION, Analytics.EVENT_CALL_TO_ACTION_SHARE);
    }

    private void showRateDialog() {

        AlertDialog.Builder rateDialog = new AlertDialog.Builder(this);
        rateDialog.setTitle(getString(R.string.dialog_rate_title));
        rateDialog.setMessage(getString(R.string.dialog_rate_text));
        rateDialog.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                analytics.sendEvent(Analytics.EVENT_CALL_TO_ACTION_OK, Analytics.EVENT_CALL_TO_ACTION_RATE);
                // Committed before the store opens, so the rate prompt is not chosen again even if
                // the store visit is abandoned.
                preferences.edit().putBoolean(KEY_SHARE_PREF_APP_RATED, true).commit();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ro.example.tipexpert.wc2014")));
            }
        });
        rateDialog.setNegativeButton(android.R.string.cancel, null);
        rateDialog.show();
        analytics.sendEvent(Analytics.EVENT_CALL_TO_ACTION, Analytics.EVENT_CALL_TO_ACTION_RATE);
    }

    /**
     * Links the drawer and the action bar home button through the toggle and swaps titles when the
     * drawer opens or closes.
     */
    private void setupDrawer() {
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerClosed(View view) {
                getActionBar().setTitle(mTitle);
                invalidateOptionsMenu(); // creates call to
                                         // onPrepareOptionsMenu()
            }

            public void onDrawerOpened(View drawerView) {
                getActionBar().setTitle(mDrawerTitle);
                invalidateOptionsMenu(); // creates call to
                                         // onPrepareOptionsMenu()
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

	/**
	 * Called only after data loads. It opens the restored destination, or TIPS when there is none.
	 */
	private void setupContent() {
		if (currentDestination != null){
			setSelectedItem(currentDestination);
			
		}
		else{
			setSelectedItem(DrawerAdapter.Destination.TIPS);
		}
	}

    private void setupTitles() {
        mDrawerTitle = "Tip Expert";
        mTitle = "My Tips";
        
        getActionBar().setTitle(mTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (!restarting) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Maps each Destination to a new fragment and title. A destination with no case leaves content
     * null and changes nothing. On a match it closes the drawer, replaces R.id.content, records
     * currentDestination for saving, and shows an interstitial unless isHasProVersion() is true;
     * that step needs adsManager from onCreate.
     */
    public void setSelectedItem(DrawerAdapter.Destination destination) {


        RoboFragment content = null;

        switch (destination) {
        case TIPS:
            content = TipsFragment.newInstance(TipsFragment.TipsFragmentType.TIPS);
            mTitle = getString(R.string.my_tips);
            break;

        case RESULTS:
            content = TipsFragment.newInstance(TipsFragment.TipsFragmentType.RESULTS);
            mTitle = getString(R.string.my_results);
            break;

        case LEADERBOARD:
            // Leaderboard reuses LeagueFragment, selected by the KEY_LEADERBOARD key.
            content = LeagueFragment.newInstance(LeaguesManager.KEY_LEADERBOARD);
            mTitle = getString(R.string.leaderboard);
            break;

        case PRIVATE_LEAGUES:
            content = new PrivateLeaguesFragment();
            mTitle = getString(R.string.private_leagues);
            break;
        case USER_STATS:
            content = new UserStatsFragment();
            mTitle = getString(R.string.user_stats);
            break;
        default:
            break;
        }

        if (content != null) {
            // update the main content by replacing fragments
            mDrawerLayout.closeDrawers();
            getActionBar().setTitle(mTitle);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, content).commit();
            currentFragment = content;
            
            currentDestination = destination;

            if (!isHasProVersion()) {
                adsManager.showInterstitial();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

	/**
	 * Installs the drawer fragment in R.id.drawer. Like the content, it is created only after a
	 * successful data load.
	 */
	private void setupDrawerContent() {
        DrawerFragment drawer = new DrawerFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.drawer, drawer).commit();
	}

	@Override
	public void onDataLoaded(boolean success) {
		if (!success){
			Toast.makeText(this, "Error loading data", Toast.LENGTH_LONG).show();
		}
		else{

			hideLoadingDialog();
				
			setupContent();
			setupDrawerContent();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_OK marks the app as shared, which stops share prompts. Any other code shows a
		// failure toast and logs a cancel event.
		if (requestCode == REQUEST_GOOGLE_SHARE) {
			Log.d(TAG, "google share result="+resultCode);
			if (resultCode == RESULT_OK) {
				preferences.edit().putBoolean(KEY_SHARE_PREF_APP_SHARED, true).commit();
				analytics.sendEvent(Analytics.EVENT_SHARE, Analytics.EVENT_SHARE_GOOGLE);
			}
			else{
				Toast.makeText(this, getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
				analytics.sendEvent(Analytics.EVENT_SHARE_CANCEL, Analytics.EVENT_SHARE_GOOGLE); 
			}
		}
		
		if (requestCode == REQUEST_MATCH){
			// Show an interstitial when returning from a match
			if (!isHasProVersion()) {
	            adsManager.showInterstitial();
	        }
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		Log.d(TAG, "onSaveInstanceState");
		
		// Nothing is saved before a destination is chosen. A recreated activity then finds no key
		// and setupContent defaults to TIPS.
		if (currentDestination != null)
			outState.putString(KEY_DESTINATION, currentDestination.name());
	}
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		Log.d(TAG, "onRestoreInstanceState");

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Log.d(TAG, "onDestroy");
	}
	
}
