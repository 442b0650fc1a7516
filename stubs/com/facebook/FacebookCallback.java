/* Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt here): a dialog's result. */
package com.facebook;

public interface FacebookCallback<RESULT> {

	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
