/*
 * Declares one native method that takes an int purchase result.
 */
package com.norderia.jni;

public class JNIUtils {
	
	native public static void handlePurchaseResponse(int result);
}
