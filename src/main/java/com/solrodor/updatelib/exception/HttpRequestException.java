/*
 * Checked exception for failed HTTP requests, carrying only a message.
 */
package com.solrodor.updatelib.exception;

public class HttpRequestException extends FileBaseException {
    public HttpRequestException(String message) {
        super(message);
    }
}
