/*
 * Unchecked exception carrying a caller-supplied message about an unmatched token data type.
 */
package com.norlatra.callmanager.exceptions;

public class TokenDataTypeNotFoundException extends RuntimeException {

    public TokenDataTypeNotFoundException(String message) {
        super(message);
    }
}
