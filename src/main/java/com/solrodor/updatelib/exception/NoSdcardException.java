/*
 * Checked exception for a missing SD card, carrying only a message.
 */
package com.solrodor.updatelib.exception;

public class NoSdcardException extends FileBaseException {
    public NoSdcardException(String message) {
        super(message);
    }
}
