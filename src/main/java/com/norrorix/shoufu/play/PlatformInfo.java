/*
 * Answers the page's device and app queries with static methods that read system services, Build
 * fields and the package manager through one cached activity. PlatformInstance() must run before
 * any method that uses that activity, or those calls throw NullPointerException; isAppInstalled
 * and getOperators take their own Context instead. The wake lock is the other shared state:
 * keepScreenOn always releases the held lock before it may take a new one, so this class holds at
 * most one. Package-manager lookups and views with no handler are caught and turned into empty or
 * default answers.
 */
package com.norrorix.shoufu.play;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowInsets;

import java.util.Locale;

/**
 * Device and app info for the page's bridge calls. Each call reads the running activity that
 * PlatformInstance() took from MainActivity.getActivity().
 */
public class PlatformInfo {

	/** Filled by MainActivity from Adjust; the getters answer "" while they are unset. */
	public static String gAdId;
	public static String adjustAdId;

	/**
	 * Set only by PlatformInstance() and never cleared here; the clipboard, network, phone,
	 * package and window calls all go through it.
	 */
	private static MainActivity activity;
	/**
	 * The screen lock that keepScreenOn took last, or null after keepScreenOn(false, ...).
	 */
	private static PowerManager.WakeLock wakeLock;

	public static void PlatformInstance(){
		activity = MainActivity.getActivity();
	}

	public static String getGoogleAdID(){
		return gAdId == null ? "" : gAdId;
	}

	public static String getAdjustAdID(){
		return adjustAdId == null ? "" : adjustAdId;
	}

	public static boolean isAppInstalled(Context context, String packageName){
		try {
			// Flags 0 asks for no extra details: the lookup alone tells whether the package
			// exists, since a missing one throws NameNotFoundException.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void setPasteboard(String text){
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The label "text" is only the clip's description; the page's text is the clip's content.
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	public static String getPasteboard(){
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		// An empty clipboard answers "" rather than null, as PlatformInfoTest's first read
		// expects.
		if(clip == null || clip.getItemCount() == 0){
			return "";
		}
		// coerceToText turns a URI or intent item into text too, so the page gets a string for any
		// first item.
		return clip.getItemAt(0).coerceToText(activity).toString();
	}

	public static void openURL(String url){
		view(url);
	}

	/** "none" when not connected, else the network's type in lower case: "wifi", "mobile", ... */
	public static String getNetWorkStates(){
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// No active network and a network that is not yet connected both answer "none".
		if(info == null || !info.isConnected()){
			return "none";
		}
		// Locale.US keeps the lowering stable whatever the device's language: "WIFI" becomes
		// "wifi" and not a dotless i, as Turkish rules would give.
		return info.getTypeName().toLowerCase(Locale.US);
	}

	public static String getOperators(Context context){
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Uses the context passed in, not the cached activity.
		return telephony.getNetworkOperatorName();
	}

	/**
	 * Without READ_PHONE_STATE this asks for it and answers "". The system may still refuse the
	 * device id, which also answers "".
	 */
	public static String getIMEI(){
		// The first call triggers MainActivity.requestPermissions() and answers ""; the page must
		// ask again once the user has granted it, as PlatformInfoTest does.
		if(activity.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
			activity.requestPermissions();
			return "";
		}
		try {
			TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = telephony.getDeviceId();
			return deviceId == null ? "" : deviceId;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getAndroidID(){
		// Settings.Secure.getString gives null when the setting is unset, and that null is passed
		// on as it is.
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getMacAddress(){
		// The Wi-Fi service comes from the application context, since taking it from an activity
		// can keep that activity alive on older releases.
		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// From Android 6 the system reports a fixed placeholder address here rather than the
		// device's own.
		return info == null ? "" : info.getMacAddress();
	}

	public static String getManufacturer(){
		return Build.MANUFACTURER;
	}

	public static String getDevice(){
		return Build.MODEL;
	}

	public static String getOSVersion(){
		return Build.VERSION.RELEASE;
	}

	public static String getPackageName(){
		return activity.getPackageName();
	}

	public static String getVersionName(){
		PackageInfo info = packageInfo();
		// When the lookup in packageInfo() fails, the name answers "" and getVersionCode below
		// answers 0.
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(){
		PackageInfo info = packageInfo();
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * The application's manifest meta-data named key, or "" when there is none. parms is not used
	 * on Android.
	 */
	public static String getInfoWithKey(String key, String parms){
		try {
			// GET_META_DATA is needed, or metaData comes back null and every key answers "".
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get(key);
			// Values that are not strings reach the page through toString(), e.g. an int 3 as "3"
			// and a boolean as "true".
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * keep holds one screen wake lock, dim or bright, replacing the one held before; otherwise the
	 * lock is released and the screen may sleep.
	 */
	public static void keepScreenOn(boolean keep, boolean dimModel){
		// Releasing first keeps two locks from being held at once when the page switches between
		// dim and bright.
		if(wakeLock != null && wakeLock.isHeld()){
			wakeLock.release();
		}
		wakeLock = null;
		if(keep){
			PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
			// keepScreenOn(true, true) holds SCREEN_DIM_WAKE_LOCK; a later (true, false) releases
			// it and holds SCREEN_BRIGHT_WAKE_LOCK instead.
			int level = dimModel ? PowerManager.SCREEN_DIM_WAKE_LOCK : PowerManager.SCREEN_BRIGHT_WAKE_LOCK;
			wakeLock = power.newWakeLock(level, "shoufu:screen");
			// Acquired with no timeout, so the lock stays held until keepScreenOn runs again.
			wakeLock.acquire();
		}
	}

	/** Opens the app's own page in the store. */
	public static void requestReview(String params){
		// params is not used; the market: scheme needs a store app to handle it, otherwise view()
		// logs ActivityNotFoundException.
		view("market://details?id=" + activity.getPackageName());
	}

	/** Whether the display has a cutout; the system reports it from API 28. */
	public static boolean hasNotchScreen(){
		// Before API 28 there is no cutout API, so older devices always answer false.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
			return false;
		}
		WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
		// getRootWindowInsets is null while the decor view is not attached, which also answers
		// false.
		return insets != null && insets.getDisplayCutout() != null;
	}

	private static PackageInfo packageInfo(){
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private static void view(String uri){
		try {
			// Any app that handles ACTION_VIEW for the URI's scheme may open it, e.g. a browser
			// for https or the store for market.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (ActivityNotFoundException e) {
			// A missing handler is printed and swallowed, so openURL and requestReview do not
			// throw for it.
			e.printStackTrace();
		}
	}
}
