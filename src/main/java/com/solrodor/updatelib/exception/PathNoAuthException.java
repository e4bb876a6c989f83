/*
 * Checked exception for a path without access rights, carrying only a message.
 */
package com.solrodor.updatelib.exception;

public class PathNoAuthException extends FileBaseException {
    public PathNoAuthException(String message) {
        super(message);
    }
}
