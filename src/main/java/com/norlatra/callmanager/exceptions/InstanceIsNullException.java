/*
 * Checked exception with a fixed message, so callers must catch or declare it.
 */
package com.norlatra.callmanager.exceptions;

public class InstanceIsNullException extends Exception{

    public InstanceIsNullException (){
        super("Instance is null");
    }
}
