/* Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt here): a dialog's error. */
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
