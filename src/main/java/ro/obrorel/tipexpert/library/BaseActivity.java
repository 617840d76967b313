/*
 * Base activity that reads the stored pro-version flag in onCreate, builds a shared loading dialog
 * and binds to the Play in-app billing service. Once the service connects, the flag is set and
 * saved if the owned purchases list the "pro_version" item. buyProVersion starts the purchase flow
 * with RC_BUY_PRO, and onActivityResult routes the outcome to onProVersionPurchased or
 * onProVersionPurchaseFailed. Pressing volume down within 500 ms of volume up sends a bug report.
 * The report attaches a screenshot taken on the UI thread and a logcat dump read on a worker
 * thread to an email chooser.
 */
package ro.obrorel.tipexpert.library;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.inject.Inject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;

import ro.obrorel.tipexpert.library.analytics.Analytics;
import ro.obrorel.tipexpert.library.data.UserInfo;

import roboguice.activity.RoboFragmentActivity;

public class BaseActivity extends RoboFragmentActivity {
	/**
	 * Ties the purchase flow started in buyProVersion to its result branch in onActivityResult.
	 */
	private static final int RC_BUY_PRO = 1832;
	protected final String TAG = getClass().getSimpleName();
	/**
	 * Time in ms of the last volume-up event. It is reset to 0 after a report so that a later
	 * volume-down alone is never within 500 ms.
	 */
	private long volumeUpPressTime;
	private ProgressDialog bugReportingProgressDialog;
	/**
	 * Serves both as the preferences key and as the item ID looked up in the owned purchases.
	 */
	private static final String KEY_HAS_PRO_VERSION = "pro_version";
	private boolean hasProVersion = true;
	/**
	 * Null until onServiceConnected and again after a disconnect.
	 */
	private IInAppBillingService mService;

	@Inject
	protected UserInfo userInfo;

	@Inject
	protected SharedPreferences preferences;
	@Inject
	protected Analytics analytics;

	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);

			try {
				// Asks billing API version 3 for items of type "inapp"; a null continuation token
				// requests the first page.
				Bundle ownedItems = mService.getPurchases(3, getPackageName(),
						"inapp", null);
				int response = ownedItems.getInt("RESPONSE_CODE");
				// Response code 0 means success, and the item list is read only in that case.
				if (response == 0) {
					ArrayList<String> ownedSkus = ownedItems
							.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					// The flag is only ever set here; if the item is absent, a previously stored
					// true stays.
					if (ownedSkus.contains(KEY_HAS_PRO_VERSION)) {
						hasProVersion = true;
						preferences.edit().putBoolean(KEY_HAS_PRO_VERSION, true)
								.commit();
					}
				}
			} catch (RemoteException re) {
				Log.d(TAG, "can't read owned items", re);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		// Replaces the field's initial value with the stored flag, or with the pro_version_default
		// resource when nothing is stored yet.
		hasProVersion = preferences.getBoolean(KEY_HAS_PRO_VERSION, getResources().getBoolean(R.bool.pro_version_default));
		// Built once per activity, so showLoadingDialog and hideLoadingDialog work only after
		// onCreate. It has no title and a transparent background, and it cannot be cancelled with
		// back.
		loadingDialog = new Dialog(this);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setContentView(R.layout.dialog_loading);
		loadingDialog.setCancelable(false);
		loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		// Limits the bind intent to the Play Store package.
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	private Dialog loadingDialog;

	public void showLoadingDialog() {
		loadingDialog.show();
	}

	public void hideLoadingDialog() {
		loadingDialog.dismiss();
	}

	private Uri getLogs() {
		Uri logUri = null;
		try {
			// "logcat -d" dumps the current log buffer and exits, so readLine reaches end of
			// stream and the loop ends.
			Process process = Runtime.getRuntime().exec("logcat -d");
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));

			StringBuilder log = new StringBuilder();
			String line = "";
			while ((line = bufferedReader.readLine()) != null) {
				log.append(line);
				log.append(System.getProperty("line.separator"));
			}
			bufferedReader.close();
			logUri = saveStringToFile(log.toString(), "logcat.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when reading the log or writing the file failed.
		return logUri;
	}

	private File getExternalDir() {
		File ret = getExternalFilesDir(null);
		if (!ret.exists()) {
			ret.mkdirs();
		}
		return ret;
	}

	private Uri saveStringToFile(String s, String filename) throws IOException {
		File f = new File(getExternalDir(), filename);
		PrintWriter writer = new PrintWriter(f);
		writer.print(s);
		writer.close();
		return Uri.fromFile(f);
	}

	private Uri getScreenShot() {
		View decorView = getWindow().getDecorView();
		// The bitmap is copied before the cache is turned off, because disabling the cache
		// discards the cached bitmap.
		decorView.setDrawingCacheEnabled(true);
		Bitmap original = decorView.getDrawingCache();
		Bitmap bitmap = original.copy(original.getConfig(), false);
		decorView.setDrawingCacheEnabled(false);
		Uri bmpUri = null;
		try {
			bmpUri = saveBitmapToFile(bitmap, "screenshot.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmpUri;
	}

	private Uri saveBitmapToFile(Bitmap bmp, String filename)
			throws IOException {
		File file = new File(getExternalDir(), "screenshot.png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value 85 is ignored.
		bmp.compress(Bitmap.CompressFormat.PNG, 85, out);
		out.flush();
		out.close();
		// Save the image to the media store; where it refuses the image, the file is attached
		String pathofBmp = MediaStore.Images.Media.insertImage(getContentResolver(), bmp,
				filename, null);
		Uri bmpUri = pathofBmp != null ? Uri.parse(pathofBmp) : Uri.fromFile(file);
		return bmpUri;
	}

	private String getBugReportText() {
		// Each lookup runs inside the try, so a failure stops the report at that point but still
		// returns the text built so far.
		String report = "Please describe the problem here\n\n";
		try {
			report += "version name: " + getVersionName() + "\n";
			int versionCode = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
			report += "version code: " + versionCode + "\n";
			report += "device: " + Build.DEVICE + " " + Build.MODEL + " "
					+ Build.PRODUCT + "\n";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return report;
	}

	public void sendBugReport() {
		// Indeterminate and not cancelable; the worker thread dismisses it once the intent is
		// built.
		bugReportingProgressDialog = ProgressDialog.show(this, "Bug Report",
				"Collecting data...", true, false);
		// The window is drawn on the UI thread, so the screenshot is taken here.
		final Uri screenshotUri = getScreenShot();
		new Thread() {
			@Override
			public void run() {
				super.run();
				Intent emailIntent = new Intent(
						Intent.ACTION_SEND_MULTIPLE);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { "bugreport@mail.example" });
				emailIntent.putExtra(Intent.EXTRA_SUBJECT,
						"TipExpert Bug Report");
				emailIntent.putExtra(Intent.EXTRA_TEXT, getBugReportText());
				ArrayList<Uri> attachments = new ArrayList<Uri>();
				// Reading the whole log blocks, which is why this runs on the worker thread.
				Uri logUri = getLogs();
				if (logUri != null) {
					attachments.add(logUri);
				}
				if (screenshotUri != null) {
					attachments.add(screenshotUri);
				}
				// The list may be empty if both the log and the screenshot failed.
				emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
						attachments);
				bugReportingProgressDialog.dismiss();
				startActivity(Intent.createChooser(emailIntent,
						"Send bug report..."));
			}
		}.start();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d(TAG, "dispatchKeyEvent");
		// Both key down and key up arrive here, and the event is still passed on, so the volume
		// still changes. Example: volume up at t=1000 and volume down at t=1300 gives 300 < 500,
		// which sends the report.
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			onVolumeUp();
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			onVolumeDown();
		}
		return super.dispatchKeyEvent(event);
	}

	protected void onVolumeUp() {
		volumeUpPressTime = System.currentTimeMillis();
	}

	protected void onVolumeDown() {
		boolean doublePressMode = System.currentTimeMillis() - volumeUpPressTime < 500;
		if (doublePressMode) {
			volumeUpPressTime = 0;
			sendBugReport();
		}
	}

	protected String getVersionName() {
		PackageInfo pi;
		try {
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			// For example, versionName "1.2" with code 5 gives "1.2(5)". The method returns null
			// if the package is not found.
			return pi.versionName + "(" + pi.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mService is set only by onServiceConnected, so unbinding is skipped when no connection
		// was made.
		if (mService != null) {
			unbindService(mServiceConn);
		}
	}

	public boolean isHasProVersion() {
		// Pro applies if either the local flag or the server-side user record says so.
		return (hasProVersion || userInfo.isProversion());
	}

	public void buyProVersion() {
		try {
			analytics.sendEvent("BuyPro", "Ok");
			// Requests a buy intent for the same "pro_version" item checked at connect time, with
			// an empty developer payload.
			Bundle buyIntentBundle = mService
					.getBuyIntent(3, getPackageName(), "pro_version", "inapp",
							"");
			PendingIntent pendingIntent = (PendingIntent) buyIntentBundle
					.getParcelable("BUY_INTENT");
			// The result comes back through onActivityResult with RC_BUY_PRO. The three zeros are
			// the flags mask, the flag values and the extra flags.
			startIntentSenderForResult(pendingIntent.getIntentSender(),
					RC_BUY_PRO, new Intent(), Integer.valueOf(0),
					Integer.valueOf(0), Integer.valueOf(0));
		} catch (Exception e) {
			// Any failure lands here and is reported as a failed purchase, including a billing
			// service that is not bound yet.
			Log.e(TAG, "error trying to buy pro version", e);
			onProVersionPurchaseFailed();
		}
	}

	protected void onProVersionPurchaseFailed() {
		analytics.sendEvent("BuyPro", "Fail");
		Toast.makeText(this, R.string.purchase_failed, Toast.LENGTH_SHORT)
				.show();
	}

	protected void onProVersionPurchased() {
		analytics.sendEvent("BuyPro", "Success");
		hasProVersion = true;
		// Saved so that the next onCreate reads true.
		preferences.edit().putBoolean(KEY_HAS_PRO_VERSION, true).commit();
		Toast.makeText(this, R.string.purchase_success, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_BUY_PRO) {
			if (resultCode == Activity.RESULT_OK) {
				onProVersionPurchased();
			} else {
				onProVersionPurchaseFailed();
			}
		}
	}

	public void showBuyProVersionDialog() {
		analytics.sendEvent("BuyPro", "Show");
		new BuyProVersionDialog().show(getSupportFragmentManager(),
				"dialog");
	}

}
