// Stand-in for the Facebook SDK's error type (the Facebook SDK cannot be had here).
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
