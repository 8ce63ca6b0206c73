/*
 * Tests the Downjoy path through JNIUtilities. Login and info reach the game as getMe calls, while
 * token refresh and logout show alerts. Login without an account becomes loginError, and logout
 * with an unknown code stays silent. savePicture copies the bytes a local HTTP server serves into
 * a file.
 */
package com.norderia.sns.platforms.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.norderia.GameSide;
import com.norderia.downjoy.Downjoy;
import com.norderia.downjoy.IVGDownjoy;
import com.norderia.jni.JNIUtilities;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlatformsTest {
	Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		JNIUtilities.setActivity(activity);
		// received is static and shared across tests, so it is emptied before each one.
		GameSide.received.clear();
	}

	static String alert() {
		// Idles the main looper first, so a dialog posted there is shown before the latest one is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void loginGivesMyInfoThenLogoutAndRefresh() throws Exception {
		// mid 52001 and name player are what getMe's JSON must echo back as uid and name.
		Downjoy.setAccount("52001", "player");
		JNIUtilities.ivgLogin(11);
		// The test waits for the login's getMe; getMyInfo then adds its own getMe at once, as the
		// size check of 2 right after shows.
		GameSide.waitFor(() -> !GameSide.received.isEmpty());
		JNIUtilities.getMyInfo(11);
		assertEquals(2, GameSide.received.size());
		for (String call : GameSide.received) {
			// With an empty last argument each call reads getMe(11, json, ), so the JSON lies
			// between the prefix and the final three characters ", )".
			assertTrue(call, call.startsWith("getMe(11, ") && call.endsWith(", )"));
			JSONObject info = new JSONObject(call.substring("getMe(11, ".length(), call.length() - 3));
			assertEquals("52001", info.getString("uid"));
			assertEquals("player", info.getString("name"));
		}
		// Refreshing needs the token from the login above; success is reported by an alert, not by
		// a call to the game.
		IVGDownjoy.sharedIVGDownjoy().tokenRefresh();
		assertEquals("referesh token ok", alert());
		// Logout also reports success through an alert.
		JNIUtilities.ivgLogout(11);
		assertEquals("logout ok", alert());
	}

	@Test
	public void loginWithoutAccountIsAnError() throws Exception {
		// With no mid set, the sign-in cancels and the game gets loginError(11, false) and no
		// getMe.
		Downjoy.setAccount(null, null);
		JNIUtilities.ivgLogin(11);
		GameSide.waitFor(() -> !GameSide.received.isEmpty());
		assertEquals(Arrays.asList("loginError(11, false)"), GameSide.received);
	}

	@Test
	public void logoutOfNoPlatformDoesNothing() {
		// -1 matches no platform, so no alert appears.
		JNIUtilities.ivgLogout(-1);
		assertNull(alert());
	}

	@Test
	public void savePictureWritesWhatTheServerServed() throws Exception {
		// Non-text bytes such as 0x89 and zeros check that the copy is byte-exact.
		final byte[] face = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3};
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/face.png", exchange -> {
			exchange.sendResponseHeaders(200, face.length);
			OutputStream out = exchange.getResponseBody();
			out.write(face);
			out.close();
		});
		server.start();
		final File file = new File(activity.getFilesDir(), "face.png");
		JNIUtilities.savePicture("http://localhost:" + server.getAddress().getPort() + "/face.png", file.getPath());
		// savePicture returns before the download ends, so the test polls until the file holds all
		// 8 bytes.
		GameSide.waitFor(() -> file.length() == face.length);
		server.stop(0);
		assertArrayEquals(face, Files.readAllBytes(file.toPath()));
	}
}
