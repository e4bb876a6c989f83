/*
 * Checked exception for download failures, carrying only a message.
 */
package com.solrodor.updatelib.exception;

public class DownloadingException extends FileBaseException {
    public DownloadingException(String message) {
        super(message);
    }
}
