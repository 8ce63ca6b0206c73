/*
 * Contract for reporting a purchase outcome, either a result string or an error string.
 */
package com.norderia.alipay;

public interface IAlipayCallback {
	public void onPurchaseSucceed(String result);
	
	public void onPurchaseFailed(String error);
}
