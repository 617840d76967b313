// Stand-in for the Facebook SDK entry point (the Facebook SDK cannot be had here).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	private static boolean initialized;

	public static synchronized boolean isInitialized() {
		return initialized;
	}

	public static synchronized void sdkInitialize(Context applicationContext) {
		initialized = true;
	}
}
