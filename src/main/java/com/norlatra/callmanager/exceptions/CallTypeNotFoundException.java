/*
 * Unchecked exception with a fixed message, for a call type that can't be found.
 */
package com.norlatra.callmanager.exceptions;

public class CallTypeNotFoundException extends RuntimeException {

    public CallTypeNotFoundException() {
        super("Call type not found");
    }
}
