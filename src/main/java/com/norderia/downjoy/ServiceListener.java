package com.norderia.downjoy;

import android.os.Bundle;

/**
 * Result callbacks used by logout and tokenRefresh: success, Downjoy error or other error.
 */
public interface ServiceListener {
	public void onComplete(Bundle paramBundle);

	public void onDownjoyError(DownjoyError paramDownjoyError);

	public void onError(Error paramError);
}
