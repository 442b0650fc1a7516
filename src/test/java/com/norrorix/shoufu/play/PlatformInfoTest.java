/*
 * Checks each device and app bridge call end to end: a test starts the page, sets up the emulated
 * device through Robolectric shadows, calls the bridge and reads the "NAMEDone" answer from the
 * log. Answers pile up within a test, so ask() takes the newest one for a name. Some expectations
 * rest on MainActivity's side of the bridge, such as getDeviceId answering the Android id, getIDFA
 * and getIDFV answering "" and getWritablePath ending in a slash.
 */
package com.norrorix.shoufu.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.adjust.sdk.Adjust;
import com.iamrich.tw.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** The clipboard, links, the screen's wake lock and the device and app queries. */
@RunWith(RobolectricTestRunner.class)
public class PlatformInfoTest {

	/** Calls name with no params and answers what the page got for it. */
	private static String ask(String name) {
		Page.call(name, "{}");
		List<String> answers = Page.answers(name + "Done");
		// get(-1) throws IndexOutOfBoundsException when the call logged no answer, which fails the
		// test.
		return answers.get(answers.size() - 1);
	}

	@Test
	public void pasteboardKeepsTheText() {
		Page.start(Page.GL_ES_2);
		// Nothing is on the emulated clipboard yet, so the first read answers "".
		assertEquals("", ask("getPasteboard"));
		// setPasteboard takes the raw params as its text rather than JSON, and non-ASCII text must
		// come back unchanged.
		Page.call("setPasteboard", "邀請碼 42");
		assertEquals("邀請碼 42", ask("getPasteboard"));
	}

	@Test
	public void openUrlAndReviewOpenViews() {
		MainActivity activity = Page.start(Page.GL_ES_2).get();
		Page.call("openURL", "https://game.example/news");
		Intent url = shadowOf(activity).getNextStartedActivity();
		Page.call("requestReview", "");
		Intent review = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("https://game.example/news", url.getDataString());
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		// The store link is built from the package name, com.iamrich.tw here.
		assertEquals("market://details?id=com.iamrich.tw", review.getDataString());
	}

	@Test
	public void idleTimerHoldsOneScreenLock() {
		Page.start(Page.GL_ES_2);
		// The flags arrive as the JSON strings "true" and "false", not as booleans.
		Page.call("setIdleTimerDisabled", "{\"keep\":\"true\",\"dimModel\":\"true\"}");
		PowerManager.WakeLock dim = ShadowPowerManager.getLatestWakeLock();
		assertTrue(dim.isHeld());
		// mFlags is read by reflection, since WakeLock has no getter for its level.
		assertEquals(PowerManager.SCREEN_DIM_WAKE_LOCK, (int) ReflectionHelpers.getField(dim, "mFlags"));
		Page.call("setIdleTimerDisabled", "{\"keep\":\"true\",\"dimModel\":\"false\"}");
		PowerManager.WakeLock bright = ShadowPowerManager.getLatestWakeLock();
		// Asking for bright releases the dim lock first, so a single lock is held.
		assertFalse(dim.isHeld());
		assertEquals(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, (int) ReflectionHelpers.getField(bright, "mFlags"));
		Page.call("setIdleTimerDisabled", "{\"keep\":\"false\",\"dimModel\":\"false\"}");
		assertFalse(bright.isHeld());
	}

	@Test
	public void infoWithKeyReadsManifestMetaData() {
		MainActivity activity = Page.start(Page.GL_ES_2).get();
		// Meta-data is added to the installed package's record after start; getInfoWithKey reads
		// that record again on each call.
		ApplicationInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
		app.metaData = new Bundle();
		app.metaData.putString("channel", "gp");
		Page.call("getInfoWithKey", "{\"key\":\"channel\",\"parms\":\"\"}");
		Page.call("getInfoWithKey", "{\"key\":\"server\",\"parms\":\"\"}");
		// A key that is not present answers "" rather than null.
		assertEquals(Arrays.asList("gp", ""), Page.answers("getInfoWithKeyDone"));
	}

	@Test
	public void imeiAsksForPhoneStateFirst() {
		MainActivity activity = Page.start(Page.GL_ES_2).get();
		// Without the permission, getIMEI requests it and answers "" at once.
		assertEquals("", ask("getIMEI"));
		assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// Granting the permission is not enough by itself; a device id must also be set on the
		// telephony shadow.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		assertEquals("356938035643809", ask("getIMEI"));
	}

	@Test
	public void deviceIdsComeFromTheDevice() {
		MainActivity activity = Page.start(Page.GL_ES_2).get();
		// The Android id goes into the emulated settings before the query, since getAndroidID
		// reads them on each call.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:00:00:44:55:66");
		shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertEquals("9774d56d682e549c", ask("getAndroidID"));
		assertEquals("9774d56d682e549c", ask("getDeviceId"));
		assertEquals("02:00:00:44:55:66", ask("getMacAddress"));
		// The Google ad id is a random UUID from the Adjust helper, 36 characters with hyphens, so
		// its length is all that can be checked.
		assertEquals(36, ask("getGoogleAdID").length());
		// The Adjust id is random per process, so it is compared with the helper's own value.
		assertEquals(Adjust.getAdid(), ask("getAdjustAdID"));
		// IDFA and IDFV are Apple's identifiers and answer "" on Android.
		assertEquals("", ask("getIDFA"));
		assertEquals("", ask("getIDFV"));
	}

	@Test
	public void deviceInfoComesFromTheDevice() throws Exception {
		MainActivity activity = Page.start(Page.GL_ES_2).get();
		// ShadowBuild changes the Build fields that PlatformInfo reads on each call.
		ShadowBuild.setManufacturer("Acme");
		ShadowBuild.setModel("Rocket 7");
		ShadowBuild.setVersionRelease("15");
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("遠傳電信");
		assertEquals("Acme", ask("getManufacturer"));
		assertEquals("Rocket 7", ask("getDeviceModel"));
		assertEquals("15", ask("getDeviceOSVer"));
		assertEquals("遠傳電信", ask("getOperator"));

		// Page.start connected a mobile network.
		assertEquals("mobile", ask("getNetWorkStates"));
		Page.setNetwork(ConnectivityManager.TYPE_WIFI, "WIFI");
		assertEquals("wifi", ask("getNetWorkStates"));
		// No active network at all answers "none".
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("none", ask("getNetWorkStates"));

		// The default zone is JVM-wide, so it is saved and restored to keep it from leaking into
		// other tests.
		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Taipei"));
			assertEquals("Asia/Taipei", new JSONObject(ask("getTimeZone")).getString("timeZoneName"));
		} finally {
			TimeZone.setDefault(zone);
		}
		long before = System.currentTimeMillis();
		long stamp = Long.parseLong(ask("getTimestamp"));
		// The stamp is in milliseconds and must fall between the two clock reads taken around the
		// call.
		assertTrue(before <= stamp && stamp <= System.currentTimeMillis());

		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// The size is width, then height, joined by x, e.g. 1080x1920 for a 1080-pixel-wide
		// portrait screen.
		assertEquals(metrics.widthPixels + "x" + metrics.heightPixels, ask("getScreenSize"));
		JSONObject screen = new JSONObject(ask("getScreenInfo"));
		assertEquals(metrics.widthPixels, screen.getInt("screenWidth"));
		// notchScreen comes as the string "false", not as a JSON boolean.
		assertEquals("false", screen.getString("notchScreen"));
		assertEquals(0, screen.getInt("navBarHeight"));
	}

	@Test
	public void appInfoComesFromTheManifest() {
		MainActivity activity = Page.start(Page.GL_ES_2).get();
		assertEquals("com.iamrich.tw", ask("getBundleId"));
		assertEquals("com.iamrich.tw", ask("getPackageName"));
		assertEquals(activity.getString(R.string.app_name), ask("getBundleDisplayName"));
		assertEquals("1.0.0", ask("getVersion"));
		assertEquals("1", ask("getVersionCode"));
		// The files directory with a trailing slash, so the page can append file names.
		assertEquals(activity.getFilesDir().getAbsolutePath() + "/", ask("getWritablePath"));
		File shot = new File(ask("screenShot"));
		assertTrue(shot.isFile() && shot.length() > 0);
		// screenShot answers the path of a non-empty file it wrote under the files directory.
		assertTrue(shot.getPath().startsWith(activity.getFilesDir().getPath()));
	}
}
