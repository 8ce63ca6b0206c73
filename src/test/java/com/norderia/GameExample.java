/*
 * Drives the library the way the game does, inside a Robolectric activity. The activity wires
 * JNIUtilities and AlipayHelper into its lifecycle. The test then calls the JNI entry points that
 * the native game calls. The purchase and the login report back through the shadowed native
 * methods, so each step waits for GameSide.received to grow before the next starts, which keeps
 * the two results in order.
 */
package com.norderia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.norderia.alipay.AlipayHelper;
import com.norderia.downjoy.Downjoy;
import com.norderia.jni.JNIUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import billing.BillingServer;

/**
 * The example: plays the game's part against the library. Run it with mvn -B test -Dtest=GameExample.
 * GameSide's shadows print what the game's native code receives.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	/** Does what the game's activity does. */
	public static class GameActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Registers this activity as the one JNIUtilities' static calls use.
			JNIUtilities.setActivity(this);
			// Game id 7; PurchaseTest shows that with game id 11 the order's language is always
			// zh.
			AlipayHelper.sharedAlipayHelper().init(this, "7", false);
		}

		@Override
		protected void onResume() {
			super.onResume();
			AlipayHelper.sharedAlipayHelper().onResume();
		}

		@Override
		protected void onDestroy() {
			// The helper is released before super.onDestroy tears the activity down.
			AlipayHelper.sharedAlipayHelper().onDestroy(true);
			super.onDestroy();
		}
	}

	@Test
	public void playTheGame() throws Exception {
		// setup() takes the activity through create, start and resume, so onCreate and onResume
		// above have already run.
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity activity = game.get();
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.alipay.android.app";
		// Registering the payment package lets MobileSecurePayHelper's check pass; without it the
		// purchase stops at the install alert.
		shadowOf(activity.getPackageManager()).installPackage(alipay);
		// start returns at once if the server already runs in this process, so every test and this
		// example can call it.
		BillingServer.start();
		// The account signed in on login; mid 52001 comes back as uid in the getMe JSON.
		Downjoy.setAccount("52001", "player");

		// what the game's native code calls; the payment service stand-in answers unpaid
		JNIUtilities.ivgPurchase("{\"id\":\"gems\",\"name\":\"Gems\",\"price\":\"0.01\"}", 1001);
		// The first received call is the purchase result, handlePurchaseResponse with the unpaid
		// code.
		GameSide.waitFor(() -> GameSide.received.size() == 1);
		JNIUtilities.ivgLogin(11);
		// A successful login adds the second call, getMe.
		GameSide.waitFor(() -> GameSide.received.size() == 2);
		// getMyInfo delivers its getMe on this thread without a wait, as PlatformsTest's size
		// check right after it shows.
		JNIUtilities.getMyInfo(11);
		JNIUtilities.putPreferencesInt32("level", 7);
		System.out.println("getPreferencesInt32(level) = " + JNIUtilities.getPreferencesInt32("level", 0));
		System.out.println("getDeviceId() = " + JNIUtilities.getDeviceId());
		// Pause, stop and destroy run the lifecycle down, so onDestroy releases the helper.
		game.pause().stop().destroy();
	}
}
