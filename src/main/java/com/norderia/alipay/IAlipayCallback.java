package com.norderia.alipay;

public interface IAlipayCallback {
	public void ononPurchaseSucceed(String result);
	
	public void ononPurchaseFailed(String error);
}
