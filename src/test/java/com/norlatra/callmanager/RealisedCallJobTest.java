/*
 * Stores twelve calls for user 7 and one for user 8 on the stub server, logs in and opens the
 * realised-call screen. The tests check that the list shows the user's twelve calls, newest first.
 * They also check that expanding a row and choosing not-monitoring removes that call for good,
 * that reused rows never stay expanded, and that failed downloads and updates show toasts.
 */
package com.norlatra.callmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.callmanager.activity.MainActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RealisedCallJobTest extends ServerTestBase {

    private static final int SAVED_CALLS = 12;

    private MainActivity_ activity;

    @Before
    public void loggedInWithCallsOnTheServer() throws Exception {
        for (int i = 1; i <= SAVED_CALLS; i++) {
            // Even i gives OUTGOING and odd i gives INCOMING. Times run from 10:01 to 10:12, and
            // i=12 gives "48501001012".
            saveCallOnServer("7", i % 2 == 0 ? "OUTGOING" : "INCOMING", String.format("10:%02d:00", i), "4850100" + (1000 + i));
        }
        // This call belongs to another user and must not be counted in the list.
        saveCallOnServer("8", "INCOMING", "11:00:00", "48509999999");
        saveSimInRoom(true);
        logIn();
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    @Test
    public void everyRealisedCallShowsAndNotMonitoringRemovesIt() throws Exception {
        RecyclerView list = showRealisedCalls();
        assertEquals(SAVED_CALLS, list.getAdapter().getItemCount());
        View newest = list.getChildAt(0);
        // The newest row is call 12 at 10:12. It is outgoing, so the number shown is the receiver.
        assertEquals("10:12", text(newest, R.id.tv_time));
        assertEquals("48501001012", text(newest, R.id.tv_number));
        // The duration shown is time_consuming, 33 s, not working_time.
        assertEquals(application.getString(R.string.duration_of_call) + " 33 s", text(newest, R.id.tv_line1));
        // Row 1 is call 11, which is incoming, so its caller number is shown.
        assertEquals("48501001011", text(list.getChildAt(1), R.id.tv_number));

        // Tapping a row shows its action bar.
        newest.performClick();
        assertEquals(View.VISIBLE, newest.findViewById(R.id.row_function).getVisibility());
        newest.findViewById(R.id.btnNotMonitoring).performClick();
        // The row leaves the adapter only after the server update completes.
        waitUntil(() -> list.getAdapter().getItemCount() == SAVED_CALLS - 1);
        assertProgressClosed();

        // Reopening the screen reloads from the server, so the count of 11 shows the change was
        // stored there.
        assertEquals(SAVED_CALLS - 1, showRealisedCalls().getAdapter().getItemCount());
    }

    @Test
    public void anExpandedRowLeavesNoOtherCallExpandedWhenItsViewIsReused() throws Exception {
        RecyclerView list = showRealisedCalls();
        list.getChildAt(0).performClick();

        for (int i = 0; i < SAVED_CALLS; i++) {
            // Scrolling down one row height twelve times recycles row views for other positions.
            // No reused view may keep the expanded action bar.
            list.scrollBy(0, list.getChildAt(0).getHeight());
        }
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.row_function).getVisibility());
        }
    }

    @Test
    public void failedUpdateShowsTheToastAndKeepsTheRow() throws Exception {
        RecyclerView list = showRealisedCalls();
        // The server is closed after the list has loaded, so only the update fails.
        server.close();

        list.getChildAt(0).findViewById(R.id.btnNotMonitoring).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(application.getString(R.string.update_data_error), ShadowToast.getTextOfLatestToast());
        // A failed update must leave the row in the list.
        assertEquals(SAVED_CALLS, list.getAdapter().getItemCount());
        assertProgressClosed();
        server = com.norlatra.bp2stub.Bp2Server.start();
    }

    @Test
    public void failedDownloadShowsTheToast() throws Exception {
        // With the server down before the screen opens, the download itself fails.
        server.close();

        shadowOf(activity).clickMenuItem(R.id.menu_realised_call);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(application.getString(R.string.data_download_error), ShadowToast.getTextOfLatestToast());
        assertProgressClosed();
        server = com.norlatra.bp2stub.Bp2Server.start();
    }

    private RecyclerView showRealisedCalls() throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.menu_realised_call);
        // Commits the fragment transaction that the menu click queued.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view_realised_call);
        // The adapter is set only after the asynchronous download, so the test polls for it.
        waitUntil(() -> list.getAdapter() != null);
        // Runs main-thread work due within 100 ms so the RecyclerView has laid out its children
        // before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    private void assertProgressClosed() {
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
    }

    private void saveCallOnServer(String userId, String direction, String startTime, String otherNumber) throws Exception {
        Map<String, String> row = new HashMap<>();
        row.put("performer", userId);
        // Every call shares one date. Only start_time orders them.
        row.put("start_date", "17-12-2026");
        row.put("start_time", startTime);
        row.put("end_time", startTime);
        // time_consuming and working_time differ, so the tests can tell which one the screen
        // shows.
        row.put("time_consuming", "33");
        row.put("working_time", "30");
        row.put("direction", direction);
        // The SIM number is the caller for outgoing calls and the receiver for incoming ones, the
        // same split the monitoring tests expect from saved calls.
        row.put("caller_number", direction.equals("OUTGOING") ? SIM_NUMBER : otherNumber);
        row.put("receiver_number", direction.equals("OUTGOING") ? otherNumber : SIM_NUMBER);
        server.insert("project_task", row);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
