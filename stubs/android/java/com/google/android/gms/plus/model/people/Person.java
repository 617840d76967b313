// Stand-in for the Google+ profile of the signed-in account (Play services cannot be had here).
package com.google.android.gms.plus.model.people;

/**
 * In Play services Person is an interface with getName() and getImage().
 */
public class Person {

	private final String id;
	private final String displayName;
	private final String givenName;
	private final String familyName;
	private final String imageUrl;

	public Person(String id, String displayName, String givenName, String familyName, String imageUrl) {
		this.id = id;
		this.displayName = displayName;
		this.givenName = givenName;
		this.familyName = familyName;
		this.imageUrl = imageUrl;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getGivenName() {
		return givenName;
	}

	public String getFamilyName() {
		return familyName;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
