/*
 * Stand-in for the Downjoy sign-in SDK's helpers (not part of this library).
 */
package com.norderia.downjoy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public class Util {

	static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("downjoy", Context.MODE_PRIVATE);
	}

	public static void alert(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
	}

	public static String getValueFromSharedPreferencesSave(String key, Context context) {
		return preferences(context).getString(key, null);
	}
}
