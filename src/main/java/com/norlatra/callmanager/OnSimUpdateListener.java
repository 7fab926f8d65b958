/*
 * Callback with one method, invoked to signal that an update has happened.
 */
package com.norlatra.callmanager;

public interface OnSimUpdateListener {
    void update();
}
