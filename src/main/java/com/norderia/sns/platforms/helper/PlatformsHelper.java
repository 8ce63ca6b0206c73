/*
 * Dispatches platform requests by integer code, and only DOWNJOY (11) is acted on, by forwarding
 * to the IVGDownjoy singleton. For any other code, login, logout and info do nothing. Friends,
 * faces and publishing only print a line for every code. One lazily created instance owns the
 * PlatformsInfo that receives results. loginPlatforms is the only call that initialises
 * IVGDownjoy, with the activity, app id, app label and that PlatformsInfo, before it signs in.
 */
package com.norderia.sns.platforms.helper;

import android.app.Activity;

import com.norderia.downjoy.IVGDownjoy;
import com.norderia.sns.platforms.utils.IVGUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Passes the platform calls of JNIUtilities on to the platform they name.
 */
public class PlatformsHelper {
	public static final int DOWNJOY = 11;

	private static PlatformsHelper platformsHelper = null;
	/**
	 * Created once together with the singleton and handed to IVGDownjoy on every login, so results
	 * always reach this same object, whose methods are native.
	 */
	private IVGUtils.PlatformsInfo platformsInfo = new IVGUtils.PlatformsInfo();

	/**
	 * Package-private, so outside code reaches the instance through sharedPlatformsHelper.
	 */
	PlatformsHelper() {}

	/**
	 * Builds the instance on the first call and returns that same one on every later call.
	 */
	public static PlatformsHelper sharedPlatformsHelper() {
		if (platformsHelper == null) {
			platformsHelper = new PlatformsHelper();
		}
		return platformsHelper;
	}

	public void loginPlatforms(int platforms, Activity activity) {
		if (platforms == DOWNJOY) {
			// The game name given to Downjoy is the application's label, resolved through the
			// PackageManager.
			String gameName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
			// Init runs on every login, so each login binds IVGDownjoy to the activity passed in
			// this time.
			IVGDownjoy.sharedIVGDownjoy().initIVGDownjoy(activity, IVGSnsConfig.DOWNJOY_APP_ID, gameName, platformsInfo);
			IVGDownjoy.sharedIVGDownjoy().login();
		}
	}

	public void logoutPlatforms(int platforms) {
		if (platforms == DOWNJOY) {
			IVGDownjoy.sharedIVGDownjoy().logout();
		}
	}

	public void getMyInfo(int platforms) {
		if (platforms == DOWNJOY) {
			IVGDownjoy.sharedIVGDownjoy().getInfo();
		}
	}

	public void getFriends(int platforms) {
		// This and the next three methods send nothing back to the game for any code; they only
		// print the platform number.
		System.out.println("platform " + platforms + " has no friend list");
	}

	public void getFriendsFace(int platforms, String faces) {
		System.out.println("platform " + platforms + " has no friends' faces");
	}

	public void getMeFace(int platforms, String url) {
		System.out.println("platform " + platforms + " has no face");
	}

	public void publish(Activity activity, int platforms, String jsonToIds, String title, String content,
			String touchLink, String photoPath) {
		System.out.println("platform " + platforms + " has no publishing");
	}

	/**
	 * Downloads url into the file at path, off the main thread.
	 */
	public void savePicture(Activity activity, final String url, final String path) {
		// A plain thread keeps the network read off the caller's thread; the caller is never told
		// when it ends or fails, which is why the test polls the file length.
		new Thread() {
			@Override
			public void run() {
				// try-with-resources closes both streams even when the copy fails; on failure the
				// bytes written so far stay in the file.
				try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(path)) {
					byte[] buffer = new byte[4096];
					// read gives -1 at end of stream; only the n bytes actually read are written,
					// so a short final chunk adds no padding.
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
				} catch (Exception e) {
					System.out.println("savePicture " + url + " failed: " + e);
				}
			}
		}.start();
	}
}
