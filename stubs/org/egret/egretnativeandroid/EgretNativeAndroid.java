/*
 * Stand-in for the Egret native runtime (a game engine and renderer, not rebuilt here). It keeps
 * the game URL and the root view, registers the bridge handlers by name and writes every message
 * sent to the page to the log under TAG. The game page and its server are not here: callFromPage()
 * on page() is the page's side of the bridge, for the start and the tests.
 */
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;

public class EgretNativeAndroid {

	/** Log tag of the messages the page receives: "NAME MESSAGE". */
	public static final String TAG = "EgretPage";

	public static class Config {
		public boolean showFPS;
		public int fpsLogTime;
		public boolean disableNativeRender;
		public boolean clearCache;
		public long loadingTimeout;
	}

	public final Config config = new Config();

	private static EgretNativeAndroid page;

	private final Activity activity;
	private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
	private FrameLayout rootLayout;
	private String url;
	private boolean running;

	public EgretNativeAndroid(Activity activity) {
		this.activity = activity;
	}

	/** Whether the device's OpenGL ES version is 2.0 or more. */
	public boolean checkGlEsVersion() {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
	}

	/**
	 * Nothing is loaded or drawn: the URL is only kept and true is always returned, unlike the
	 * engine, which starts the game from it.
	 */
	public boolean initialize(String url) {
		this.url = url;
		rootLayout = new FrameLayout(activity);
		running = true;
		page = this;
		return true;
	}

	public FrameLayout getRootFrameLayout() {
		return rootLayout;
	}

	public void setExternalInterface(String name, INativePlayer.INativeInterface iface) {
		interfaces.put(name, iface);
	}

	/** Hands a message to the page. */
	public void callExternalInterface(String name, String message) {
		Log.i(TAG, name + " " + message);
	}

	/** The engine whose page is loaded: the last one initialized, or null. */
	public static EgretNativeAndroid page() {
		return page;
	}

	/**
	 * The page's side: calls the handler registered under name with message, as the game page does.
	 * Returns false when no handler has that name.
	 */
	public boolean callFromPage(String name, String message) {
		INativePlayer.INativeInterface iface = interfaces.get(name);
		if (iface == null) {
			return false;
		}
		iface.callback(message);
		return true;
	}

	/**
	 * Only the flag changes here; the engine itself would also stop running the game.
	 */
	public void pause() {
		running = false;
	}

	public void resume() {
		running = true;
	}

	public boolean isRunning() {
		return running;
	}
}
