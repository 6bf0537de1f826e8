/*
 * Checked exception that carries only a message about waiting on an invoice.
 */
package com.miribex.consumer.exception;

public class InvoiceWaitException extends Exception {

	public InvoiceWaitException(String message) {
		super(message);
	}
}
