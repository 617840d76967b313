package ro.obrorel.tipexpert.library;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** HttpHelper.connect returns the body of a page, or null when nothing answers. */
public class HttpHelperTest extends AppTest {

	@Test
	public void connectReturnsThePageBody() {
		String url = "http://127.0.0.1:" + server.getPort() + "/" + app.getString(R.string.competition) + "data.json";
		String body = HttpHelper.connect(url);
		assertTrue(body, body.startsWith("{\"version\":3,\"teams\":[{\"id\":1,\"name\":\"Brazil\"}"));

		server.stop();
		assertNull(HttpHelper.connect(url));
	}
}
