/*
 * Records every call the library makes into the game's native methods, so tests can wait for those
 * calls and assert on them. Robolectric swaps JNIUtils.handlePurchaseResponse and PlatformsInfo's
 * native methods for the shadows here. Each shadow appends a readable string to the shared
 * received list.
 */
package com.norderia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norderia.jni.JNIUtils;
import com.norderia.sns.platforms.utils.IVGUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The game's side under Robolectric: its native methods, stood in for by shadows (registered in
 * robolectric.properties) that print and keep what the game receives.
 */
public class GameSide {
	/**
	 * A CopyOnWriteArrayList, because calls arrive from background threads while the test thread
	 * reads the list; it is static and outlives each test, so tests clear it in setUp.
	 */
	public static final List<String> received = new CopyOnWriteArrayList<String>();

	static void receive(String call) {
		System.out.println("game receives " + call);
		received.add(call);
	}

	@Implements(JNIUtils.class)
	public static class JNIUtilsShadow {
		@Implementation
		protected static void handlePurchaseResponse(int result) {
			// Tests compare against this string form exactly, for example
			// handlePurchaseResponse(0).
			receive("handlePurchaseResponse(" + result + ")");
		}
	}

	@Implements(IVGUtils.PlatformsInfo.class)
	public static class PlatformsInfoShadow {
		@Implementation
		protected void loginError(int platforms, boolean param) {
			receive("loginError(" + platforms + ", " + param + ")");
		}

		@Implementation
		protected void getMe(int platforms, String info, String param) {
			// With an empty param the string ends in ", )", which PlatformsTest cuts off to get at
			// the JSON.
			receive("getMe(" + platforms + ", " + info + ", " + param + ")");
		}
	}

	/** Runs the main looper until done holds, for at most 20 seconds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Sets a 20-second deadline; the assert fails the test at the first check that finds the
		// deadline passed.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling the main looper runs posted messages, such as handler results and dialogs,
			// that the awaited state may depend on; the 20 ms sleep gives background threads time
			// to progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
