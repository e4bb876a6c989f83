/*
 * Checked exception for HTTP redirect failures, carrying only a message.
 */
package com.solrodor.updatelib.exception;

public class HttpRedirectException extends FileBaseException {
    public HttpRedirectException(String message) {
        super(message);
    }
}
