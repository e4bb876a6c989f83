/*
 * Checked exception for temporary HTTP responses, carrying only a message.
 */
package com.solrodor.updatelib.exception;

public class HttpTempResponseException extends FileBaseException {
    public HttpTempResponseException(String message) {
        super(message);
    }
}
