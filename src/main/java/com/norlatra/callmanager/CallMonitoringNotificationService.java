/*
 * Runs as a sticky foreground service that listens for call-state changes and schedules a delayed
 * read of the newest call-log row each time the phone returns to idle. The listener remembers the
 * previous state, so only idle-to-busy and busy-to-idle edges act. The first edge starts the
 * shared TimeCounter; the second stops it, takes its end time and drops the singleton.
 * sendLastCall then drops rows already recorded in AppPrefs or whose SIM is not tracked, builds a
 * Call with NEW status and hands it to DataSynchronization.
 */
package com.norlatra.callmanager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.norlatra.callmanager.api.ApiProperties;
import com.norlatra.callmanager.data.AppPrefs;
import com.norlatra.callmanager.data.call.Call;
import com.norlatra.callmanager.data.call.CallRepository;
import com.norlatra.callmanager.data.sim.SimRepository;
import com.norlatra.callmanager.exceptions.CallTypeNotFoundException;
import com.norlatra.callmanager.functions.CallMonitoring;
import com.norlatra.callmanager.functions.CallTimeMeasurement;
import com.norlatra.callmanager.functions.DateTimeHelper;
import com.norlatra.callmanager.functions.TimeCounter;
import com.norlatra.callmanager.model.CallPhoneLog;

import java.util.Collections;
import java.util.Date;
import java.util.Objects;

/**
 * Foreground service that watches the call state. When a call ends, the newest call-log row is
 * read and, when it is new and on a monitored SIM, sent to the server as a Call.
 */
public class CallMonitoringNotificationService extends Service {

    private static final String TAG = CallMonitoringNotificationService.class.getSimpleName();
    private static final String CHANNEL_ID = "callMonitoring";
    /**
     * A fixed id makes startForeground use a single notification for this service.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * The phone writes the call-log row just after the call has ended.
     */
    public static final long CALL_LOG_WRITE_DELAY_MILLIS = 1500;

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private Handler handler;
    private AppPrefs appPrefs;

    @Override
    public void onCreate() {
        super.onCreate();
        appPrefs = new AppPrefs();
        // The handler uses the main looper, so delayed sends run on the main thread. onDestroy can
        // clear all of them with removeCallbacksAndMessages(null).
        handler = new Handler(Looper.getMainLooper());
        // Called at the start of onCreate, before the listener is registered. Android requires a
        // service started with startForegroundService to call startForeground promptly.
        startForeground(NOTIFICATION_ID, createNotification());
        appPrefs.saveIsMonitoring(this, true);

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new CallStateListener();
        // Registers for call-state callbacks only. The phone number passed to the listener is not
        // used.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. onCreate then
        // registers the listener again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops call-state callbacks and drops any pending delayed sends, so no call-log read runs
        // after the service is gone.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }

    private android.app.Notification createNotification() {
        // Notification channels exist from API 26. Creating a channel with an id that already
        // exists only updates it, so every onCreate can make this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.notification_channel_name))
                .setContentText(getString(R.string.notification_text))
                .setSmallIcon(R.drawable.logo_blue_green)
                .setOngoing(true)
                .build();
    }

    /**
     * Turns raw call states into start and end edges. RINGING to OFFHOOK is a busy-to-busy change,
     * so a call timed from its first ring keeps that start time.
     */
    private class CallStateListener extends PhoneStateListener {

        /**
         * Starts as idle, so the IDLE callback delivered on registration changes nothing.
         */
        private int lastState = TelephonyManager.CALL_STATE_IDLE;

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            TimeCounter timeCounter = TimeCounter.getInstance();
            // Example: IDLE to RINGING starts timing, RINGING to OFFHOOK does nothing, and OFFHOOK
            // to IDLE stops timing and schedules the send 1500 ms later.
            if (lastState == TelephonyManager.CALL_STATE_IDLE && state != TelephonyManager.CALL_STATE_IDLE) {
                timeCounter.startTime();
            } else if (lastState != TelephonyManager.CALL_STATE_IDLE && state == TelephonyManager.CALL_STATE_IDLE) {
                timeCounter.stopTime();
                // endTime is copied into a local before the singleton is deleted, and the lambda
                // captures that copy.
                long endTime = timeCounter.getEndTime();
                TimeCounter.deleteInstance();
                handler.postDelayed(() -> sendLastCall(endTime), CALL_LOG_WRITE_DELAY_MILLIS);
            }
            lastState = state;
        }
    }

    private void sendLastCall(long endTime) {
        CallPhoneLog callPhoneLog;
        // A CallTypeNotFoundException raised while mapping the row ends this send with an info
        // log, and the call is not stored anywhere.
        try {
            callPhoneLog = new CallLogData(this).getLastCallLog();
        } catch (CallTypeNotFoundException e) {
            Log.i(TAG, e.getMessage());
            return;
        }
        // The null check has to come first, because the other two checks dereference the row.
        if (callPhoneLog == null || isLastSynchronizedCall(callPhoneLog) || !isMonitoredSim(callPhoneLog)) {
            return;
        }
        Call call = createCall(callPhoneLog, endTime);
        // The row is recorded as last sent before synchronize starts, so a later idle edge that
        // reads the same row is skipped. A failed upload is kept by DataSynchronization instead.
        appPrefs.saveLastCallLog(this, callPhoneLog);
        new DataSynchronization(DataSynchronization.SynchronizeType.NEW_CALL, this, appPrefs,
                new ApiProperties(this), new CallRepository(this), Collections.singletonList(call))
                .synchronize();
    }

    private boolean isLastSynchronizedCall(CallPhoneLog callPhoneLog) {
        CallPhoneLog lastCallPhoneLog = appPrefs.loadLastCallLog(this);
        // Two rows count as the same call when date, number and SIM account id match. No other
        // columns are compared.
        return Objects.equals(lastCallPhoneLog.getDate(), callPhoneLog.getDate())
                && Objects.equals(lastCallPhoneLog.getSubjectPhoneNumber(), callPhoneLog.getSubjectPhoneNumber())
                && Objects.equals(lastCallPhoneLog.getSimIccId(), callPhoneLog.getSimIccId());
    }

    private boolean isMonitoredSim(CallPhoneLog callPhoneLog) {
        // The SIM id is a long, narrowed with intValue for the monitoring lookup.
        return CallMonitoring.isTracking(new SimRepository(this).getMonitoring(callPhoneLog.getSimId().intValue()));
    }

    /**
     * The call starts at its call-log date and ends when the phone went idle.
     */
    private Call createCall(CallPhoneLog callPhoneLog, long endTime) {
        // Seeded with the row's start date and talk duration. The date and start-time strings come
        // from formatting startDate; the end time and total duration come from the idle time
        // measured by the listener.
        CallTimeMeasurement callTimeMeasurement = new CallTimeMeasurement(callPhoneLog.getDate(), callPhoneLog.getDurationAfterPickUp());
        Date startDate = new Date(callPhoneLog.getDate());

        return Call.builder()
                .simId(callPhoneLog.getSimId())
                .subjectPhoneNumber(callPhoneLog.getSubjectPhoneNumber())
                .type(callPhoneLog.getType())
                .callDirection(callPhoneLog.getCallDirection())
                .date(callTimeMeasurement.getDateFormat(CallTimeMeasurement.DateFormatType.DATE, startDate))
                .startCallTime(callTimeMeasurement.getDateFormat(CallTimeMeasurement.DateFormatType.TIME, startDate))
                .endCallTime(callTimeMeasurement.getFinishTime(endTime))
                .duration(callTimeMeasurement.getTotalDuration(endTime))
                .durationAfterPickUp(callPhoneLog.getDurationAfterPickUp())
                .status(CallStatus.NEW_STATUS.getStatus())
                .debugInfo(callPhoneLog.toString())
                .timeStamp(DateTimeHelper.getDateAndTime())
                .build();
    }
}
