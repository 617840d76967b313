// Stand-in for Google Play services' Google+ API (Play services cannot be had here). It holds the
// one Google account that a test or the start run put on it with setTestAccount; GoogleApiClient
// connects and GoogleAuthUtil gives a token only for that account.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

	public static final Accounts AccountApi = new Accounts();
	public static final People PeopleApi = new People();

	private static String accountEmail;
	private static Person accountPerson;
	private static String accountToken;

	/** Puts the account on the device; a null email removes it. */
	public static synchronized void setTestAccount(String email, Person person, String token) {
		accountEmail = email;
		accountPerson = person;
		accountToken = token;
	}

	public static synchronized boolean hasTestAccount() {
		return accountEmail != null;
	}

	/** The token of the account put on the device, or null when email is not that account. */
	public static synchronized String getTestToken(String email) {
		return email != null && email.equals(accountEmail) ? accountToken : null;
	}

	public static final class Accounts {
		/** The stand-in keeps no default account: each connect asks for the account put on it. */
		public void clearDefaultAccount(GoogleApiClient client) {
		}

		public String getAccountName(GoogleApiClient client) {
			synchronized (Plus.class) {
				return client.isConnected() ? accountEmail : null;
			}
		}
	}

	public static final class People {
		public Person getCurrentPerson(GoogleApiClient client) {
			synchronized (Plus.class) {
				return client.isConnected() ? accountPerson : null;
			}
		}
	}
}
