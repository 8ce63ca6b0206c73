package com.norderia.downjoy;

import android.os.Bundle;

/**
 * Result callbacks of the login dialog: cancelled, success, Downjoy error or dialog error.
 */
public interface DialogListener {
	public void onCannel();

	public void onComplete(Bundle paramBundle);

	public void onDownjoyError(DownjoyError paramDownjoyError);

	public void onError(DialogError paramDialogError);
}
