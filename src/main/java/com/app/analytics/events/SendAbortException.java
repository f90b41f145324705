/*
 * Unchecked error that makes SendTask stop the current send window.
 */
package com.app.analytics.events;

class SendAbortException extends RuntimeException {

	public SendAbortException(String msg) {
		super(msg);
	}
}
