/*
 * Checked exception for a missing path, carrying only a message.
 */
package com.solrodor.updatelib.exception;

public class NoPathException extends FileBaseException {
    public NoPathException(String message) {
        super(message);
    }
}
