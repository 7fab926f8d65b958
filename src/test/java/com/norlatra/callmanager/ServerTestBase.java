/*
 * Shared Robolectric fixture for tests that run the app's real screens and sync code against a
 * local Bp2Server. Each test gets a fresh Room database, a newly started server and a phone set up
 * with one SIM. The server is closed after each test. Helpers log in through the real login
 * screen, put that SIM in Room, build and synchronise one call, and read or write server tables
 * directly. Asynchronous results are awaited with waitUntil, which drains the main looper between
 * polls so that UI callbacks posted from background work actually run.
 */
package com.norlatra.callmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.norlatra.bp2stub.Bp2Server;
import com.norlatra.callmanager.activity.AppUpdater_;
import com.norlatra.callmanager.activity.LoginActivity_;
import com.google.gson.JsonArray;
import com.norlatra.callmanager.api.ApiProperties;
import com.norlatra.callmanager.data.AppPrefs;
import com.norlatra.callmanager.data.CallManagerDatabase;
import com.norlatra.callmanager.data.call.CallRepository;
import com.norlatra.callmanager.data.sim.Sim;
import com.norlatra.phone.Phone;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The app against the BP2 replacement, on a phone with one SIM.
 */
public abstract class ServerTestBase {

    /**
     * logIn types these, and Bp2Server.login accepts them only when they match a user entry in its
     * users data.
     */
    static final String LOGIN = "anna.nowak";
    static final String PASSWORD = "Lato2026!";
    static final String ICC_ID = "89480100000123456789";
    static final String SIM_NUMBER = "48600100200";
    /**
     * Passed to Phone.setUp as the ICC ID, the '+'-prefixed number and the carrier, joined by '|'.
     * Tests expect Room to hold ICC_ID cut to 18 characters and the server to hold SIM_NUMBER
     * without the '+'.
     */
    static final String SIM = ICC_ID + "|+" + SIM_NUMBER + "|Orange";

    Application application;
    Bp2Server server;

    @Before
    public void startServerAndPhone() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // Created before anything calls CallManagerDatabase.getInstance, which simDao() relies on.
        CallManagerDatabase.create(application);
        // A new server per test. Bp2Database opens an H2 in-memory database named with
        // System.nanoTime, so tables and issued tokens never carry over from one test to the next.
        server = Bp2Server.start();
        Phone.setUp(application, SIM);
    }

    @After
    public void stopServer() {
        // Stops the HTTP and FTPS servers so the next test's Bp2Server.start can bind the same
        // address again.
        server.close();
    }

    /**
     * Polls for up to 15 seconds. Each round first idles the main looper, then tests the
     * condition, then sleeps 20 ms so HTTP and database threads can progress. A condition that is
     * already true returns after one idle, which is how waitUntil(() -> true) just drains the
     * looper. On timeout the test fails.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /**
     * Types the credentials on the login screen and clicks log in.
     */
    LoginActivity_ typeCredentialsAndLogIn(String login, String password) {
        // setup() runs the lifecycle through resume, so the views exist before text is typed. The
        // click only starts the login and does not wait for it.
        LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_login)).setText(login);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    /**
     * Logs in through the login screen and waits for the updater to be opened.
     */
    void logIn() throws InterruptedException {
        typeCredentialsAndLogIn(LOGIN, PASSWORD);
        // Login finishes only after an HTTP round trip, so the next activity start is polled for
        // rather than read at once.
        waitUntil(() -> shadowOf(application).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from Robolectric's queue, so later checks in
        // subclasses see only the activities their own steps start.
        Intent next = shadowOf(application).getNextStartedActivity();
        assertEquals(AppUpdater_.class.getName(), next.getComponent().getClassName());
    }

    /**
     * The SIM as the first-run popup saves it in Room, monitored or not.
     */
    static void saveSimInRoom(boolean monitored) throws Exception {
        // The serial is ICC_ID's first 18 characters, so the 20-digit ICC ID keeps its digits 1 to
        // 18. The monitoring flag is stored as the string "1" or "0".
        simDao().insert(new Sim(0, ICC_ID.substring(0, 18), SIM_NUMBER, "Orange",
                monitored ? "1" : "0", "2026-12-17 10:00:00"));
    }

    static com.norlatra.callmanager.data.sim.SimDao simDao() {
        // Checked exceptions become IllegalStateException so that this can be called inside the
        // BooleanSupplier lambdas passed to waitUntil.
        try {
            return CallManagerDatabase.getInstance().simDao();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A finished call on the Room SIM of the first slot.
     */
    static com.norlatra.callmanager.data.call.Call newCall(String type, String direction, int durationAfterPickUp) throws Exception {
        // Looks up the id of the slot-0 SIM row, so saveSimInRoom must have run first. A start of
        // 10:00:00 and an end of 10:01:30 give the 90 s duration. durationAfterPickUp is chosen by
        // each test.
        return com.norlatra.callmanager.data.call.Call.builder()
                .simId((long) simDao().getSimIdBySlotType(0))
                .subjectPhoneNumber("+48 501 234 567").type(type).callDirection(direction)
                .date("17-12-2026").startCallTime("10:00:00").endCallTime("10:01:30")
                .duration(90).durationAfterPickUp(durationAfterPickUp)
                .status(CallStatus.NEW_STATUS.getStatus()).debugInfo("debug").timeStamp("2026-12-17 10:01:30")
                .build();
    }

    void synchronizeNewCall(com.norlatra.callmanager.data.call.Call call) {
        // Runs one NEW_CALL synchronisation with fresh prefs, API settings and repository. Callers
        // poll savedCalls() for the row it produces.
        new DataSynchronization(DataSynchronization.SynchronizeType.NEW_CALL, application, new AppPrefs(),
                new ApiProperties(application), new CallRepository(application), java.util.List.of(call)).synchronize();
    }

    JsonArray savedCalls() {
        // Wrapped like simDao() so it works inside waitUntil lambdas. Synchronised calls land in
        // the project_task table.
        try {
            return server.query("SELECT * FROM project_task");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The SIM's number as the telephone-settings form saves it on the server.
     */
    void registerSimNumberOnServer() throws Exception {
        // Uses the user 7 and department 3 that SimJobsTest expects the first-run popup to write,
        // so a later popup save finds this number already present.
        server.insert("lc_users_telephones_settings", Map.of("tel_number", SIM_NUMBER, "user_id", "7", "dep_id", "3", "is_active", "1"));
    }
}
