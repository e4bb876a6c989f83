/*
 * Checked exception for HTTP server errors, carrying only a message.
 */
package com.solrodor.updatelib.exception;

public class HttpServerException extends FileBaseException {
    public HttpServerException(String message) {
        super(message);
    }
}
