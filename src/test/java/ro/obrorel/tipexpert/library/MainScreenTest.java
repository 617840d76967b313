/*
 * Opens MainActivity for a signed-in Google user and checks how data.json is loaded. With no local
 * file the server's copy is downloaded; a local file of the server's version is kept; if the
 * download fails, an error toast shows and the local file is left as it was. After a load, the
 * content area shows TipsFragment and the drawer shows the user.
 */
package ro.obrorel.tipexpert.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ro.obrorel.tipexpert.library.data.DataManager;

/** The main screen loads the data, then shows the drawer and My Tips. */
public class MainScreenTest extends AppTest {

	private static String text(View parent, String tag) {
		// Reads the text of a TextView found by its view tag under the given parent.
		return ((TextView) parent.findViewWithTag(tag)).getText().toString();
	}

	@Test
	public void loadsDataThenShowsDrawerAndMyTips() throws Exception {
		signIn("g-1001", 2, "Ana", "Pop");
		MainActivity main = openMain();
		// The loading progress dialog is closed once the data is ready.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// No local data.json: the server's one was downloaded and parsed.
		assertTrue(app.getFileStreamPath("data.json").exists());
		// Team 1 is Brazil in the server's data.
		assertEquals("Brazil", injector().getInstance(DataManager.class).getTeamName(1));

		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof TipsFragment);
		assertEquals(app.getString(R.string.my_tips), main.getActionBar().getTitle());
		View drawer = main.getSupportFragmentManager().findFragmentById(R.id.drawer).getView();
		assertEquals("Ana Pop", text(drawer, "user_name"));
		assertEquals("g-1001@mail.example", text(drawer, "user_email"));
		assertEquals(7, ((ListView) drawer.findViewWithTag("listview")).getAdapter().getCount());
	}

	@Test
	public void localDataOfTheServerVersionIsKept() throws Exception {
		FileOutputStream out = app.openFileOutput("data.json", Context.MODE_PRIVATE);
		// Writes a local file of version 3; because the loaded team name is the local one, no
		// download replaced it.
		out.write(("{\"version\":3,\"teams\":[{\"id\":1,\"name\":\"Local Brazil\"}],"
				+ "\"leaderboards\":[],\"stages\":[]}").getBytes("UTF-8"));
		out.close();
		signIn("g-1001", 2, "Ana", "Pop");
		openMain();
		assertEquals("Local Brazil", injector().getInstance(DataManager.class).getTeamName(1));
	}

	@Test
	public void failedLoadShowsErrorAndKeepsTheLocalData() throws Exception {
		// older than any server version, so the load tries a download
		byte[] local = "{\"version\":0,\"teams\":[],\"leaderboards\":[],\"stages\":[]}".getBytes("UTF-8");
		FileOutputStream out = app.openFileOutput("data.json", Context.MODE_PRIVATE);
		out.write(local);
		out.close();
		signIn("g-1001", 2, "Ana", "Pop");
		// Stopping the server makes the download that the old version asks for fail.
		server.stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Error loading data", ShadowToast.getTextOfLatestToast());
		// No content fragment is added after a failed load, and the bytes are compared to show the
		// file was not overwritten.
		assertNull(main.getSupportFragmentManager().findFragmentById(R.id.content));
		assertArrayEquals(local, Files.readAllBytes(app.getFileStreamPath("data.json").toPath()));
	}
}
