/*
 * Unchecked exception carrying a caller-supplied message about an unmatched synchronize type.
 */
package com.norlatra.callmanager.exceptions;

public class SynchronizeTypeNoFoundException extends RuntimeException {

    public SynchronizeTypeNoFoundException(String message) {
        super(message);
    }
}
