/*
 * Checked exception for invalid parameters, carrying only a message.
 */
package com.solrodor.updatelib.exception;

public class ParameterException extends FileBaseException {
    public ParameterException(String message) {
        super(message);
    }
}
