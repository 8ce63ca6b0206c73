/*
 * Holds two int constants, CAMERA and IMAGE, one apart in value.
 */
package com.norderia.gamehelper;

public class Constant {
	public final static int CAMERA = 99999;
	public final static int IMAGE = 100000;
}
