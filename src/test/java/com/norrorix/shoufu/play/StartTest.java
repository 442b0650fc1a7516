/*
 * Covers MainActivity's start and lifetime, from the loading overlay and the permission request to
 * the engine and billing following pause, resume and destroy. content() reads
 * android.R.id.content, whose first child is the game's root layout; the tests inspect that root
 * to see the overlay come and go. Back key, focus and GL checks call the activity's callbacks
 * directly and read the dialogs, flags and toasts that Robolectric records.
 */
package com.norrorix.shoufu.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.billing.GoogleBillingUtil;
import com.iamrich.tw.R;

import java.util.Arrays;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The start, the loading overlay, the back key, focus and the activity's lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static ViewGroup content(MainActivity activity) {
		return activity.findViewById(android.R.id.content);
	}

	@Test
	public void startShowsOverlayAndAsksForStorage() {
		MainActivity activity = Page.start(Page.GL_ES_2).get();
		ViewGroup root = (ViewGroup) content(activity).getChildAt(0);
		// Right after start the overlay is the root's single child.
		assertEquals(1, root.getChildCount());
		assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
	}

	@Test
	public void deviceWithoutGlEs2GetsToastAndNoContent() {
		// 0x10000 is GL ES 1.0, below the 2.0 that MainActivity requires.
		ActivityController<MainActivity> controller = Page.start(0x10000);
		MainActivity activity = controller.get();
		assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
		// The activity sets no content view in that case.
		assertEquals(0, content(activity).getChildCount());
		// Driving the lifecycle to its end checks that teardown copes when nothing was set up.
		controller.pause().stop().destroy();
	}

	@Test
	public void initBeginRemovesOverlayAndCallNativeEchoes() {
		MainActivity activity = Page.start(Page.GL_ES_2).get();
		Page.call("initBegin", "");
		// initBegin removes the overlay, leaving the root empty.
		assertEquals(0, ((ViewGroup) content(activity).getChildAt(0)).getChildCount());
		Page.call("callNative", "hello");
		// callNative answers callJS with a fixed text, whatever params it gets.
		assertEquals("message from native", Page.answer("callJS"));
	}

	@Test
	public void backKeyAsksBeforeLeaving() {
		MainActivity activity = Page.start(Page.GL_ES_2).get();
		// onKeyDown answers true, so the back key is consumed instead of finishing the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.leaveMsg), shadowOf(dialog).getMessage().toString());
		assertEquals(activity.getString(R.string.confirm), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The negative button closes the dialog and leaves the process alive.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive button kills the process, which ShadowProcess records instead of ending the
		// JVM.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void focusGoesImmersive() {
		MainActivity activity = Page.start(Page.GL_ES_2).get();
		int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		// Clearing the flags first shows that the focus callback sets them again.
		activity.getWindow().getDecorView().setSystemUiVisibility(0);
		activity.onWindowFocusChanged(true);
		// The three immersive bits alone are compared, so other flags may be set too.
		assertEquals(immersive, activity.getWindow().getDecorView().getSystemUiVisibility() & immersive);
	}

	@Test
	public void engineFollowsActivityAndBillingIsReleased() {
		ActivityController<MainActivity> controller = Page.start(Page.GL_ES_2);
		// Start has built the billing helper.
		assertTrue(GoogleBillingUtil.isReady());
		controller.pause();
		// Pausing the activity pauses the engine, and resuming runs it again.
		assertFalse(EgretNativeAndroid.page().isRunning());
		controller.resume();
		assertTrue(EgretNativeAndroid.page().isRunning());
		controller.pause().stop().destroy();
		// Destroying the activity releases billing, so isReady is false again.
		assertFalse(GoogleBillingUtil.isReady());
	}
}
