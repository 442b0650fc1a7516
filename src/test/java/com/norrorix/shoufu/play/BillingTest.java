/*
 * Drives purchases from the page's side through Page.call and reads the buyDone answers back from
 * the log, with the billing helper's store switched between unpaid and paid. The after-step resets
 * the helper's static switches, because they outlive each test.
 */
package com.norrorix.shoufu.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.billing.GoogleBillingUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** pay and checkOrder, through the billing glue to buyDone. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	@After
	public void unpaidStore() {
		// These flags are static, so a paid store or a changed auto-consume setting would
		// otherwise carry into the next test.
		GoogleBillingUtil.setStorePaid(false);
		GoogleBillingUtil.setIsAutoConsumeAsync(true);
	}

	@Test
	public void payOnUnpaidStoreIsCanceled() {
		Page.start(Page.GL_ES_2);
		Page.call("pay", "{\"productID\":\"com.iamrich.tw.60\"}");
		// An unpaid store fails with USER_CANCELED, so result is 1 and the three purchase fields
		// are empty.
		assertEquals("{\"result\":1,\"sign\":\"\",\"json\":\"\",\"purchaseToken\":\"\"}", Page.answer("buyDone"));
	}

	@Test
	public void unknownProductIsUnavailableAndBadParamsBuyNothing() throws Exception {
		Page.start(Page.GL_ES_2);
		Page.call("pay", "{\"productID\":\"com.iamrich.tw.99999\"}");
		// A product outside the SKU list answers ITEM_UNAVAILABLE, 4; params without productID
		// send no buyDone at all, since answer() demands exactly one.
		Page.call("pay", "{\"product\":\"com.iamrich.tw.60\"}");
		assertEquals(4, new JSONObject(Page.answer("buyDone")).getInt("result"));
	}

	@Test
	public void paidPurchaseSendsItsJsonAndToken() throws Exception {
		Page.start(Page.GL_ES_2);
		GoogleBillingUtil.setStorePaid(true);
		Page.call("pay", "{\"productID\":\"com.iamrich.tw.300\"}");
		JSONObject done = new JSONObject(Page.answer("buyDone"));
		JSONObject purchase = new JSONObject(done.getString("json"));
		assertEquals(0, done.getInt("result"));
		assertEquals("com.iamrich.tw.300", purchase.getString("productId"));
		assertEquals(purchase.getString("purchaseToken"), done.getString("purchaseToken"));
		assertFalse(done.getString("purchaseToken").isEmpty());
	}

	@Test
	public void checkOrderReportsOwnedPurchaseAgain() {
		Page.start(Page.GL_ES_2);
		GoogleBillingUtil.setStorePaid(true);
		GoogleBillingUtil.setIsAutoConsumeAsync(false);
		Page.call("pay", "{\"productID\":\"com.iamrich.tw.980\"}");
		// Switching auto-consume back on before checking means the first checkOrder reports the
		// owned purchase again and consumes it, so the second finds nothing: two buyDone answers
		// in all, pay's and the first check's, with the same JSON.
		GoogleBillingUtil.setIsAutoConsumeAsync(true);
		Page.call("checkOrder", "");
		Page.call("checkOrder", "");
		assertEquals(2, Page.answers("buyDone").size());
		assertEquals(Page.answers("buyDone").get(0), Page.answers("buyDone").get(1));
	}
}
