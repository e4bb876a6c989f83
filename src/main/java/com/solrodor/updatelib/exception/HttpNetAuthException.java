/*
 * Checked exception for HTTP network authentication failures, carrying only a message.
 */
package com.solrodor.updatelib.exception;

public class HttpNetAuthException extends FileBaseException {
    public HttpNetAuthException(String message) {
        super(message);
    }
}
