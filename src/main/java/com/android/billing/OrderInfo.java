/*
 * A plain holder with one public field, productId, that the caller fills before purchaseInApp.
 */
package com.android.billing;

/**
 * What MainActivity.pay() hands to the billing library with a purchase: the product bought.
 */
public class OrderInfo {

	public String productId;
}
