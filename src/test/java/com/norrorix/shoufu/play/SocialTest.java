/*
 * Exercises the Facebook parts of the bridge. login starts a sign-in screen whose result the test
 * hands back through receiveResult; share first checks that the Facebook app is installed, then
 * starts a share screen for each type; facebookEvent logs app events that the test reads from
 * ShadowLog under AppEventsLogger.TAG. Each screen's result is delivered by hand because
 * Robolectric starts no real activity.
 */
package com.norrorix.shoufu.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Facebook sign-in, sharing and app events. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	/**
	 * The common start of the share params; each call closes it with its shareType and that type's
	 * field.
	 */
	private static final String SHARE = "{\"sharePlatform\":\"fb\",\"shareType\":";

	@Test
	public void fbLoginSendsTokenAndUserId() throws Exception {
		MainActivity activity = Page.start(Page.GL_ES_2).get();
		// loginType "google" and params that are not JSON start no sign-in screen.
		Page.call("login", "{\"loginType\":\"google\"}");
		Page.call("login", "not json");
		assertNull(shadowOf(activity).getNextStartedActivity());

		Page.call("login", "{\"loginType\":\"fb\"}");
		Intent signIn = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginManager.ACTION_LOGIN, signIn.getAction());
		// The sign-in result is handed back by hand, carrying the token and user id that loginDone
		// must echo.
		shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK,
				new Intent().putExtra(LoginManager.EXTRA_TOKEN, "EAAB1").putExtra(LoginManager.EXTRA_USER_ID, "1001"));
		JSONObject done = new JSONObject(Page.answer("loginDone"));
		assertEquals("fb", done.getString("loginType"));
		assertEquals("EAAB1", done.getString("token"));
		assertEquals("1001", done.getString("userID"));
	}

	@Test
	public void shareWithoutFacebookAnswersNotInstalled() {
		MainActivity activity = Page.start(Page.GL_ES_2).get();
		Page.call("share", SHARE + "\"link\",\"link\":\"https://game.example/\"}");
		// The Facebook app is not installed on the emulated device, so share answers "not
		// installed" without opening anything.
		assertEquals("{\"sharePlatform\":\"fb\",\"result\":\"not installed\"}", Page.answer("shareDone"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareStartsScreenAndReportsItsAnswer() throws Exception {
		MainActivity activity = Page.start(Page.GL_ES_2).get();
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// A package named com.facebook.katana is what share looks for.
		shadowOf(activity.getPackageManager()).installPackage(facebook);
		File photo = new File(activity.getFilesDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// An 8x8 PNG gives share a real image file to read.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		Page.call("share", SHARE + "\"photo\",\"photo\":\"" + photo.getAbsolutePath() + "\"}");
		Intent screen = shadowOf(activity).getNextStartedActivity();
		assertEquals(1, screen.getIntExtra(ShareDialog.EXTRA_PHOTOS, 0));
		shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent());

		// An empty photo path still opens the screen with one photo.
		Page.call("share", SHARE + "\"photo\",\"photo\":\"\"}");
		screen = shadowOf(activity).getNextStartedActivity();
		assertEquals(1, screen.getIntExtra(ShareDialog.EXTRA_PHOTOS, 0));
		// RESULT_CANCELED with no data answers "cancel".
		shadowOf(activity).receiveResult(screen, Activity.RESULT_CANCELED, null);

		Page.call("share", SHARE + "\"link\",\"link\":\"https://game.example/invite\"}");
		screen = shadowOf(activity).getNextStartedActivity();
		assertEquals("https://game.example/invite", screen.getStringExtra(ShareDialog.EXTRA_LINK));
		// RESULT_OK carrying an error extra answers "fail", not "success".
		shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "network"));

		// Params without a shareType start no screen and add no shareDone, so the list holds just
		// the three results, in order.
		Page.call("share", "{\"sharePlatform\":\"fb\"}");
		assertNull(shadowOf(activity).getNextStartedActivity());
		List<String> results = new ArrayList<>();
		for (String done : Page.answers("shareDone")) {
			results.add(new JSONObject(done).getString("result"));
		}
		assertEquals(List.of("success", "cancel", "fail"), results);
	}

	@Test
	public void facebookEventPicksTheFormThatFitsItsParts() {
		Page.start(Page.GL_ES_2);
		// An empty eventValue logs null, and empty parameters log {}.
		Page.call("facebookEvent", "{\"eventName\":\"open\",\"eventValue\":\"\",\"parameters\":\"\"}");
		Page.call("facebookEvent", "{\"eventName\":\"buy\",\"eventValue\":\"2.5\",\"parameters\":\"\"}");
		// Inside parameters, an entry with an empty key or an empty value is dropped:
		// {"lv":"3","":"x","y":""} logs {lv=3}.
		Page.call("facebookEvent", "{\"eventName\":\"level\",\"eventValue\":\"\",\"parameters\":\"{\\\"lv\\\":\\\"3\\\",\\\"\\\":\\\"x\\\",\\\"y\\\":\\\"\\\"}\"}");
		// eventValue is parsed as a number, so "60" logs 60.0.
		Page.call("facebookEvent", "{\"eventName\":\"pay\",\"eventValue\":\"60\",\"parameters\":\"{\\\"item\\\":\\\"gem\\\"}\"}");
		List<String> events = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppEventsLogger.TAG)) {
			events.add(item.msg);
		}
		assertEquals(List.of("open null {}", "buy 2.5 {}", "level null {lv=3}", "pay 60.0 {item=gem}"), events);
	}
}
