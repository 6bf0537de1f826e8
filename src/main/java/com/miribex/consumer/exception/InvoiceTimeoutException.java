/*
 * Checked exception that carries only a message about an invoice timeout.
 */
package com.miribex.consumer.exception;

public class InvoiceTimeoutException extends Exception {

	public InvoiceTimeoutException(String message) {
		super(message);
	}
}
