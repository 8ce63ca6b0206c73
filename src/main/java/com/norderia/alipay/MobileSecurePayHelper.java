/*
 * Checks whether the payment service is installed by asking the activity's PackageManager for its
 * package, and shows an alert to the player when it is missing.
 */
package com.norderia.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

/**
 * Checks that Alipay's secure payment service is installed before a purchase.
 */
public class MobileSecurePayHelper {
	/**
	 * Package name that the install check looks up; the tests install and delete a PackageInfo
	 * under this same name.
	 */
	static final String MOBILE_SP_PACKAGE = "com.alipay.android.app";
	private Activity activity = null;

	public MobileSecurePayHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @return true when the service is installed; otherwise asks the player to install it
	 */
	public boolean detectMobile_sp() {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, so reaching
			// the return proves it is installed; flags 0 asks for no extra details.
			activity.getPackageManager().getPackageInfo(MOBILE_SP_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			// The alert only informs: its OK button has no listener, and the caller just gets
			// false.
			new AlertDialog.Builder(activity)
					.setTitle("提示")
					.setMessage("为保证您的交易安全，需要您安装支付宝安全支付服务，才能进行付款。")
					.setPositiveButton("OK", null)
					.show();
			return false;
		}
	}
}
