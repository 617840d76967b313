/*
 * Checks that the WSHelper from the injector answers two threads at once. A second thread makes 20
 * getGameStats(101) calls while the test thread makes 20 getPrivateLeagues calls, and each of the
 * latter must answer. After the join, every game-stats answer must be non-null.
 */
package ro.obrorel.tipexpert.library;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import ro.obrorel.tipexpert.library.data.WSHelper;

/** The one WSHelper that every screen shares answers calls made at the same time. */
public class WSHelperTest extends AppTest {

	@Test
	public void callsFromTwoThreadsBothAnswer() throws Exception {
		final WSHelper wsHelper = injector().getInstance(WSHelper.class);
		// The other thread writes this array. Reading it after join is enough for those writes to
		// be visible here.
		final Object[] stats = new Object[20];
		Thread other = new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < stats.length; i++) {
					stats[i] = wsHelper.getGameStats(101);
				}
			}
		};
		// The thread starts before the test thread's own loop, so the two sets of calls can
		// overlap.
		other.start();
		for (int i = 0; i < stats.length; i++) {
			assertNotNull(wsHelper.getPrivateLeagues(1, "token"));
		}
		other.join();
		for (Object answer : stats) {
			assertNotNull(answer);
		}
	}
}
