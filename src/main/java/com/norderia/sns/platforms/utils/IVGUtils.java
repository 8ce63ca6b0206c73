/*
 * Declares the native callbacks through which platform results reach the game's native code; a
 * PlatformsInfo is handed to IVGDownjoy, which calls loginError or getMe on it.
 */
package com.norderia.sns.platforms.utils;

public class IVGUtils {

	/**
	 * The game's side of platform results, implemented in native code.
	 */
	public static class PlatformsInfo {
		native public void loginError(int platforms, boolean param);

		native public void getMe(int platforms, String info, String param);
	}
}
