/*
 * Unchecked error that makes SendTask drop the failing bundle and continue.
 */
package com.app.analytics.events;

class BadEventException extends RuntimeException {

	public BadEventException(String message) {
		super(message);
	}
}
