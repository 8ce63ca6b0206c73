/*
 * Callback pair through which NetworkHelper.checkResult reports an error string or a response
 * body.
 */
package com.norderia.network;

public interface INetworkListener {
	public void onError(String msg);
	public void onComplete(String result);
}
