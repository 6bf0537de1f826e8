/*
 * Checked exception that carries only a message about a network failure.
 */
package com.miribex.consumer.exception;

public class NetworkException extends Exception {

	public NetworkException(String message) {
		super(message);
	}
}
