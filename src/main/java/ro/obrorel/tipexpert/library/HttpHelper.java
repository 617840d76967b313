/*
 * Blocking HTTP GET helper that returns a response body as text, using the Apache HttpClient
 * shipped with older Android. connect runs the request and hands the entity stream to
 * convertStreamToString, which reads it line by line and closes it.
 */
package ro.obrorel.tipexpert.library;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpHelper {

	private static final String TAG = HttpHelper.class.getSimpleName();

	private static String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Every line, including the last, gets a trailing newline, so a body "a" followed
				// by "b" on the next line comes back as "a\nb\n".
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed here even when reading failed, and whatever text was read
			// before an IOException is still returned.
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Blocks the calling thread, so it must not run on the UI thread; the body is returned
	 * whatever the status code is.
	 */
	public static String connect(String url) {

		HttpClient httpclient = new DefaultHttpClient();

		Log.i(TAG, "httpclient " + httpclient.toString());

		// Prepare a request object
		HttpGet httpget = new HttpGet(url);

		Log.i(TAG, "httpget " + httpget.toString());

		// Execute the request
		HttpResponse response;

		try {
			response = httpclient.execute(httpget);

			Log.i(TAG, "response" + response.getStatusLine().toString());

			// Get hold of the response entity
			HttpEntity entity = response.getEntity();

			if (entity != null) {

				InputStream instream = entity.getContent();
				String jsonString = convertStreamToString(instream);
				instream.close();

				return jsonString;
			} else {
				Log.i(TAG, "empy entity");
			}

		} catch (ClientProtocolException e) {
			Log.i(TAG, "client protocol exception");
		} catch (IOException e) {
			e.printStackTrace();
			Log.i(TAG, "IO Exception" + e.getMessage());
		}
		// Reached when the response has no entity or the request threw, so callers must handle
		// null.
		return null;
	}

}
