package ro.obrorel.tipexpert.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

/**
 * Google sign-in for LoginActivity. The Google button (or signInWithGplus) connects the client;
 * once connected, the account's profile reaches GPlusLoginStatus.OnSuccessGPlusLogin as a Bundle
 * with the keys name, photo, id, email, fname and lname. A failed sign-in dismisses the shared
 * progress dialog and shows plus_generic_error.
 */
public class GooglePlusLoginUtils implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	public interface GPlusLoginStatus {
		void OnSuccessGPlusLogin(Bundle profile);
	}

	private static final String TAG = GooglePlusLoginUtils.class.getSimpleName();
	// LoginActivity forwards every activity result here, so only this code is ours.
	private static final int RC_SIGN_IN = 9001;

	private Activity activity;
	private ProgressDialog progressDialog;
	private GoogleApiClient googleApiClient;
	private GPlusLoginStatus loginStatus;
	// True while a resolution screen is open, so a second failure does not open another.
	private boolean intentInProgress;

	public GooglePlusLoginUtils(Activity activity, TextView button, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
		googleApiClient = new GoogleApiClient.Builder(activity)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
		button.setOnClickListener(this);
	}

	public void setLoginStatus(GPlusLoginStatus loginStatus) {
		this.loginStatus = loginStatus;
	}

	public GoogleApiClient getGoogleApiClient() {
		return googleApiClient;
	}

	@Override
	public void onClick(View v) {
		signInWithGplus();
	}

	public void signInWithGplus() {
		progressDialog.show();
		// A client that is still connected (e.g. the server refused the last login) reports no
		// new connection, so its profile is sent again.
		if (googleApiClient.isConnected()) {
			onConnected(null);
		} else {
			googleApiClient.connect();
		}
	}

	public void disconnect() {
		if (googleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(googleApiClient);
			googleApiClient.disconnect();
		}
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if (requestCode != RC_SIGN_IN) {
			return;
		}
		intentInProgress = false;
		if (responseCode == Activity.RESULT_OK) {
			googleApiClient.connect();
		} else {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Person person = Plus.PeopleApi.getCurrentPerson(googleApiClient);
		if (person == null) {
			onSignInFailed();
			return;
		}
		Bundle profile = new Bundle();
		profile.putString("name", person.getDisplayName());
		profile.putString("photo", person.getImageUrl());
		profile.putString("id", person.getId());
		profile.putString("email", Plus.AccountApi.getAccountName(googleApiClient));
		profile.putString("fname", person.getGivenName());
		profile.putString("lname", person.getFamilyName());
		if (loginStatus != null) {
			loginStatus.OnSuccessGPlusLogin(profile);
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(TAG, "onConnectionFailed " + result.getErrorCode());
		if (result.hasResolution() && !intentInProgress) {
			try {
				intentInProgress = true;
				result.startResolutionForResult(activity, RC_SIGN_IN);
				return;
			} catch (IntentSender.SendIntentException e) {
				intentInProgress = false;
			}
		}
		onSignInFailed();
	}

	private void onSignInFailed() {
		progressDialog.dismiss();
		Toast.makeText(activity, R.string.plus_generic_error, Toast.LENGTH_SHORT).show();
	}
}
