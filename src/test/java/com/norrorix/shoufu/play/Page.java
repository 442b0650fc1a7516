/*
 * Sets up the emulated device and talks to the bridge for the tests. start() fakes the GL ES
 * version and a mobile network before creating MainActivity, call() runs a bridge call and drains
 * the main looper, and answers() reads what the page received from ShadowLog under
 * EgretNativeAndroid.TAG. Because answers come from the log, they pile up across the calls of one
 * test, so callers read the last entry or count them.
 */
package com.norrorix.shoufu.play;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's and the game page's part under Robolectric, for the Launcher and the tests: starts
 * MainActivity on a device with the given GL ES version, calls the bridge as the page does and
 * reads what the page got.
 */
public final class Page {

	/**
	 * Holds major version 2 in the high 16 bits and minor 0 in the low ones, the form
	 * reqGlEsVersion uses; 0x10000 is ES 1.0.
	 */
	public static final int GL_ES_2 = 0x20000;

	public static ActivityController<MainActivity> start(int glEsVersion) {
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = glEsVersion;
		Context app = RuntimeEnvironment.getApplication();
		// Must be set before the activity is built, since StartTest shows that onCreate turns away
		// a device without ES 2.0.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
		// A connected mobile network by default, so getNetWorkStates answers "mobile" until a test
		// calls setNetwork.
		setNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Runs what onCreate and its callbacks posted to the main looper, such as the Adjust id's
		// answer.
		shadowOf(Looper.getMainLooper()).idle();
		// Drops the permission screen that onCreate started, so that a test sees what a call starts.
		shadowOf(controller.get()).clearNextStartedActivities();
		return controller;
	}

	/** Connects the device to a network of that type; Robolectric's own lacks the type's name. */
	public static void setNetwork(int type, String typeName) {
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		// Robolectric's newInstance leaves the type name unset; getNetWorkStates lower-cases it,
		// so it must be filled.
		ReflectionHelpers.setField(network, "mTypeName", typeName);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
	}

	/** Calls the bridge call name with params and runs what it posted; false when there is none. */
	public static boolean call(String name, String params) {
		boolean called = EgretNativeAndroid.page().callFromPage(name, params);
		// Bridge handlers may post their answers; idling runs them before the caller reads the
		// log.
		shadowOf(Looper.getMainLooper()).idle();
		return called;
	}

	/** The messages that the page got under name, oldest first. */
	public static List<String> answers(String name) {
		List<String> answers = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EgretNativeAndroid.TAG)) {
			// Messages are logged as "NAME MESSAGE"; matching with the space means "buyDone" does
			// not also pick up a longer name such as "buyDoneX".
			if (item.msg.startsWith(name + " ")) {
				answers.add(item.msg.substring(name.length() + 1));
			}
		}
		return answers;
	}

	/** The one message that the page got under name. */
	public static String answer(String name) {
		List<String> answers = answers(name);
		if (answers.size() != 1) {
			// Zero or several answers fail the test, listing what was logged.
			throw new AssertionError(name + ": " + answers);
		}
		return answers.get(0);
	}
}
