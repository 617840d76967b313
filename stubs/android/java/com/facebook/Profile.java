// Stand-in for the Facebook SDK's Profile (the Facebook SDK cannot be had here). The picture is
// the Uri given to the constructor, with the requested size as query parameters.
package com.facebook;

import android.net.Uri;

public class Profile {

	private static Profile currentProfile;

	private final String id;
	private final String firstName;
	private final String lastName;
	private final String name;
	private final Uri pictureUri;

	public Profile(String id, String firstName, String lastName, String name, Uri pictureUri) {
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.name = name;
		this.pictureUri = pictureUri;
	}

	public String getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getName() {
		return name;
	}

	public Uri getProfilePictureUri(int width, int height) {
		return pictureUri.buildUpon()
				.appendQueryParameter("width", String.valueOf(width))
				.appendQueryParameter("height", String.valueOf(height))
				.build();
	}

	public static synchronized Profile getCurrentProfile() {
		return currentProfile;
	}

	/** Notifies every ProfileTracker when the current profile changes. */
	public static void setCurrentProfile(Profile profile) {
		Profile oldProfile;
		synchronized (Profile.class) {
			oldProfile = currentProfile;
			currentProfile = profile;
		}
		if (oldProfile != profile) {
			ProfileTracker.notifyProfileChanged(oldProfile, profile);
		}
	}
}
