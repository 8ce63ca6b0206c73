/*
 * Callback for a payment flow, with three outcome methods and one that builds a query string.
 */
package com.norderia.downjoy;

import android.os.Bundle;

public interface PaymentListener {
	public void onComplete(Bundle values);

	public void onDownjoyError(DownjoyError error);

	public void onError(Error error);

	public String onQueryStringCreate(DownjoyPaymentTO payment);
}
