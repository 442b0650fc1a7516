/*
 * Stand-in for the Google Play billing helper (a billing service, not rebuilt here). The store
 * answers unpaid: a purchase fails with USER_CANCELED. Only a test's own call to setStorePaid()
 * makes the next purchases paid; such a purchase is owned until it is consumed.
 */
package com.android.billing;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBillingUtil {

	/** Play's response codes. */
	public static final int USER_CANCELED = 1;
	public static final int ITEM_UNAVAILABLE = 4;

	private static final String TAG = "GoogleBillingUtil";
	private static final GoogleBillingUtil instance = new GoogleBillingUtil();
	private static boolean debug;
	private static List<String> inAppSkus = new ArrayList<>();
	private static boolean isAutoConsumeAsync;
	private static boolean isAutoAcknowledgePurchase;
	private static boolean ready;
	private static boolean storePaid;

	private OnGoogleBillingListener listener;
	/** Owned purchases' original JSON, by product id. */
	private final Map<String, JSONObject> owned = new LinkedHashMap<>();

	public static void isDebug(boolean isDebug) {
		debug = isDebug;
	}

	/**
	 * subsSkuArray is ignored, unlike the real helper, which keeps subscription ids too.
	 */
	public static void setSkus(String[] inAppSkuArray, String[] subsSkuArray) {
		inAppSkus = inAppSkuArray == null ? new ArrayList<String>() : Arrays.asList(inAppSkuArray);
	}

	public static void setIsAutoConsumeAsync(boolean autoConsume) {
		isAutoConsumeAsync = autoConsume;
	}

	public static void setIsAutoAcknowledgePurchase(boolean autoAcknowledge) {
		isAutoAcknowledgePurchase = autoAcknowledge;
	}

	/** For tests only: whether the store's next purchases are paid. */
	public static void setStorePaid(boolean paid) {
		storePaid = paid;
	}

	public static boolean isReady() {
		return ready;
	}

	public static GoogleBillingUtil getInstance() {
		return instance;
	}

	public GoogleBillingUtil addOnGoogleBillingListener(Activity activity, OnGoogleBillingListener onGoogleBillingListener) {
		listener = onGoogleBillingListener;
		return this;
	}

	/**
	 * Only marks the helper ready; the real one first connects to Play's billing service and is
	 * ready once that succeeds.
	 */
	public GoogleBillingUtil build(Activity activity) {
		ready = true;
		return this;
	}

	public void onDestroy(Activity activity) {
		ready = false;
		listener = null;
	}

	public void purchaseInApp(Activity activity, String productId, OrderInfo orderInfo) {
		if (!inAppSkus.contains(productId)) {
			fail(ITEM_UNAVAILABLE);
		} else if (!storePaid) {
			fail(USER_CANCELED);
		} else {
			try {
				JSONObject purchase = new JSONObject()
						.put("orderId", "GPA." + UUID.randomUUID())
						.put("packageName", activity.getPackageName())
						.put("productId", productId)
						.put("purchaseTime", System.currentTimeMillis())
						.put("purchaseState", 0)
						.put("purchaseToken", UUID.randomUUID().toString())
						.put("acknowledged", isAutoAcknowledgePurchase);
				owned.put(productId, purchase);
				succeed(purchase);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Each owned purchase of a product in the SKU list goes to the listener again. */
	public void queryInventoryInApp(Activity activity) {
		for (JSONObject purchase : new ArrayList<>(owned.values())) {
			if (inAppSkus.contains(purchase.optString("productId"))) {
				succeed(purchase);
			}
		}
	}

	private void succeed(JSONObject purchase) {
		if (debug) {
			Log.d(TAG, "purchase " + purchase);
		}
		if (listener != null) {
			// No Play key here, so the signature is empty.
			listener.onPurchaseSuccess("", purchase.toString(), purchase.optString("purchaseToken"));
		}
		if (isAutoConsumeAsync) {
			owned.remove(purchase.optString("productId"));
		}
	}

	private void fail(int responseCode) {
		if (debug) {
			Log.d(TAG, "purchase failed " + responseCode);
		}
		if (listener != null) {
			listener.onFail(responseCode);
		}
	}
}
