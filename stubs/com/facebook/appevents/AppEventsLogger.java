/*
 * Stand-in for the Facebook SDK's app events (an analytics service, not rebuilt here): each event
 * is written to the log under TAG as "NAME VALUE PARAMETERS"; nothing is sent.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

	public static final String TAG = "AppEvents";

	/**
	 * The context is ignored here, unlike the SDK, which reads the app's setup from it.
	 */
	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName) {
		write(eventName, null, null);
	}

	public void logEvent(String eventName, double valueToSum) {
		write(eventName, valueToSum, null);
	}

	public void logEvent(String eventName, Bundle parameters) {
		write(eventName, null, parameters);
	}

	public void logEvent(String eventName, double valueToSum, Bundle parameters) {
		write(eventName, valueToSum, parameters);
	}

	private void write(String eventName, Double valueToSum, Bundle parameters) {
		StringBuilder parts = new StringBuilder();
		if (parameters != null) {
			for (String key : parameters.keySet()) {
				parts.append(parts.length() == 0 ? "" : ",").append(key).append('=').append(parameters.get(key));
			}
		}
		Log.i(TAG, eventName + " " + valueToSum + " {" + parts + "}");
	}
}
