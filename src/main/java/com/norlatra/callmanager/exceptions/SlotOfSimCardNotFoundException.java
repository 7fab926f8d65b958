/*
 * Unchecked exception carrying a caller-supplied message about a missing SIM slot.
 */
package com.norlatra.callmanager.exceptions;

public class SlotOfSimCardNotFoundException extends RuntimeException {

    public SlotOfSimCardNotFoundException(String message) {
        super(message);
    }
}
