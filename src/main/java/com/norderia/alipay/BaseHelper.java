/*
 * Wraps ProgressDialog.show, so callers get a progress dialog that is already on screen, with the
 * title, message, indeterminate flag and cancelable flag passed through unchanged.
 */
package com.norderia.alipay;

import android.app.ProgressDialog;
import android.content.Context;

public class BaseHelper {

	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}
}
