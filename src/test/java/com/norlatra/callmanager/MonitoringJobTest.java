/*
 * Drives CallMonitoringNotificationService with simulated phone-state changes and call-log rows,
 * then checks which calls reach the stub server. Calls that fail to save are kept in the local
 * database with the error status and resent by WrongCallValueSynchronization. Its timer is taken
 * from the RxJava computation scheduler, which is replaced here by a TestScheduler, so the test
 * moves time forward by hand. The tests also cover the resend interval, the task type chosen for
 * each call type, and restarting monitoring after boot.
 */
package com.norlatra.callmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norlatra.bp2stub.Bp2Server;
import com.norlatra.callmanager.activity.MainActivity_;
import com.norlatra.callmanager.callService.CallTypeHandlerFactory.CallType;
import com.norlatra.callmanager.data.AppPrefs;
import com.norlatra.callmanager.data.CallManagerDatabase;
import com.norlatra.callmanager.data.call.Call;
import com.norlatra.callmanager.errorSynch.WrongCallValueSynchronization;
import com.norlatra.callmanager.model.CallPhoneLog;
import com.norlatra.phone.CallLogStub;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MonitoringJobTest extends ServerTestBase {

    private static final String CALLER = "+48 501 234 567";

    private TestScheduler timer;

    @Before
    public void loggedInWithATrackedSim() throws Exception {
        timer = new TestScheduler();
        // Every request for the computation scheduler now returns this TestScheduler. Rx timers
        // built on it fire only when advanceTimeBy is called.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timer);
        saveSimInRoom(true);
        logIn();
    }

    @After
    public void resetTimer() {
        // Restores the default schedulers so later tests get real timers again.
        RxJavaPlugins.reset();
    }

    @Test
    public void finishedCallOnATrackedSimIsSavedOnTheServerOnce() throws Exception {
        registerSimNumberOnServer();
        CallMonitoringNotificationService service = Robolectric.buildService(CallMonitoringNotificationService.class).create().get();
        // Monitoring must run as a foreground service with a notification, and must store its
        // monitoring flag.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(new AppPrefs().loadIsMonitoring(application));

        // The call started 60 s ago and lasted 42 s. time_consuming is the time from start to now,
        // about 60, while working_time is the 42 s call-log duration.
        long start = System.currentTimeMillis() - 60_000;
        phoneCall(CALLER, CallLog.Calls.INCOMING_TYPE, start, 42);
        waitUntil(() -> savedCalls().size() == 1);

        JsonObject row = savedCalls().get(0).getAsJsonObject();
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date(start)), row.get("start_date").getAsString());
        assertEquals(row.get("start_date").getAsString(), row.get("end_date").getAsString());
        assertEquals(new SimpleDateFormat("HH:mm:ss").format(new Date(start)), row.get("start_time").getAsString());
        // The ints widen to doubles with a tolerance of 2, so any value from 58 to 62 passes.
        assertEquals(60, Integer.parseInt(row.get("time_consuming").getAsString()), 2);
        assertEquals("42", row.get("working_time").getAsString());
        // SUCCESS because the answered call has a non-zero duration.
        assertEquals("SUCCESS", row.get("task_type").getAsString());
        assertEquals("INCOMING", row.get("direction").getAsString());
        assertEquals(CALLER, row.get("caller_number_raw").getAsString());
        // caller_number drops the plus sign and the spaces: "+48 501 234 567" becomes
        // "48501234567". caller_number_raw keeps the number as dialled.
        assertEquals("48501234567", row.get("caller_number").getAsString());
        // For an incoming call the tracked SIM is the receiver. Outgoing calls swap the two sides.
        assertEquals(SIM_NUMBER, row.get("receiver_number").getAsString());
        assertEquals("1", row.get("is_active").getAsString());
        assertEquals("7", row.get("performer").getAsString());
        assertEquals("3", row.get("department_id").getAsString());
        assertEquals("0.5.0", row.get("apk_version").getAsString());
        assertEquals("NEW", row.get("technical_status").getAsString());
        assertTrue(row.get("technical_data").getAsString().contains("TechName:ProjectTask_is_active"));

        // A ring that ends unanswered writes no call-log row and must add nothing.
        ringAndHangUp();
        // Switches the SIM off monitoring, so the outgoing call that follows must be ignored.
        simDao().updateMonitoring("0", 0);
        phoneCall(CALLER, CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis() - 10_000, 5);
        // A fixed pause, then an always-true wait, give any wrong save time to arrive before the
        // count is checked.
        Thread.sleep(500);
        waitUntil(() -> true);
        assertEquals(1, savedCalls().size());
    }

    @Test
    public void missedCallIsRememberedAsTheLastSyncedCallWithItsOwnDirection() throws Exception {
        Robolectric.buildService(CallMonitoringNotificationService.class).create();
        long start = System.currentTimeMillis() - 30_000;
        phoneCall(CALLER, CallLog.Calls.MISSED_TYPE, start, 0);

        CallPhoneLog lastSynced = new AppPrefs().loadLastCallLog(application);
        // The missed call is stored as the last synced call-log entry. Its direction is INCOMING,
        // because every type other than OUTGOING maps to INCOMING.
        assertEquals(start, lastSynced.getDate().longValue());
        assertEquals(CallType.MISSED.getType(), lastSynced.getType());
        assertEquals(CallType.INCOMING.getType(), lastSynced.getCallDirection());
    }

    @Test
    public void failedCallIsKeptWithErrorStatusShownAndResentUntilSaved() throws Exception {
        // The SIM number is not registered on the server in this test, so the save fails.
        synchronizeNewCall(newCall(CallType.OUTGOING.getType(), CallType.OUTGOING.getType(), 75));
        waitUntil(() -> !keptCalls().isEmpty());
        // The failed call is kept locally with the error status, and nothing reaches the server.
        assertEquals(CallStatus.ERROR_STATUS.getStatus(), keptCalls().get(0).getStatus());
        assertEquals(0, savedCalls().size());

        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_view_call_log);
        // The kept call appears in the main screen's call log with its number and SIM label.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("+48 501 234 567", ((TextView) list.getChildAt(0).findViewById(R.id.tv_number)).getText().toString());
        assertEquals("SIM1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_sim_id)).getText().toString());

        registerSimNumberOnServer();
        // Advancing the fake clock by one period runs a single resend pass. A successful resend
        // removes the call from the error list.
        timer.advanceTimeBy(WrongCallValueSynchronization.PERIOD_TIME_IN_MILLISECOND, java.util.concurrent.TimeUnit.MILLISECONDS);
        waitUntil(() -> savedCalls().size() == 1 && keptCalls().isEmpty());
        assertEquals("OUTGOING", savedCalls().get(0).getAsJsonObject().get("direction").getAsString());
    }

    @Test
    public void callKeptWhileTheServerIsUnreachableIsResentWhenItIsBack() throws Exception {
        // With the server closed, the call cannot be sent and is kept.
        server.close();
        synchronizeNewCall(newCall(CallType.OUTGOING.getType(), CallType.OUTGOING.getType(), 75));
        waitUntil(() -> keptCalls().size() == 1);

        server = Bp2Server.start();
        registerSimNumberOnServer();
        timer.advanceTimeBy(WrongCallValueSynchronization.PERIOD_TIME_IN_MILLISECOND, java.util.concurrent.TimeUnit.MILLISECONDS);
        waitUntil(() -> savedCalls().size() == 1 && keptCalls().isEmpty());
    }

    @Test
    public void resendStartsOnlyMoreThanSixteenMinutesAfterTheLastOne() throws Exception {
        AppPrefs appPrefs = new AppPrefs();
        String tenMinutesAgo = minutesAgo(10);
        appPrefs.saveLastCallErrorSynchronizeTime(application, tenMinutesAgo);
        synchronizeNewCall(newCall(CallType.OUTGOING.getType(), CallType.OUTGOING.getType(), 75));
        waitUntil(() -> keptCalls().size() == 1);
        // The last resend ran only 10 minutes ago, so a new failure leaves the stored resend time
        // unchanged.
        assertEquals(tenMinutesAgo, appPrefs.loadLastCallErrorSynchronizeTime(application));

        // At 17 minutes, past the 16-minute gap, the next failure starts a resend and stores a
        // fresh time.
        appPrefs.saveLastCallErrorSynchronizeTime(application, minutesAgo(17));
        synchronizeNewCall(newCall(CallType.MISSED.getType(), CallType.INCOMING.getType(), 0));
        waitUntil(() -> keptCalls().size() == 2);
        // The times are zero-padded yyyy-MM-dd HH:mm:ss strings, so comparing them as strings
        // orders them by time.
        assertTrue(appPrefs.loadLastCallErrorSynchronizeTime(application).compareTo(minutesAgo(1)) > 0);
    }

    @Test
    public void callTypeAndDurationRulesDecideWhatIsSaved() throws Exception {
        registerSimNumberOnServer();
        // An outgoing call of 0 s is saved as OTHER_INEFFECTIVE.
        synchronizeNewCall(newCall(CallType.OUTGOING.getType(), CallType.OUTGOING.getType(), 0));
        waitUntil(() -> savedCalls().size() == 1);
        // A missed call is saved as MISSED with working_time 0, even though its duration is 5 s.
        synchronizeNewCall(newCall(CallType.MISSED.getType(), CallType.INCOMING.getType(), 5));
        waitUntil(() -> savedCalls().size() == 2);
        synchronizeNewCall(newCall(CallType.REJECTED.getType(), CallType.INCOMING.getType(), 0));
        waitUntil(() -> savedCalls().size() == 3);
        // A type string with no matching CallType is saved as UNDEFINED.
        synchronizeNewCall(newCall("BLOCKED", CallType.INCOMING.getType(), 0));
        waitUntil(() -> savedCalls().size() == 4);

        JsonObject outgoing = savedCalls().get(0).getAsJsonObject();
        assertEquals("OTHER_INEFFECTIVE", outgoing.get("task_type").getAsString());
        // For outgoing calls the SIM number is the caller and the other party is the receiver.
        assertEquals(SIM_NUMBER, outgoing.get("caller_number").getAsString());
        assertEquals("48501234567", outgoing.get("receiver_number").getAsString());
        JsonObject missed = savedCalls().get(1).getAsJsonObject();
        assertEquals("MISSED", missed.get("task_type").getAsString());
        assertEquals("0", missed.get("working_time").getAsString());
        assertEquals("REJECTED", savedCalls().get(2).getAsJsonObject().get("task_type").getAsString());
        assertEquals("UNDEFINED", savedCalls().get(3).getAsJsonObject().get("task_type").getAsString());
    }

    @Test
    public void bootRestartsMonitoringOnlyWhenASimIsTracked() throws Exception {
        // The login already started the service, so earlier starts are cleared first; the check
        // below then sees only the boot broadcast's start.
        shadowOf(application).clearStartedServices();
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper lets the boot receiver run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CallMonitoringNotificationService.class.getName(),
                shadowOf(application).getNextStartedService().getComponent().getClassName());

        simDao().updateMonitoring("0", 0);
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Once no SIM is tracked, boot must start nothing.
        assertNull(shadowOf(application).getNextStartedService());
    }

    /**
     * The phone rings, is answered, writes its call-log row and goes idle.
     */
    private void phoneCall(String number, int type, long date, int duration) {
        TelephonyManager telephony = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing, then off-hook, gives the service an answered call to follow.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, number);
        // The row is written before IDLE, so it already exists when the service reads the log
        // after the call ends.
        CallLogStub.addCall(application, number, type, date, duration, "", ICC_ID);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, number);
        // Advancing the looper by the service's call-log delay runs its delayed read of the log.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CallMonitoringNotificationService.CALL_LOG_WRITE_DELAY_MILLIS));
    }

    private void ringAndHangUp() {
        TelephonyManager telephony = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, CALLER);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, CALLER);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CallMonitoringNotificationService.CALL_LOG_WRITE_DELAY_MILLIS));
    }

    private static List<Call> keptCalls() {
        try {
            return CallManagerDatabase.getInstance().callDao().getAllCallsByStatus(CallStatus.ERROR_STATUS.getStatus());
        } catch (Exception e) {
            // The checked exception is wrapped so this helper can be used inside waitUntil
            // lambdas.
            throw new IllegalStateException(e);
        }
    }

    private static String minutesAgo(int minutes) {
        // Uses the same pattern as DateTimeHelper, so these strings compare correctly with the
        // stored resend times. The long multiplier keeps the arithmetic in long.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60_000L));
    }
}
