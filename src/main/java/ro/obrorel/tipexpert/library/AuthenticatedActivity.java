/*
 * Whenever a screen sets its layout with no logged-in user, this sends the user to the splash
 * screen, flags the activity as restarting, and finishes it.
 */
package ro.obrorel.tipexpert.library;

import android.content.Intent;

public class AuthenticatedActivity extends BaseActivity {
	protected boolean restarting = false;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		
		// no logged-in user: go back to the splash screen
		if (userInfo == null || userInfo.getLoginType() == -1) {
			restarting = true;
			Intent i = new Intent(this, SplashActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
	}

}
