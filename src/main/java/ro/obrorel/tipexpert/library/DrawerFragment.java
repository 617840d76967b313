/*
 * Builds the navigation drawer: a header with the signed-in user's name, email and avatar, a menu
 * list, and a sign-out control. Setup happens in onViewCreated and only for a known login; list
 * taps are routed to the hosting MainActivity, and the avatar is fetched off the UI thread by the
 * inner DownloadImageTask. Sign-out tears down the server session and both social logins, then
 * returns to LoginActivity.
 */
package ro.obrorel.tipexpert.library;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.inject.Inject;

import java.io.InputStream;
import java.net.URL;

import ro.obrorel.tipexpert.library.data.UserInfo;
import ro.obrorel.tipexpert.library.data.WSHelper;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class DrawerFragment extends RoboFragment implements AdapterView.OnItemClickListener {
	private static final String TAG = DrawerFragment.class.getSimpleName();

	@InjectView(tag = "listview")
	private ListView listView;
	@InjectView(tag = "user_icon")
	private ImageView imageUserIcon;
	@InjectView(tag = "user_name")
	private TextView textUserName;
	@InjectView(tag = "user_email")
	private TextView textUserEmail;
	@InjectView(tag = "view_sign_out")
	private View signOut;

	private DrawerAdapter adapter;

	@Inject
	private UserInfo userInfo;
	@Inject
	private SharedPreferences preferences;
	@Inject
	private WSHelper wsHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_drawer, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only a user whose login type is not -1 gets a populated drawer; otherwise the views keep
		// their layout defaults, no adapter is created and no click listeners are registered.
		if (userInfo != null && userInfo.getLoginType() != -1) {
			textUserName.setText(userInfo.getFirstName() + " "
					+ userInfo.getLastName());
			textUserEmail.setText(userInfo.getEmail());

			// Only the first URL passed to execute is read; the image arrives later on the UI
			// thread, so the icon shows its layout default until then.
			new DownloadImageTask(imageUserIcon).execute(userInfo
					.getImageUrl());

			adapter = new DrawerAdapter(getActivity());
			listView.setAdapter(adapter);
			// onItemClick reads from adapter, which is safe here because the listener is
			// registered only after adapter has been assigned.
			listView.setOnItemClickListener(this);

			signOut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// close session on server
					wsHelper.signOutUser(userInfo.getId(), userInfo.getToken());
					// disconnect with google
					GoogleApiClient mPlusClient = userInfo.getPlusClient();
					// Plus.AccountApi.clearDefaultAccount needs a connected client, so a missing
					// or disconnected Google client is skipped rather than cleared.
					if (mPlusClient != null) {
						if (mPlusClient.isConnected()) {
							Plus.AccountApi.clearDefaultAccount(mPlusClient);
							mPlusClient.disconnect();
						}
					}
					// disconnect with facebook
					LoginManager.getInstance().logOut();
					// Stores login type 0 so the next start does not resume this login; commit()
					// writes synchronously before the activity is torn down.
					preferences.edit().putInt(LoginActivity.KEY_LOGIN_TYPE, 0).commit();
					// finish
					getActivity().finish();
					// getActivity() still returns the activity right after finish(), because
					// finishing only schedules its destruction; KEY_DISCONNECT tells LoginActivity
					// the user signed out on purpose.
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra(LoginActivity.KEY_DISCONNECT, true);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		DrawerEntry entry = adapter.getItem(position);
		// Assumes the drawer is hosted by MainActivity; the null check covers a click arriving
		// after the fragment was detached.
		MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			switch (entry.getDestination()) {
				case SHARE:
					activity.shareLink();
					break;
				case SETTINGS:
					Intent intent = new Intent(activity, SettingsActivity.class);
					startActivity(intent);
					break;
				case USER_STATS:
					activity.setSelectedItem(entry.getDestination());
					break;
				default:
					activity.setSelectedItem(entry.getDestination());
			}
		}
	}

	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		/**
		 * Runs on a worker thread; any failure, such as a malformed URL or a network error, is
		 * logged and yields null instead of propagating.
		 */
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap icon = null;
			try {
				InputStream in = new URL(urldisplay).openStream();
				icon = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				Log.e(TAG, "download image error", e);
			}
			return icon;
		}

		/**
		 * Runs on the UI thread; a null result leaves the current image untouched.
		 */
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				bmImage.setImageBitmap(result);
			}
		}
	}
}
