/*
 * Forwards each billing outcome straight to buyDone on the activity that
 * MainActivity.getActivity() returns at that moment. Success always sends result 0, and a failure
 * sends Play's code with three empty strings, the shape BillingTest checks as
 * {"result":1,"sign":"","json":"","purchaseToken":""}.
 */
package com.android.billing;

import com.norrorix.shoufu.play.MainActivity;

/**
 * Takes a purchase's outcome from GoogleBillingUtil, for pay and checkOrder, to the page through
 * MainActivity.buyDone(): result 0 with the purchase, or Play's response code.
 */
public class OnGoogleBillingListener {

	/**
	 * A purchase made or still owned: its signature, its original JSON and its token.
	 */
	public void onPurchaseSuccess(String signature, String originalJson, String purchaseToken) {
		MainActivity.getActivity().buyDone(0, signature, originalJson, purchaseToken);
	}

	/**
	 * A purchase that failed, with Play's response code, e.g. 1 when the user cancels.
	 */
	public void onFail(int responseCode) {
		MainActivity.getActivity().buyDone(responseCode, "", "", "");
	}
}
