/*
 * Checked exception for a full SD card, carrying only a message.
 */
package com.solrodor.updatelib.exception;

public class SdcardNoSpaceException extends FileBaseException {
    public SdcardNoSpaceException(String message) {
        super(message);
    }
}
