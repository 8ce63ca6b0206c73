/*
 * Holds the status URL that Network's payment-status polling sends its GET requests to.
 */
package com.norderia.network;

public class Config {
	
	public static String redis = "http://game.example:20080/complete.php";
	
}
