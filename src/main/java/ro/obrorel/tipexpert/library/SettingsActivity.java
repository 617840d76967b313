/*
 * Builds a sectioned settings list on top of BetterListActivity. It has a notifications section
 * with two checkbox items, plus contact and about sections whose items open an email chooser or
 * web pages. Each checkbox flips its flag in the injected UserInfo and the checkbox at once, then
 * sends the whole UserInfo to the server on a RoboAsyncTask. A reply other than 1, or an
 * exception, flips the flag and the checkbox back. The items are added in onCreate(Bundle, View)
 * after members are injected; the one-argument onCreate only enables the Up button.
 */
package ro.obrorel.tipexpert.library;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.inject.Inject;
import com.koushikdutta.widgets.BetterListActivity;
import com.koushikdutta.widgets.ListItem;

import ro.obrorel.tipexpert.library.data.UserInfo;
import ro.obrorel.tipexpert.library.data.WSHelper;

import roboguice.RoboGuice;
import roboguice.util.RoboAsyncTask;

public class SettingsActivity extends BetterListActivity {
	private static final String TAG = SettingsActivity.class.getSimpleName();

	@Inject
	private UserInfo userInfo;

	@Inject
	private WSHelper wsHelper;

	/**
	 * Application context handed to the RoboAsyncTasks, so the tasks do not hold this activity as
	 * their context.
	 */
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState, View layout) {
		super.onCreate(savedInstanceState, layout);
		// BetterListActivity is not a RoboGuice activity, so the @Inject fields are filled here.
		// This has to come before the items below read userInfo in setChecked.
		RoboGuice.getInjector(getApplicationContext()).injectMembers(this);

		context = getApplicationContext();

		addItem(R.string.settings_notifications, new ListItem(getFragment(), R.string.settings_notification_before_match,
				R.string.settings_notification_before_match_description) {
			public void onClick(View view) {
				super.onClick(view);
				Log.d(TAG, "onClick before");
				// Optimistic toggle: the flag and the checkbox change before the server answers,
				// and the task's callbacks undo the change on failure. Example: off becomes on,
				// the server returns 0, and onSuccess flips it back to off and shows a toast.
				userInfo.setPushBeforeMatch(!userInfo.getPushBeforeMatch());
				setChecked(userInfo.getPushBeforeMatch());
				new RoboAsyncTask<Integer>(context) {

					@Override
					public Integer call() throws Exception {
						// Sends the whole UserInfo, so the after-match flag goes along with this
						// change.
						return wsHelper.setSettingsForUser(userInfo);
					}

					protected void onSuccess(Integer t) throws Exception {
						super.onSuccess(t);

						// 1 means the server accepted the settings; otherwise revert the toggle
						if (t.intValue() != 1) {
							userInfo.setPushBeforeMatch(!userInfo.getPushBeforeMatch());
							setChecked(userInfo.getPushBeforeMatch());
							Toast.makeText(SettingsActivity.this, R.string.error_server, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					protected void onException(Exception e) throws RuntimeException {
						super.onException(e);

						// On an exception the toggle is reverted as for a rejected reply, but no
						// toast is shown.
						userInfo.setPushBeforeMatch(!userInfo.getPushBeforeMatch());
						setChecked(userInfo.getPushBeforeMatch());
					}

				}.execute();
			};
		}.setCheckboxVisible(true).setChecked(userInfo.getPushBeforeMatch()));

		// Uses the same optimistic toggle and revert as the item above, applied to the after-match
		// flag.
		addItem(R.string.settings_notifications, new ListItem(getFragment(), R.string.settings_notification_after_match,
				R.string.settings_notification_after_match_description) {
			public void onClick(View view) {
				super.onClick(view);
				Log.d(TAG, "onClick after");
				userInfo.setPushAfterMatch(!userInfo.getPushAfterMatch());
				setChecked(userInfo.getPushAfterMatch());

				new RoboAsyncTask<Integer>(context) {

					@Override
					public Integer call() throws Exception {
						return wsHelper.setSettingsForUser(userInfo);
					}

					protected void onSuccess(Integer t) throws Exception {
						super.onSuccess(t);

						// 1 means the server accepted the settings; otherwise revert the toggle
						if (t.intValue() != 1) {
							userInfo.setPushAfterMatch(!userInfo.getPushAfterMatch());
							setChecked(userInfo.getPushAfterMatch());
							Toast.makeText(SettingsActivity.this, R.string.error_server, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					protected void onException(Exception e) throws RuntimeException {
						super.onException(e);

						userInfo.setPushAfterMatch(!userInfo.getPushAfterMatch());
						setChecked(userInfo.getPushAfterMatch());
					}

				}.execute();
			};
		}.setCheckboxVisible(true).setChecked(userInfo.getPushAfterMatch()));

		addItem(R.string.contact, new ListItem(getFragment(), R.string.contact_email, 0) {
			public void onClick(View view) {
				super.onClick(view);
				Intent email = new Intent(Intent.ACTION_SENDTO);
				// Uri.encode percent-escapes the address and the app name, so a space in the
				// subject becomes %20 and the mailto URI still parses as one recipient and one
				// subject.
				String uriText = "mailto:" + Uri.encode(getString(R.string.email)) + "?subject="
						+ Uri.encode(getString(R.string.app_name));
				Uri uri = Uri.parse(uriText);

				email.setData(uri);
				// The chooser lets the user pick among the apps that handle a SENDTO mailto
				// intent.
				startActivity(Intent.createChooser(email, getString(R.string.contact_email)));
			};
		});

		addItem(R.string.contact, new ListItem(getFragment(), R.string.contact_facebook, 0) {
			public void onClick(View view) {
				super.onClick(view);
				openWebsite(getString(R.string.website_facebook));
			};
		});

		addItem(R.string.contact, new ListItem(getFragment(), R.string.contact_google, 0) {
			public void onClick(View view) {
				super.onClick(view);
				openWebsite(getString(R.string.website_google));
			};
		});

		addItem(R.string.contact, new ListItem(getFragment(), R.string.contact_website, 0) {
			public void onClick(View view) {
				super.onClick(view);
				openWebsite(getString(R.string.website));
			};
		});

		addItem(R.string.about, new ListItem(getFragment(), R.string.about_licenses, R.string.about_licenses_description) {
			public void onClick(View view) {
				super.onClick(view);
				openWebsite(getString(R.string.website_licenses));
			};
		});

		addItem(R.string.about, new ListItem(getFragment(), R.string.about_privacy, 0) {
			public void onClick(View view) {
				super.onClick(view);
				openWebsite(getString(R.string.website_privacy));
			};
		});

	}

	/**
	 * Shared by the Facebook, Google, website, licenses and privacy items. Each of their string
	 * resources has to hold a full URL that an installed app can view.
	 */
	private void openWebsite(String website) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(website));
		startActivity(intent);
	}

	/**
	 * Overload used for the normal activity start; the list items are added in the two-argument
	 * onCreate, and this one only turns on the Up arrow in the action bar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Use NavUtils to allow users
			// to navigate up one level in the application structure.
			goBack();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void goBack() {
		Intent upIntent = NavUtils.getParentActivityIntent(this);
		// CLEAR_TOP with SINGLE_TOP returns to an existing instance of the parent activity on the
		// back stack instead of starting a new one on top of it.
		upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		NavUtils.navigateUpTo(this, upIntent);
	}
}
