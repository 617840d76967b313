// Stand-in for a Google Analytics tracker (Google Analytics cannot be had here): sent hits are
// kept, with the current screen name, in getSentHits(), which a test reads.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private static final List<Map<String, String>> sentHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("screen", screenName);
		sentHits.add(hit);
	}

	/** Every hit sent by any tracker since the process started, oldest first; a test may clear it. */
	public static List<Map<String, String>> getSentHits() {
		return sentHits;
	}
}
