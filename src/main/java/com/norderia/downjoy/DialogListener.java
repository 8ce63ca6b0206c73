/*
 * Callback interface for the login dialog: on success the values arrive in a Bundle, each kind of
 * failure has its own exception type, and the cancel method is spelled onCannel.
 */
package com.norderia.downjoy;

import android.os.Bundle;

/**
 * Result callbacks of the login dialog: cancelled, success, Downjoy error or dialog error.
 */
public interface DialogListener {
	public void onCannel();

	public void onComplete(Bundle values);

	public void onDownjoyError(DownjoyError error);

	public void onError(DialogError error);
}
