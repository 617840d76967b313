package ro.obrorel.tipexpert.library;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.inject.Inject;

import ro.obrorel.tipexpert.library.analytics.Analytics;

import roboguice.activity.RoboActivity;

/**
 * Launcher screen. Shows the splash layout for R.integer.splash_delay ms, then opens
 * LoginActivity and finishes.
 */
public class SplashActivity extends RoboActivity {

	@Inject
	private Analytics analytics;

	private Handler handler = new Handler();

	private Runnable openLogin = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(SplashActivity.this, LoginActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		analytics.sendScreenView(Analytics.SCREEN_SPLASH);
		handler.postDelayed(openLogin, getResources().getInteger(R.integer.splash_delay));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Left early (Back): LoginActivity is not opened.
		handler.removeCallbacks(openLogin);
	}
}
