/*
 * Stand-in for the Downjoy sign-in SDK (not part of this library).
 * dialog signs in the account that a test's or the example's own call to setAccount has set,
 * storing its mid and user name where Util reads them; with no account set, the player cancels.
 */
package com.norderia.downjoy;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class Downjoy {
	private static String accountMid = null;
	private static String accountName = null;
	private String token = null;

	public Downjoy(String appId, String appSecret) {}

	public static void setAccount(String mid, String username) {
		accountMid = mid;
		accountName = username;
	}

	public void dialog(Context context, String url, String gameName, DialogListener listener) {
		if (accountMid == null) {
			listener.onCannel();
			return;
		}
		Util.preferences(context).edit().putString("dj_prefix_mid", accountMid)
				.putString("dj_prefix_username", accountName).commit();
		token = UUID.randomUUID().toString();
		Bundle values = new Bundle();
		values.putString("mid", accountMid);
		values.putString("token", token);
		listener.onComplete(values);
	}

	public void logoutToken(Context context, ServiceListener listener) {
		token = null;
		Util.preferences(context).edit().clear().commit();
		listener.onComplete(new Bundle());
	}

	public void refreshToken(Context context, ServiceListener listener) {
		if (token == null) {
			listener.onDownjoyError(new DownjoyError("not signed in"));
			return;
		}
		token = UUID.randomUUID().toString();
		Bundle values = new Bundle();
		values.putString("token", token);
		listener.onComplete(values);
	}
}
