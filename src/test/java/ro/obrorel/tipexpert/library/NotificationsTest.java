/*
 * Sends GCM messages to the app as broadcasts and reads back the notifications they produce. The
 * tests check each message type's title and text, and the rules that skip a reminder. The team
 * data is loaded before each test so that team ids resolve to names. push sends the intent, drains
 * the main looper and returns what the NotificationManager shadow holds under the given id.
 */
package ro.obrorel.tipexpert.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import ro.obrorel.tipexpert.library.data.DataManager;

/** GCM messages, delivered to the receiver that the manifest registers, become notifications. */
public class NotificationsTest extends AppTest {

	private NotificationManager manager;

	@Before
	public void loadTeams() {
		// the team names, as an earlier start left them
		DataManager data = injector().getInstance(DataManager.class);
		// Downloads the data, then loads it locally, so ids such as 5 and 7 show as Spain and
		// Chile in the texts.
		data.downloadData();
		data.loadLocalData();
		manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Broadcasts a GCM message with the given extras; returns the notification now under id. */
	private Notification push(int id, String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("ro.example.tipexpert.wc2014");
		// Extras come as key, value pairs; an odd count would read past the end of the array.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		app.sendBroadcast(intent);
		// The receiver runs on the main looper, so the looper is drained before the notification
		// is read.
		ShadowLooper.idleMainLooper();
		return shadowOf(manager).getNotification(id);
	}

	/** A date as the server sends it (GMT+3), days from now. */
	private static Date inDays(double days, String[] text) {
		// Drops the milliseconds, which the seconds-only format can't hold; 2 days adds 172800000
		// ms.
		Date date = new Date(System.currentTimeMillis() / 1000 * 1000 + (long) (days * 86400000));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT+3"));
		// Hands the server-style text back through text[0] and returns the Date itself.
		text[0] = format.format(date);
		return date;
	}

	private static String texts(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
				+ notification.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	@Test
	public void eachTypeGetsItsTexts() {
		String[] date = new String[1];
		// The expected time uses the device's own time format for the same instant.
		String time = android.text.format.DateFormat.getTimeFormat(app).format(inDays(2, date));
		Notification reminder = push(107, "type", "0", "id", "107", "team1", "5", "team2", "7", "date", date[0]);
		assertEquals("Match soon | Spain vs Chile starts at " + time + ". Set your tip!", texts(reminder));
		assertEquals(MainActivity.class.getName(),
				shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

		// The tests read the non-reminder types under id 0, so each push returns its own new
		// notification.
		assertEquals("Match over | Brazil 3 - 1 Croatia. You won 7 points.", texts(push(0, "type", "1", "team1", "1",
				"team2", "2", "finalscore_team1", "3", "finalscore_team2", "1", "points", "7")));
		assertEquals("Matches soon | 2 matches start at " + time + ". Set your tips!",
				texts(push(0, "type", "3", "no_games", "2", "date", date[0])));
		assertEquals("3 matches are over | You won 12 points.",
				texts(push(0, "type", "4", "no_games", "3", "points", "12")));
		assertEquals("News | Free tips today", texts(push(0, "type", "5", "title", "News", "message", "Free tips today")));
		// A message with no type still shows its title and message.
		assertEquals("Tonight | Double points", texts(push(0, "title", "Tonight", "message", "Double points")));
	}

	@Test
	public void reminderForAPastMatchOrOneAlreadyPostedIsNotPosted() {
		String[] date = new String[1];
		inDays(-1, date);
		// A date one day in the past gives no notification under the match id.
		assertNull(push(105, "type", "0", "id", "105", "team1", "1", "team2", "3", "date", date[0]));

		inDays(2, date);
		String[] reminder = { "type", "0", "id", "108", "team1", "8", "team2", "6", "date", date[0] };
		assertNotNull(push(108, reminder));
		manager.cancelAll();
		// After cancelAll, the same reminder is still not posted again, and the manager stays
		// empty.
		assertNull(push(108, reminder));
		assertEquals(0, shadowOf(manager).size());
	}
}
