/*
 * Holds the Downjoy app id and secret as compile-time constants; PlatformsHelper passes the id
 * when it sets up Downjoy.
 */
package com.norderia.sns.platforms.helper;

/**
 * The game's keys on the social platforms.
 */
public class IVGSnsConfig {
	// the game's Downjoy app id and secret
	public static final String DOWNJOY_APP_ID = "1001";
	public static final String DOWNJOY_APP_SECRET = "downjoy_app_secret";
}
