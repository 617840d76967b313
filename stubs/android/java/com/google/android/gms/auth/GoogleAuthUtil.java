// Stand-in for Google Play services' GoogleAuthUtil (Play services cannot be had here): only the
// account put on the Plus stand-in has a token.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.plus.Plus;

import java.io.IOException;

public final class GoogleAuthUtil {

	public static String getToken(Context context, String accountName, String scope) throws IOException {
		String token = Plus.getTestToken(accountName);
		if (token == null) {
			throw new IOException("No token for account " + accountName);
		}
		return token;
	}
}
