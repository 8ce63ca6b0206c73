/*
 * Stand-in for Alipay's secure payment service (not part of this library).
 * It answers unpaid, as when the player cancels, unless a test's own call to setPaying(true)
 * has set it to pay: then it first requests the notify_url found in the order info, as Alipay
 * notifies the game's server, and answers success.
 */
package com.norderia.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.URL;

public class MobileSecurePayer {
	private static volatile boolean paying = false;

	public static void setPaying(boolean willPay) {
		paying = willPay;
	}

	public boolean pay(final String info, final Handler handler, final int what, Activity activity) {
		new Thread() {
			@Override
			public void run() {
				String result = "resultStatus={6001};memo={cancelled};result={}";
				if (paying) {
					try {
						int start = info.indexOf("notify_url=\"") + "notify_url=\"".length();
						InputStream in = new URL(info.substring(start, info.indexOf('"', start))).openStream();
						in.close();
						result = "resultStatus={9000};memo={};result={}";
					} catch (Exception e) {
						result = "resultStatus={4000};memo={" + e + "};result={}";
					}
				}
				handler.sendMessage(Message.obtain(handler, what, result));
			}
		}.start();
		return true;
	}

	public void release() {
		// the stand-in holds no connection to the service between payments
	}
}
