/*
 * Checked exception that carries only a message and is given to DialogListener.onError; the fixed
 * serialVersionUID keeps its serialized form stable.
 */
package com.norderia.downjoy;

/**
 * An error of the login dialog itself, with its message.
 */
public class DialogError extends Exception {
	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
