// Stand-in for Google Play services' GoogleApiClient (Play services cannot be had here). connect()
// succeeds only while an account is put on the Plus stand-in (Plus.setTestAccount); otherwise it
// fails with SIGN_IN_REQUIRED. Callbacks arrive on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.Plus;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context) {
		}

		/**
		 * Keeps only the last callbacks given, as addOnConnectionFailedListener keeps only the
		 * last listener; Play services registers every one added.
		 */
		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.connectionCallbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.connectionFailedListener = listener;
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private ConnectionCallbacks connectionCallbacks;
	private OnConnectionFailedListener connectionFailedListener;
	private volatile boolean connected;

	public void connect() {
		if (connected) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (Plus.hasTestAccount()) {
					connected = true;
					if (connectionCallbacks != null) {
						connectionCallbacks.onConnected(null);
					}
				} else if (connectionFailedListener != null) {
					connectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
				}
			}
		});
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
