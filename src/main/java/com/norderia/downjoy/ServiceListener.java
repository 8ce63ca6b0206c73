/*
 * Callback for the result of a Downjoy service call, such as logout or refresh.
 */
package com.norderia.downjoy;

import android.os.Bundle;

public interface ServiceListener {
	public void onComplete(Bundle values);

	public void onDownjoyError(DownjoyError error);

	public void onError(Error error);
}
