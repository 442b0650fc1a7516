/*
 * Stand-in for the Adjust SDK (an ad-attribution service, not rebuilt here). The device's
 * advertising id and the id that Adjust's server would assign are random, made once per process.
 */
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Adjust {

	private static final String googleAdId = UUID.randomUUID().toString();
	private static final String adid = UUID.randomUUID().toString().replace("-", "");

	/** Answers later on the main looper, as the real one does. */
	public static void getGoogleAdId(Context context, final OnDeviceIdsRead onDeviceIdsRead) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onDeviceIdsRead.onGoogleAdIdRead(googleAdId);
			}
		});
	}

	/**
	 * Answers at once here; the real SDK gives null until its server assigns an id.
	 */
	public static String getAdid() {
		return adid;
	}
}
