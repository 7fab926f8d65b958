/*
 * Callback pair used to show and then close a progress indicator.
 */
package com.norlatra.callmanager;

public interface OnProgressBarListener {
    void show();
    void close();
}
