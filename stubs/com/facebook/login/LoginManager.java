/*
 * Stand-in for the Facebook SDK's sign-in (a sign-in service, not rebuilt here). It starts the
 * sign-in screen (ACTION_LOGIN, with the permissions asked) for a result; the screen's RESULT_OK
 * answer carries the token and user id as EXTRA_TOKEN and EXTRA_USER_ID. No token is made up here.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Function;

public class LoginManager {

	public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
	public static final String EXTRA_PERMISSIONS = "com.facebook.login.permissions";
	public static final String EXTRA_TOKEN = "com.facebook.login.token";
	public static final String EXTRA_USER_ID = "com.facebook.login.user_id";
	public static final int REQUEST_CODE = 6401;

	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(REQUEST_CODE, callback, new Function<Intent, LoginResult>() {
			@Override
			public LoginResult apply(Intent data) {
				return new LoginResult(new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID)));
			}
		});
	}

	/** The stand-in keeps no session, so there is nothing to sign out of. */
	public void logOut() {
	}

	/**
	 * No permission is checked here, unlike the SDK, which throws FacebookException when a publish
	 * permission is asked as a read one.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
