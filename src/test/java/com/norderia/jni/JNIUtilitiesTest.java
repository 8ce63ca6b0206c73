/*
 * Checks JNIUtilities' static helpers against a Robolectric activity registered in setUp. The
 * areas covered are typed SharedPreferences access, a device id that is stable and stored,
 * language codes, view intents, app and package facts, and a log file on external storage that is
 * only appended to. Each test reads results back through Android APIs, which shows where the
 * helper keeps its data.
 */
package com.norderia.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JNIUtilitiesTest {
	Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each test starts with a new activity set as the one JNIUtilities uses.
		JNIUtilities.setActivity(activity);
	}

	@Test
	public void preferencesPutGetContainsRemoveClear() {
		assertTrue(JNIUtilities.putPreferencesString("name", "norderia"));
		assertTrue(JNIUtilities.putPreferencesInt32("level", 7));
		// 5000000000 is beyond the int range, so it shows the Int64 pair keeps a long without
		// truncation.
		assertTrue(JNIUtilities.putPreferencesInt64("gold", 5000000000L));
		assertTrue(JNIUtilities.putPreferencesFloat("volume", 0.5f));
		assertTrue(JNIUtilities.putPreferencesBoolean("sound", true));
		assertEquals("norderia", JNIUtilities.getPreferencesString("name", ""));
		assertEquals(7, JNIUtilities.getPreferencesInt32("level", 0));
		assertEquals(5000000000L, JNIUtilities.getPreferencesInt64("gold", 0));
		// Delta 0: the float must come back exactly.
		assertEquals(0.5f, JNIUtilities.getPreferencesFloat("volume", 0), 0);
		assertTrue(JNIUtilities.getPreferencesBoolean("sound", false));
		// Five keys, one for each typed put above.
		assertEquals(5, JNIUtilities.getPreferencesAll().size());
		// getPreferencesAll equals the MODE_PRIVATE preferences map, so both read the same store.
		assertEquals(JNIUtilities.getPreferencesAll(), JNIUtilities.getPreferences(Context.MODE_PRIVATE).getAll());
		// Removing returns true, and then only that key reports absent while the others stay.
		assertTrue(JNIUtilities.preferencesRemove("name"));
		assertFalse(JNIUtilities.preferencesContains("name"));
		assertTrue(JNIUtilities.preferencesContains("level"));
		// Clearing returns true and leaves no key at all.
		assertTrue(JNIUtilities.preferencesClear());
		assertTrue(JNIUtilities.getPreferencesAll().isEmpty());
	}

	@Test
	public void deviceIdIsStableAndStored() {
		// Called twice to show the id is generated once and then kept under key device_id in
		// device_id.xml.
		String id = JNIUtilities.getDeviceId();
		assertEquals(id, JNIUtilities.getDeviceId());
		assertEquals(id, JNIUtilities.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE).getString("device_id", null));
	}

	@Test
	public void currentLanguage() {
		// Simplified Chinese (CN) gives 1, traditional Chinese (TW) gives 2, and anything else
		// gives 0.
		RuntimeEnvironment.setQualifiers("zh-rCN");
		assertEquals(1, JNIUtilities.getCurLanguage());
		RuntimeEnvironment.setQualifiers("zh-rTW");
		assertEquals(2, JNIUtilities.getCurLanguage());
		RuntimeEnvironment.setQualifiers("en-rUS");
		assertEquals(0, JNIUtilities.getCurLanguage());
	}

	@Test
	public void viewUrlAndMarketOpenThePage() {
		JNIUtilities.viewURL("http://www.example.com/news");
		JNIUtilities.viewMarket("market://details?id=com.norderia");
		// getNextStartedActivity hands back the most recently started intent first, so the market
		// URL is checked before the page URL.
		for (String url : new String[] {"market://details?id=com.norderia", "http://www.example.com/news"}) {
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(url, intent.getDataString());
		}
	}

	@Test
	public void appFacts() {
		// Editing the package info Robolectric holds for this app sets what getVersionName and
		// getVersionCode report.
		PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		info.versionName = "2.1";
		info.versionCode = 21;
		assertEquals("2.1", JNIUtilities.getVersionName());
		assertEquals(21, JNIUtilities.getVersionCode());
		// Channel id and share URL are asserted as constants that do not depend on the device.
		assertEquals("appchina", JNIUtilities.getChannelId());
		assertEquals("http://www.mumayi.com/android-197135.html", JNIUtilities.getShareURL());
	}

	@Test
	public void packageInstalledTellsInstalledFromMissing() {
		// The app's own package is always installed; an unknown name gives false rather than an
		// exception.
		assertTrue(JNIUtilities.isPackageInstalled(activity.getPackageName()));
		assertFalse(JNIUtilities.isPackageInstalled("com.example.missing"));
	}

	@Test
	public void logAppendsOnlyWhenStorageIsMounted() throws Exception {
		// Only writes made while storage is mounted reach the file; the third call, after
		// unmounting, adds nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		JNIUtilities.log("first");
		JNIUtilities.log("second");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		JNIUtilities.log("third");
		// The log sits in the external storage root, named after the package plus
		// _gprs_log_file.log, with each call appended as its own line ending in a newline.
		File file = new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + "_gprs_log_file.log");
		assertEquals("first\nsecond\n", new String(Files.readAllBytes(file.toPath())));
	}
}
