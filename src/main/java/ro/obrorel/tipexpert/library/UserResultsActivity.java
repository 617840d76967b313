/*
 * Shows another user's results. The action bar gets a custom view with that user's name and image,
 * and the content area holds a UserResultsFragment for the user and stage ids. These values come
 * from the starting Intent's extras under the KEY_ constants. Setting up the screen also stores
 * true under KEY_USER_DETAILS in the shared preferences.
 */
package ro.obrorel.tipexpert.library;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.koushikdutta.ion.Ion;

public class UserResultsActivity extends AuthenticatedActivity {

	public static final String KEY_USER_ID="user_id";
	public static final String KEY_USER_IMAGE="user_image";
	public static final String KEY_STAGE_ID="stage_id";
	public static final String KEY_USER_NAME="user_name";
	/**
	 * A preference key rather than an intent extra; it is set to true each time this screen is set
	 * up.
	 */
	public static final String KEY_USER_DETAILS="user_details_viewed";
	
	@Inject
	private LayoutInflater layoutInflater;
	
	@Inject
	private SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_results);
		
		// The restarting flag comes from AuthenticatedActivity; when it is set, the title,
		// fragment and flag are not set up here.
		if(!restarting) {
			setupTitle();
			setupContent();
			preferences.edit().putBoolean(KEY_USER_DETAILS, true).commit();
		}
	}
	
	private void setupContent() {
		// If an extra is missing, that id defaults to 0.
		UserResultsFragment f=UserResultsFragment.newInstance(getIntent().getIntExtra(KEY_USER_ID,0), getIntent().getIntExtra(KEY_STAGE_ID, 0));
	    // commitAllowingStateLoss lets the transaction run even after state has been saved, but
	    // the change is lost if the activity is later restored from that state.
	    getSupportFragmentManager().beginTransaction().replace(R.id.content, f).commitAllowingStateLoss();
	}

	private void setupTitle() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowCustomEnabled(true);//let's us set our own title
		getActionBar().setDisplayShowTitleEnabled(false);//if you don't set this, the default title shows as well
		getActionBar().setIcon(R.drawable.icon_transparent);
		// Inflated without a parent, because setCustomView applies the layout params built below.
		View view=layoutInflater.inflate(R.layout.actionbar_user_results, null);
		
		TextView name=(TextView)view.findViewById(R.id.name);
		name.setText(getIntent().getStringExtra(KEY_USER_NAME));
		
		ImageView image=(ImageView)view.findViewById(R.id.image);
		Ion.with(image).load(getIntent().getStringExtra(KEY_USER_IMAGE));
		
		ActionBar.LayoutParams params=new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT);
		getActionBar().setCustomView(view, params);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=false;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Respond to the action bar's Up/Home button
				Intent i=NavUtils.getParentActivityIntent(this);
				// With CLEAR_TOP and SINGLE_TOP, navigation returns to an existing parent instance
				// instead of creating a new one on top of it.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				NavUtils.navigateUpTo(this, i);
				result=true;
				break;
			default:
				result=super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
}
