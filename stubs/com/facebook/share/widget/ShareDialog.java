/*
 * Stand-in for the Facebook SDK's share dialog (a social service, not rebuilt here). show() starts
 * the share screen (ACTION_SHARE) for a result, with the link or the number of photos with a
 * picture; the screen's answer reaches the callback through the CallbackManager. No bitmap is kept.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.function.Function;

public class ShareDialog {

	public static final String ACTION_SHARE = "com.facebook.share.SHARE";
	public static final String EXTRA_LINK = "com.facebook.share.link";
	public static final String EXTRA_PHOTOS = "com.facebook.share.photos";
	public static final int REQUEST_CODE = 6402;

	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public void show(ShareLinkContent content) {
		activity.startActivityForResult(new Intent(ACTION_SHARE).putExtra(EXTRA_LINK, String.valueOf(content.getContentUrl())), REQUEST_CODE);
	}

	public void show(SharePhotoContent content) {
		int photos = 0;
		for (SharePhoto photo : content.getPhotos()) {
			photos += photo.getBitmap() == null ? 0 : 1;
		}
		activity.startActivityForResult(new Intent(ACTION_SHARE).putExtra(EXTRA_PHOTOS, photos), REQUEST_CODE);
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		callbackManager.registerCallback(REQUEST_CODE, callback, new Function<Intent, Sharer.Result>() {
			@Override
			public Sharer.Result apply(Intent data) {
				// The answer's extras are never read, so every success gives an empty result.
				return new Sharer.Result();
			}
		});
	}
}
