/*
 * Decides whether the foreground call-monitoring service should run, then starts or stops it.
 * Monitoring is a per-SIM flag stored as the text "1" for tracking or "0" otherwise, and
 * MonitoringType converts between that text and a settings checkbox. The decision depends on how
 * many SIM slots are in use and on the saved Sim records.
 */
package com.norlatra.callmanager.functions;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.norlatra.callmanager.CallMonitoringNotificationService;
import com.norlatra.callmanager.data.AppPrefs;
import com.norlatra.callmanager.data.sim.Sim;
import com.norlatra.callmanager.data.sim.SimRepository;
import com.norlatra.callmanager.simCard.SimCard;

public class CallMonitoring {


    public enum MonitoringType {

        NON_TRACKING("0"),
        TRACKING("1");

        private String value;

        MonitoringType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static MonitoringType getMonitoringTypeFromCheckbox(boolean checkboxValue) {

        if (checkboxValue) {
            return MonitoringType.TRACKING;
        } else {
            return MonitoringType.NON_TRACKING;
        }
    }

    /**
     * Null-safe: a missing flag counts as not tracking.
     */
    public static boolean isTracking(String monitoring) {

        return monitoring != null && monitoring.equals(MonitoringType.TRACKING.getValue());
    }

    public static void startCallMonitoringIfRequired(Context context) {

        if (isMonitoringRequired(context)) {

            Intent notificationIntent = new Intent(context, CallMonitoringNotificationService.class);
            // Uses startForegroundService on platform versions that require it, otherwise a plain
            // startService.
            ContextCompat.startForegroundService(context, notificationIntent);

        } else {
            // Stopping also stores the monitoring flag as false in preferences before the service
            // is stopped.
            stopCallMonitoring(context);
        }
    }

    public static void stopCallMonitoring(Context context) {

        new AppPrefs().saveIsMonitoring(context, false);
        Intent serviceIntent = new Intent(context, CallMonitoringNotificationService.class);
        context.stopService(serviceIntent);
    }

    /**
     * With one slot in use, only the first slot's Sim counts, and it needs a non-empty related
     * phone number. With two slots, any tracking Sim with a non-empty serial number is enough. Any
     * other slot count returns false.
     */
    private static Boolean isMonitoringRequired(Context context) {

        SimRepository simRepository = new SimRepository(context);

        if (SimCard.getNumberOfUsageSlot(context) == SimCard.USAGE_ONE_SLOT) {

            Sim sim = simRepository.getSim(SimCard.SlotType.FIRST.getIndex());

            return sim != null
                    && sim.getMonitoring().equals(MonitoringType.TRACKING.getValue())
                    && !sim.getRelatedPhoneNumber().isEmpty();

        } else if (SimCard.getNumberOfUsageSlot(context) == SimCard.USAGE_TWO_SLOTS) {

            for (Sim sim : simRepository.getAllSim()) {

                if (sim.getMonitoring().equals(CallMonitoring.MonitoringType.TRACKING.getValue())
                        && !sim.getSerialNumber().isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }
}
