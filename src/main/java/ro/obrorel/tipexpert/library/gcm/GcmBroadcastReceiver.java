/*
 * Turns incoming GCM push messages into status-bar notifications. handleReceive picks the title
 * and text by the payload's type field: 0 announces one upcoming match, 1 reports one match result
 * with the points earned, 3 and 4 cover several matches before and after play, and any other type
 * uses the payload's own title and message. Team names come from DataManager and times from
 * DateUtil. SharedPreferences records which match announcements were already shown, and
 * sendNotification posts the result.
 */
package ro.obrorel.tipexpert.library.gcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.inject.Inject;

import java.util.Date;

import ro.obrorel.tipexpert.library.MainActivity;
import ro.obrorel.tipexpert.library.R;
import ro.obrorel.tipexpert.library.data.DataManager;
import ro.obrorel.tipexpert.library.data.DateUtil;

import roboguice.receiver.RoboBroadcastReceiver;

public class GcmBroadcastReceiver extends RoboBroadcastReceiver {
	private static final String KEY_NOTIFIED = "notified_";
	private static final String TAG = GcmBroadcastReceiver.class.getSimpleName();
	@Inject
	private NotificationManager mNotificationManager;
	@Inject
	private DataManager dataManager;
	@Inject
	private DateUtil dateUtil;
	@Inject
	private SharedPreferences sharedPreferences;

	@Override
	protected void handleReceive(Context context, Intent intent) {
		super.handleReceive(context, intent);

		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// Only data messages with a payload are handled; other message types and empty extras skip
		// straight to setting the result code.
		if (!extras.isEmpty() && "gcm".equals(messageType)) {
			String message;
			String title;
			// Notification id. Types other than 0 keep 0, so each such notification replaces the
			// previous one with id 0; -1 means show nothing.
			int id = 0;
			if("0".equals(extras.getString("type"))){
				// The numeric fields arrive as strings, and a missing or non-numeric one makes
				// parseInt throw NumberFormatException.
				int team1Id = Integer.parseInt(extras.getString("team1"));
				int team2Id = Integer.parseInt(extras.getString("team2"));
				Date date = dateUtil.parse(extras.getString("date"));

				Log.d(TAG, "team1Id=" + team1Id + " team2Id=" + team2Id);

				message = context.getString(R.string.notification_before_match_message, dataManager.getTeamName(team1Id), dataManager.getTeamName(team2Id), dateUtil.formatTime(date));
				title = context.getString(R.string.notification_before_match_title);

				id = Integer.parseInt(extras.getString("id"));
				//daca jocul sa desfasurat deja sau daca exista in preferences returnam -1
				if(date.compareTo(new Date()) < 0 || sharedPreferences.getBoolean(KEY_NOTIFIED + id, false)){
					id = -1;
				} else {
					// The id is marked before posting, so a second push for the same match finds
					// the flag and is dropped. commit() writes synchronously.
					sharedPreferences.edit().putBoolean(KEY_NOTIFIED + id, true).commit();
				}
			} else if("1".equals(extras.getString("type"))){
				int points = Integer.parseInt(extras.getString("points"));
				int team1Id = Integer.parseInt(extras.getString("team1"));
				int team2Id = Integer.parseInt(extras.getString("team2"));
				String finalscore_team1 = extras.getString("finalscore_team1");
				String finalscore_team2 = extras.getString("finalscore_team2");

				Log.d(TAG, "points=" + points);

				// The final scores are passed on as the raw strings from the payload, not parsed.
				message = context.getString(R.string.notification_after_match_message, dataManager.getTeamName(team1Id), dataManager.getTeamName(team2Id), finalscore_team1, finalscore_team2, points);
				title = context.getString(R.string.notification_after_match_title);
			} else if("3".equals(extras.getString("type"))){
				int no_games = Integer.parseInt(extras.getString("no_games"));
				Date date = dateUtil.parse(extras.getString("date"));

				title = context.getString(R.string.notification_before_matches_title);
				message = context.getString(R.string.notification_before_matches_message, no_games, dateUtil.formatTime(date));
			} else if("4".equals(extras.getString("type"))){
				int no_games = Integer.parseInt(extras.getString("no_games"));
				int points = Integer.parseInt(extras.getString("points"));

				// Here the game count fills the title and the points fill the message, unlike type
				// 3, where both values go into the message.
				title = context.getString(R.string.notification_after_matches_title, no_games);
				message = context.getString(R.string.notification_after_matches_message, points);
			} else {
				message = extras.getString("message");
				title = extras.getString("title");
			}

			if(id >= 0){
				// Put the message into a notification and post it.
				// This is just one simple example of what you might choose to do with
				// a GCM message.
				sendNotification(context, id, title, message);
			}
			Log.i(TAG, "Received: " + extras.toString());
		}
		setResultCode(Activity.RESULT_OK);
	}

	/**
	 * Put the message into a notification and post it.
	 * This is just one simple example of what you might choose to do with
	 * a GCM message.
	 */
	private void sendNotification(Context context, int notifiedId, String title, String msg) {
		Intent notifyIntent = new Intent(context, MainActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, a tap reuses a running MainActivity at the top of its
		// task instead of stacking another copy.
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		// Using the notification id as the request code keeps pending intents for different ids
		// distinct.
		PendingIntent contentIntent = PendingIntent.getActivity(context, notifiedId, notifyIntent, 0);

		// Auto-cancel removes the notification when tapped. BigTextStyle shows the whole message
		// when expanded, and the defaults add sound, vibration and lights.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle(title)
		.setStyle( new NotificationCompat.BigTextStyle().bigText(msg))
		.setContentText(msg)
		.setAutoCancel(true)
		.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);

		mBuilder.setContentIntent(contentIntent);
		// A failure while posting is printed and swallowed, so handleReceive still goes on to set
		// RESULT_OK.
		try{
			mNotificationManager.notify(notifiedId, mBuilder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
