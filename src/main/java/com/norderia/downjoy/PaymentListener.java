package com.norderia.downjoy;

import android.os.Bundle;

/**
 * Payment callbacks. onQueryStringCreate must return the query string built from the payment data.
 */
public interface PaymentListener {
	public void onComplete(Bundle paramBundle);

	public void onDownjoyError(DownjoyError paramDownjoyError);

	public void onError(Error paramError);

	public String onQueryStringCreate(DownjoyPaymentTO paramDownjoyPaymentTO);
}
