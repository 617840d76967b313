/*
 * Signs a user in with Facebook or Google, gets a push registration id, and trades the social
 * identity for a server user id before opening MainActivity. Both providers end in loginOnServer
 * on a worker thread. Facebook goes through the SDK callback and profile tracker into
 * onFacebookSuccess. Google goes through OnSuccessGPlusLogin after fetching an OAuth token. The
 * shared token field carries the provider token to loginOnServer. The stored login type drives
 * auto login in onCreate, and a terms dialog blocks the screen until it is accepted while its
 * preference is true.
 */
package ro.obrorel.tipexpert.library;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.Locale;

import ro.obrorel.tipexpert.library.analytics.Analytics;
import ro.obrorel.tipexpert.library.data.LeaguesManager;
import ro.obrorel.tipexpert.library.data.TipsManager;
import ro.obrorel.tipexpert.library.data.UserInfo;
import ro.obrorel.tipexpert.library.data.WSHelper;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Implements GPlusLoginStatus so GooglePlusLoginUtils can report a finished Google sign-in through
 * OnSuccessGPlusLogin.
 */
public class LoginActivity extends RoboActivity implements GooglePlusLoginUtils.GPlusLoginStatus {

	/**
	 * Built per instance from the runtime class, so a subclass logs under its own simple name.
	 */
	protected String TAG = this.getClass().getSimpleName();
	public static final String PREFS = "TipExpert - MyPrefs";
	/**
	 * Preference key for the terms dialog. When unset it defaults to the show_terms boolean
	 * resource, and tapping OK in the dialog writes false so the dialog is skipped on later
	 * starts.
	 */
	public static final String PREFS_TERMS = "termsKey";
	/**
	 * Provider of the last successful server login. 0 or absent means no auto login, 1 means
	 * Facebook, and any other positive value falls to the Google branch in onCreate.
	 */
	public static final String KEY_LOGIN_TYPE = "login_type";
	/**
	 * Intent extra that, when true, makes onCreate log out of both providers and reset the login
	 * type to 0 before the auto-login check, so no auto login follows.
	 */
	public static final String KEY_DISCONNECT = "disconnect";
	/**
	 * Caches the push registration id so later logins skip the blocking registration call.
	 */
	public static final String KEY_GCM_ID = "gcm_id";

	@InjectView(tag = "button_login_google")
	private TextView buttonGoogle;
	@InjectView(tag = "button_login_facebook")
	private TextView buttonFacebook;

	/**
	 * Shared with GooglePlusLoginUtils. It is shown when a Facebook login or Facebook auto login
	 * starts, hidden on Facebook cancel or error, and dismissed on a server error.
	 */
	private ProgressDialog progressDialog;
	private GooglePlusLoginUtils gLogin;
	private CallbackManager callbackManagerFacebook;
	private Dialog webViewDialogTermsConditions;

	@Inject
	private SharedPreferences preferences;
	@Inject
	private UserInfo userInfo;
	@Inject
	private Analytics analytics;
	@Inject
	private WSHelper wsHelper;
	
	@Inject private LeaguesManager leaguesManager;
	@Inject private TipsManager tipsManager;

	/**
	 * Last provider token, written by the Facebook callbacks or the Google token thread and passed
	 * to loginOnServer. While it is null, onFacebookSuccess starts no server login.
	 */
	private String token;

	private ProfileTracker profileTrackerFacebook;
	/**
	 * GCM sender id read from gcm_project_number in onCreate, before any login thread can use it
	 * in gcm.register.
	 */
	private String SENDER_ID;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		SENDER_ID = getResources().getString(R.string.gcm_project_number);
		
		setContentView(R.layout.activity_login);
		
		analytics.sendScreenView(Analytics.SCREEN_LOGIN);

		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		// Not cancelable, so the user cannot dismiss it while a background login is still running.
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Signing in...");

		customizeButtonText(buttonFacebook, getString(R.string.com_facebook_loginview_log_in_button_long), "Facebook");
		customizeButtonText(buttonGoogle, getString(R.string.common_signin_button_text_long), "Google");

		// Manage terms and conditions
		if (preferences.getBoolean(LoginActivity.PREFS_TERMS, getResources().getBoolean(R.bool.show_terms)))
			showTermsAndConditionsDialog();

		// Init G+ login
		gLogin = new GooglePlusLoginUtils(this, buttonGoogle, progressDialog);
		// Must be set before the Google auto login below calls signInWithGplus, or the success
		// callback would have no listener.
		gLogin.setLoginStatus(this);

		// Init Facebook
		if (!FacebookSdk.isInitialized()) {
			// The SDK has to be initialised before CallbackManager, ProfileTracker and
			// LoginManager are used below.
			FacebookSdk.sdkInitialize(getApplicationContext());
		}
		// This manager receives the forwarded results in onActivityResult; without that forwarding
		// the callback registered below never fires.
		callbackManagerFacebook = CallbackManager.Factory.create();
		// A Facebook login's onSuccess stores the token. The server login starts here, once the
		// SDK publishes a non-null profile, or in onSuccess when the SDK already holds one. A null
		// profile means logout and is ignored.
		profileTrackerFacebook = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
				Log.d(TAG, "onCurrentProfileChanged " + newProfile);
				if (newProfile != null) {
					onFacebookSuccess(newProfile);
				}
			}
		};

		LoginManager.getInstance().registerCallback(callbackManagerFacebook, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				Log.d(TAG, "loginFacebook onSuccess");
				// Stored so onFacebookSuccess still has a token if the SDK's current access token
				// is null when it runs.
				token = loginResult.getAccessToken().getToken();
				// A login that keeps the profile the SDK already holds (a retry after a server
				// error) changes no profile, so its server login starts here.
				if (Profile.getCurrentProfile() != null) {
					onFacebookSuccess(Profile.getCurrentProfile());
				}
			}

			@Override
			public void onCancel() {
				Log.d(TAG, "loginFacebook onCancel");
				progressDialog.hide();
				Toast.makeText(getApplicationContext(), "Facebook Login On Cancel", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(FacebookException e) {
				Log.d(TAG, "loginFacebook onError");
				progressDialog.hide();
				Toast.makeText(getApplicationContext(), "Facebook Login On Error", Toast.LENGTH_SHORT).show();
			}
		});
		
		// Empties both managers every time the login screen is created, before any login can
		// proceed.
		tipsManager.clear();
		leaguesManager.clear();

		// Disconnect social accounts
		if (getIntent().getBooleanExtra(LoginActivity.KEY_DISCONNECT, false)) {
			gLogin.disconnect();
			LoginManager.getInstance().logOut();
			preferences.edit().putInt(LoginActivity.KEY_LOGIN_TYPE, 0).commit();
		}

		// Auto login if enabled
		if (preferences.getInt(LoginActivity.KEY_LOGIN_TYPE, 0) > 0) {
			// Facebook auto login runs only if the SDK still holds both a profile and an access
			// token. Otherwise the screen waits for a button tap.
			if (preferences.getInt(LoginActivity.KEY_LOGIN_TYPE, 0) == 1) {
				if (Profile.getCurrentProfile() != null && AccessToken.getCurrentAccessToken() != null) {
					progressDialog.show();
					onFacebookSuccess(Profile.getCurrentProfile());
				}
			} else {
				gLogin.signInWithGplus();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the tracker started in onCreate so it delivers no profile changes after the
		// activity is destroyed.
		profileTrackerFacebook.stopTracking();
	}

	/**
	 * Reads the profile fields on the calling thread and prefers the SDK's current access token
	 * over the stored one. With a non-null token it calls loginOnServer as type 1 with an empty
	 * email on a new thread, because GCM registration and the server call block.
	 */
	private void onFacebookSuccess(final Profile profile) {
		final String firstName = profile.getFirstName();
		final String lastName = profile.getLastName();
		final String name = profile.getName();
		final String userId = profile.getId();
		// Requests a 180 by 180 pixel profile picture URI, passed to the server as the photo.
		final String imageUrl = profile.getProfilePictureUri(180, 180).toString();

		if (AccessToken.getCurrentAccessToken() != null){
			token = AccessToken.getCurrentAccessToken().getToken();
		}
		
		if (token != null) {
			Thread t = new Thread() {
				public void run() {
					super.run();
					// login type 1 = Facebook
					loginOnServer(1, "",
							firstName, lastName, name, userId, imageUrl, token);
				}
			};
			t.start();
		}

	}

	/**
	 * Builds a non-cancelable dialog. Close finishes the activity and leaves the preference true,
	 * so the dialog returns on the next start. OK writes false and dismisses it.
	 */
	private void showTermsAndConditionsDialog() {

		webViewDialogTermsConditions = new Dialog(this);
		webViewDialogTermsConditions.requestWindowFeature(Window.FEATURE_NO_TITLE);

		webViewDialogTermsConditions.setContentView(R.layout.dialog_terms_and_conditions);
		webViewDialogTermsConditions.setCancelable(false);

		Button btClose = (Button) webViewDialogTermsConditions.findViewById(R.id.tc_bt_close);
		btClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btOk = (Button) webViewDialogTermsConditions.findViewById(R.id.tc_bt_ok);
		btOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// set "don't show again" prop and dismiss
				preferences.edit().putBoolean(LoginActivity.PREFS_TERMS, false).commit();
				webViewDialogTermsConditions.dismiss();
			}
		});

		WebView webViewTermsConditions = (WebView) webViewDialogTermsConditions.findViewById(R.id.tc_webview);
		// keep the vertical scroll bar visible, hide the horizontal one
		webViewTermsConditions.setScrollbarFadingEnabled(false);
		webViewTermsConditions.setHorizontalScrollBarEnabled(false);

		// The page is a local asset loaded without JavaScript.
		webViewTermsConditions.getSettings().setJavaScriptEnabled(false);
		webViewTermsConditions.getSettings().setUserAgentString("AndroidWebView");
		webViewTermsConditions.setWebChromeClient(new WebChromeClient());
		// Passing true also removes cached disk files, so the asset page is loaded afresh each
		// time.
		webViewTermsConditions.clearCache(true);

		String filePath = "file:///android_asset/www/terms_and_conditions.html";
		// Chooses the Romanian page when the default locale's three-letter ISO language code is
		// "ron". Every other locale gets the default page.
		if (Locale.getDefault().getISO3Language().equalsIgnoreCase("ron"))
			filePath = "file:///android_asset/www/terms_and_conditions_ro.html";
		webViewTermsConditions.loadUrl(filePath);

		webViewDialogTermsConditions.show();

	}

	/**
	 * Colours the first occurrence of customText with text_main. For example, "Log in with
	 * Facebook" and "Facebook" give start 12 and end 20. If a translated string lacks the word,
	 * indexOf returns -1 and plain text is set, so the unused end does no harm.
	 */
	private void customizeButtonText(TextView button, String text, String customText) {
		SpannableString st = new SpannableString(text);
		int start = text.indexOf(customText);
		int end = start + customText.length();
		if (start >= 0) {
			st.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_main)), start, end, 0);
			button.setText(st, TextView.BufferType.SPANNABLE);
		} else {
			button.setText(text);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// Forwards every result to both helpers. The Facebook callbacks registered in onCreate
		// receive their outcome only through this call.
		gLogin.onActivityResult(requestCode, responseCode, intent);
		callbackManagerFacebook.onActivityResult(requestCode, responseCode, intent);
	}

	/**
	 * Runs on a worker thread. It uses the cached GCM id or registers for one, asks wsHelper for
	 * the server id, and copies the profile into userInfo. A positive id saves the login type and
	 * opens MainActivity; any other id posts the error to the UI thread.
	 */
	private void loginOnServer(int loginType, String email, String firstName, String lastName, String name, String userId, String photo, final String token) {

		String gcmId = getRegistrationId();
		
		// Registration happens only when nothing is cached. If it throws, the exception is only
		// printed and the empty id is sent to the server.
		if (gcmId.isEmpty()){
			try {
				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		        if (gcm != null) {
		            gcmId = gcm.register(SENDER_ID);
		            Log.d(TAG, "gcmId=" + gcmId);
		            
		            // Persist the regID - no need to register again.
		            preferences.edit().putString(KEY_GCM_ID, gcmId).commit();
		        }

			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		// The outcome is read back from userInfo.getId() below, not from a return value.
		wsHelper.getIdForUser(userId, email, loginType, name, firstName, lastName, photo, gcmId, token, userInfo);

		int id = userInfo.getId();

		// The token is stored even when the server gave no positive id.
		userInfo.setToken(token);
		if (userInfo.getId() > 0) {
			// re-set the user data
			userInfo.setEmail(email);
			userInfo.setFirstName(firstName);
			userInfo.setLastName(lastName);
			userInfo.setDisplayName(name);
			userInfo.setImageUrl(photo);
			userInfo.setLoginType(loginType);
			userInfo.setUserId(userId);
			
			// set the username
			String username = id + " " + name;
			// Truncates "id name" to at most 30 characters. For example, id 42 with a 40-character
			// name gives 43 characters cut to 30.
			Crittercism.setUsername(username.substring(0, Math.min(30, username.length())));
		}

		if (id > 0) {
			// Remember the login type for auto login
			preferences.edit().putInt(KEY_LOGIN_TYPE, loginType).commit();
			finish();
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		} else {
			// Toasts and dialog changes need the UI thread, because this method runs on a worker
			// thread.
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					onServerConnectionError();
				}
			});
		}

	}
	
	/**
	 * Dismisses the progress dialog after the toast, leaving the login buttons usable for another
	 * attempt.
	 */
	private void onServerConnectionError(){
		Toast.makeText(this, R.string.error_server, Toast.LENGTH_SHORT).show();
		progressDialog.dismiss();
	}

	/**
	 * Gets the current registration ID for application on GCM service, if there
	 * is one.
	 * 
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	private String getRegistrationId() {
		final String registrationId = preferences.getString(KEY_GCM_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}
		return registrationId;
	}

	@Override
	public void OnSuccessGPlusLogin(Bundle profile) {
		final String name = profile.getString("name");
		final String avatar = profile.getString("photo");
		final String userId = profile.getString("id");
		final String email = profile.getString("email");
		final String firstName = profile.getString("fname");
		final String lastName = profile.getString("lname");

		Thread t = new Thread() {
			public void run() {
				super.run();
				try {
					String scopes = "oauth2: profile https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/plus.me";
					// Retrieve an auth token
					token = GoogleAuthUtil.getToken(getApplicationContext(), email, scopes);
				} catch (Exception e) {
					// On any token failure a toast is posted and the thread returns, so no server
					// login happens.
					e.printStackTrace();
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "Sign-in error, could not get token", Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				
				userInfo.setPlusClient(gLogin.getGoogleApiClient());
				
				// login type 2 = Google
				loginOnServer(2, email, firstName, lastName, name, userId, avatar, token);
			}
		};
		t.start();
	
	}

	/**
	 * Shows the progress dialog and starts a Facebook login asking only for public_profile. The
	 * result comes back through onActivityResult to the callback registered in onCreate.
	 */
	public void loginFacebook(View view) {
		progressDialog.show();
		LoginManager.getInstance().logInWithReadPermissions(this, Collections.singleton("public_profile"));
	}
}
