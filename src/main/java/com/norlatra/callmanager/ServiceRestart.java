/*
 * A broadcast receiver that, for any intent it gets, asks CallMonitoring to start monitoring if
 * required; the intent's action is never checked.
 */
package com.norlatra.callmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlatra.callmanager.functions.CallMonitoring;

public class ServiceRestart extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
            CallMonitoring.startCallMonitoringIfRequired(context);
    }
}
