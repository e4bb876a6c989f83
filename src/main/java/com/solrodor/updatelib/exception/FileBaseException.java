/*
 * Base checked exception for every error type in this package.
 */
package com.solrodor.updatelib.exception;

public class FileBaseException extends Exception {
    public FileBaseException(String message) {
        super(message);
    }
}
