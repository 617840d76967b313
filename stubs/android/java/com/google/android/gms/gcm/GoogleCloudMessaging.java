// Stand-in for Google Cloud Messaging (Play services cannot be had here): the registration id is
// made from the sender id, and messages arrive only as broadcasts that a test sends.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	public String register(String senderId) {
		return "gcm-" + senderId;
	}

	/** The intent's "message_type" extra; a plain data message has none and is "gcm". */
	public String getMessageType(Intent intent) {
		String messageType = intent.getStringExtra("message_type");
		return messageType != null ? messageType : "gcm";
	}
}
