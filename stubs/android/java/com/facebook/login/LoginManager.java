// Stand-in for the Facebook SDK's LoginManager (the Facebook SDK cannot be had here). It signs in
// only the account that a test or the start run put on it with setTestAccount. A login starts
// the ACTION_LOGIN screen for REQUEST_CODE; its result, forwarded to the CallbackManager, ends it:
// RESULT_OK with an account -> onSuccess, then the current token and profile are set; RESULT_OK
// without one -> onError; any other result -> onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {

	public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
	public static final int REQUEST_CODE = 0xface;

	private static LoginManager instance;
	private static Profile accountProfile;
	private static String accountToken;

	/** Puts the account that the login screen signs in; a null profile removes it. */
	public static synchronized void setTestAccount(Profile profile, String token) {
		accountProfile = profile;
		accountToken = token;
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				Profile profile;
				String token;
				synchronized (LoginManager.class) {
					profile = accountProfile;
					token = accountToken;
				}
				if (resultCode != Activity.RESULT_OK) {
					callback.onCancel();
				} else if (profile == null) {
					callback.onError(new FacebookException("No Facebook account on this device"));
				} else {
					AccessToken accessToken = new AccessToken(token);
					callback.onSuccess(new LoginResult(accessToken));
					AccessToken.setCurrentAccessToken(accessToken);
					Profile.setCurrentProfile(profile);
				}
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
