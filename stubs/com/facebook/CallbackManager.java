/*
 * Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt here). The sign-in and
 * share screens answer the activity through onActivityResult; this hands each answer to the callback
 * registered for its request code: an EXTRA_ERROR gives onError, RESULT_OK onSuccess, else onCancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class CallbackManager {

	/** The error message that a screen's answer may carry. */
	public static final String EXTRA_ERROR = "com.facebook.error";

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	private interface Receiver {
		void onResult(int resultCode, Intent data);
	}

	private final Map<Integer, Receiver> receivers = new HashMap<>();

	public <RESULT> void registerCallback(int requestCode, final FacebookCallback<RESULT> callback, final Function<Intent, RESULT> result) {
		receivers.put(requestCode, new Receiver() {
			@Override
			public void onResult(int resultCode, Intent data) {
				String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
				if (error != null) {
					callback.onError(new FacebookException(error));
				} else if (resultCode == Activity.RESULT_OK) {
					callback.onSuccess(result.apply(data));
				} else {
					callback.onCancel();
				}
			}
		});
	}

	/** Returns whether a callback took the answer. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Receiver receiver = receivers.get(requestCode);
		if (receiver == null) {
			return false;
		}
		receiver.onResult(resultCode, data);
		return true;
	}
}
