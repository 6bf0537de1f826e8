/*
 * Checked exception that carries only a message about an invoice error.
 */
package com.miribex.consumer.exception;

public class InvoiceErrorException extends Exception {
    public InvoiceErrorException(String message) {
        super(message);
    }
}
