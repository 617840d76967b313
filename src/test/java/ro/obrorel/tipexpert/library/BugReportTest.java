/*
 * Checks the volume-key bug report shortcut of MainActivity: one test shows a lone volume-down
 * press starts nothing, the other that volume up then down starts a chooser wrapping a
 * multi-attachment mail with the recipient, version text and screenshot.
 */
package ro.obrorel.tipexpert.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Volume up, then volume down within 500 ms, sends a bug report by mail. */
public class BugReportTest extends AppTest {

	private static void press(MainActivity main, int keyCode) {
		// Only a key-down event is sent; each call counts as one press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	@Test
	public void aLoneVolumeDownAsTheScreenOpensSendsNothing() throws Exception {
		signIn("g-1001", 2, "Ana", "Pop");
		// Built without openMain, so the press lands before the screen's data has loaded.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		press(main, KeyEvent.KEYCODE_VOLUME_DOWN);
		// Waiting past the 500 ms window and then idling the looper lets any delayed report run,
		// so a null next activity means none was started.
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void volumeUpThenDownOpensTheBugReportMail() throws Exception {
		signIn("g-1001", 2, "Ana", "Pop");
		MainActivity main = openMain();
		press(main, KeyEvent.KEYCODE_VOLUME_UP);
		press(main, KeyEvent.KEYCODE_VOLUME_DOWN);
		Intent chooser = waitForStarted(main);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals("bugreport@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("version name: 1.0(1)"));
		// the screenshot comes last (a host without logcat attaches no log)
		ArrayList<Uri> attachments = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertTrue(attachments.get(attachments.size() - 1).getPath().endsWith("/screenshot.png"));
	}
}
