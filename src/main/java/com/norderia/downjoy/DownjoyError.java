/*
 * Checked exception that carries only a message and is given to DialogListener.onDownjoyError,
 * which keeps Downjoy's own failures apart from dialog failures.
 */
package com.norderia.downjoy;

/**
 * An error that Downjoy reports, with its message.
 */
public class DownjoyError extends Exception {
	private static final long serialVersionUID = 1L;

	public DownjoyError(String message) {
		super(message);
	}
}
