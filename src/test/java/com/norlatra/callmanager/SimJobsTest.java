/*
 * Robolectric tests of SIM registration after login. MainActivity_ raises a first-run popup.
 * Saving it writes the number to the server's telephone-settings table and the SIM to Room. The
 * popup also validates the typed number and skips a number already on the server. With two SIMs
 * lacking ICC IDs it either opens SimCardAssigningActivity_, which matches SIMs to slots through
 * call-log entries, or shows an alert when the log is too short. The edit-SIM fragment shows the
 * stored SIM, edits its number through the same popup and toggles monitoring. Results are checked
 * on the server, in Room and in the services or activities Robolectric recorded.
 */
package com.norlatra.callmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.norlatra.callmanager.activity.MainActivity_;
import com.norlatra.callmanager.activity.SimCardAssigningActivity_;
import com.norlatra.callmanager.data.sim.Sim;
import com.norlatra.phone.CallLogStub;
import com.norlatra.phone.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class SimJobsTest extends ServerTestBase {

    /**
     * Appears only as the ICC ID of a call-log entry, and the assigning screen must map it to slot
     * 1.
     */
    private static final String SECOND_ICC_ID = "89480200000987654321";
    private static final String SECOND_SIM_NUMBER = "48600100201";

    @Before
    public void loggedIn() throws Exception {
        // logIn also takes the updater intent off Robolectric's queue, so the started-activity
        // checks below see only what each test triggers.
        logIn();
    }

    @Test
    public void firstRunPopupSavesTheNumberOnTheServerAndInRoomAndStartsMonitoring() throws Exception {
        Dialog popup = showFirstRunPopup();
        assertEquals("SIM 1 Orange", text(popup, R.id.tv_slot_first));
        // The field is prefilled with the '+'-prefixed number, while the server and Room are
        // expected to hold it without the '+'.
        assertEquals("+" + SIM_NUMBER, text(popup, R.id.et_slot_first));
        ((CheckBox) popup.findViewById(R.id.checkBox_sim1)).setChecked(true);

        // The box was checked above, so the saved SIM is monitored and the monitoring service
        // starts.
        popup.findViewById(R.id.btn_save).performClick();
        // The popup closing and the Room write happen separately, so each is awaited on its own.
        waitUntil(() -> !popup.isShowing());
        waitUntil(() -> simDao().getSim(0) != null);

        JsonArray numbers = server.query("SELECT * FROM lc_users_telephones_settings");
        assertEquals(1, numbers.size());
        // user_id 7 and dep_id 3 are the values registerSimNumberOnServer uses for the same
        // logged-in user.
        assertEquals(SIM_NUMBER, numbers.get(0).getAsJsonObject().get("tel_number").getAsString());
        assertEquals("7", numbers.get(0).getAsJsonObject().get("user_id").getAsString());
        assertEquals("3", numbers.get(0).getAsJsonObject().get("dep_id").getAsString());
        Sim sim = simDao().getSim(0);
        // Room keeps only the first 18 characters of the 20-character ICC_ID.
        assertEquals(ICC_ID.substring(0, 18), sim.getSerialNumber());
        assertEquals(SIM_NUMBER, sim.getRelatedPhoneNumber());
        assertEquals("Orange", sim.getCarrierName());
        assertEquals("1", sim.getMonitoring());
        assertEquals(CallMonitoringNotificationService.class.getName(),
                shadowOf(application).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void simThatReportsNoIccIdStillGetsTheFirstRunPopup() throws Exception {
        // Replaces the subscription list set by Phone.setUp with one whose ICC ID is null. The
        // popup must still open and still label slot 0 with its carrier.
        shadowOf(application.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(List.of(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setIccId(null)
                        .setNumber("+" + SIM_NUMBER).setCarrierName("Orange").buildSubscriptionInfo()));

        Dialog popup = showFirstRunPopup();
        assertEquals("SIM 1 Orange", text(popup, R.id.tv_slot_first));
    }

    @Test
    public void popupRefusesAnEmptyOrWrongLengthNumber() throws Exception {
        Dialog popup = showFirstRunPopup();
        EditText number = popup.findViewById(R.id.et_slot_first);

        // An empty field is rejected with its own toast before any format check.
        number.setText("");
        popup.findViewById(R.id.btn_save).performClick();
        assertEquals(application.getString(R.string.insert_number_of_sim), ShadowToast.getTextOfLatestToast());

        // Eight digits (60010020) fail the format check. The edit test below shows that ten digits
        // starting with 0 are accepted.
        number.setText("600 100 20");
        popup.findViewById(R.id.btn_save).performClick();
        assertEquals(application.getString(R.string.not_correct_number_format), ShadowToast.getTextOfLatestToast());

        // The sleep gives any background save time to finish, and waitUntil(() -> true) then
        // drains the looper once, so the checks below would catch a save that had started.
        Thread.sleep(300);
        waitUntil(() -> true);
        assertTrue(popup.isShowing());
        assertEquals(0, server.query("SELECT * FROM lc_users_telephones_settings").size());
        assertNull(simDao().getSim(0));
    }

    @Test
    public void numberAlreadyOnTheServerIsNotSavedTwice() throws Exception {
        // The number is on the server before the popup opens, so its save must leave the table at
        // one row.
        registerSimNumberOnServer();
        Dialog popup = showFirstRunPopup();

        popup.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> !popup.isShowing());

        assertEquals(1, server.query("SELECT * FROM lc_users_telephones_settings").size());
        // The box was left untouched here, so the SIM is stored unmonitored.
        assertEquals("0", simDao().getSim(0).getMonitoring());
    }

    @Test
    public void twoSimsWithoutIccIdsAreAssignedToSlotsFromTheCallLog() throws Exception {
        // Two SIMs, each with the field before the first '|' left empty.
        Phone.setSims(application, "|+" + SIM_NUMBER + "|Orange", "|+" + SECOND_SIM_NUMBER + "|Plus");
        long now = System.currentTimeMillis();
        // Ten outgoing calls on ICC_ID, from 1 to 10 minutes ago (i = 0 gives now - 60000 ms, i =
        // 9 gives now - 600000 ms), each to a different number.
        for (int i = 0; i < 10; i++) {
            CallLogStub.addCall(application, "+48501234" + i, CallLog.Calls.OUTGOING_TYPE, now - 60000L * (i + 1), 30, "", ICC_ID);
        }
        // One incoming call 30 s ago on SECOND_ICC_ID, so both ICC IDs appear in the log.
        CallLogStub.addCall(application, "+48509876543", CallLog.Calls.INCOMING_TYPE, now - 30000L, 30, "Jan", SECOND_ICC_ID);

        Dialog popup = showFirstRunPopup();
        // With SIMs that still have to be matched to slots, the save button reads as a next
        // button.
        assertEquals(application.getString(R.string.btn_next_label), ((Button) popup.findViewById(R.id.btn_save)).getText().toString());
        popup.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> shadowOf(application).peekNextStartedActivity() != null);
        // The assigning screen is rebuilt from the very intent the app started, so its extras
        // reach it.
        Intent assigning = shadowOf(application).getNextStartedActivity();
        assertEquals(SimCardAssigningActivity_.class.getName(), assigning.getComponent().getClassName());

        SimCardAssigningActivity_ activity = Robolectric.buildActivity(SimCardAssigningActivity_.class, assigning).setup().get();
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.linearLayout_txt_sim1)).getChildCount());
        assertEquals(8, ((LinearLayout) activity.findViewById(R.id.linearLayout_txt_sim2)).getChildCount());
        // Saving before any slot is chosen is refused with a toast.
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(application.getString(R.string.not_assigning_label), ShadowToast.getTextOfLatestToast());

        ((RadioButton) activity.findViewById(R.id.rb_first_sim2)).setChecked(true);
        // Checking rb_first_sim2 above is expected to check rb_second_sim1 as well, so one choice
        // fills both slots.
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_second_sim1)).isChecked());
        activity.findViewById(R.id.btn_save).performClick();

        // ICC_ID lands in slot 0 and SECOND_ICC_ID in slot 1, each cut to 18 characters.
        assertEquals(ICC_ID.substring(0, 18), simDao().getSerialNumber(0));
        assertEquals(SECOND_ICC_ID.substring(0, 18), simDao().getSerialNumber(1));
        assertEquals(MainActivity_.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoSimsWithoutIccIdsAndTooFewCallsShowTheSevenDaysAlert() throws Exception {
        Phone.setSims(application, "|+" + SIM_NUMBER + "|Orange", "|+" + SECOND_SIM_NUMBER + "|Plus");
        // A single call-log entry, too few for the assigning screen.
        CallLogStub.addCall(application, "+48501234567", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis() - 60000L, 30, "", ICC_ID);

        Dialog popup = showFirstRunPopup();
        popup.findViewById(R.id.btn_save).performClick();
        // The alert follows the save asynchronously, so the latest dialog is polled until it is an
        // AlertDialog rather than the popup.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().contains("7"));
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void editSimShowsTheSlotAndItsPopupSavesTheNewNumber() throws Exception {
        // Stored unmonitored, so the fragment's checkbox starts unchecked.
        saveSimInRoom(false);
        View screen = showEditSim();
        assertEquals("SIM 1 Orange", text(screen, R.id.tv_sim1));
        // The button shows the number as Room stores it, without the '+'.
        assertEquals(SIM_NUMBER, text(screen, R.id.btn_sim1));
        assertFalse(((CheckBox) screen.findViewById(R.id.checkBox_sim1)).isChecked());

        screen.findViewById(R.id.btn_sim1).performClick();
        // Clicking the number opens the same popup as on first run, so it is the latest dialog.
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.et_slot_first)).setText("600 100 20");
        popup.findViewById(R.id.btn_save).performClick();
        assertEquals(application.getString(R.string.not_correct_number_format), ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.et_slot_first)).setText("0600 100 209");
        // Ten digits with a leading 0 pass. The button then shows the text as typed, while Room
        // and the server are expected to hold 48600100209: the leading 0 dropped and 48 put in
        // front.
        popup.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> !popup.isShowing());

        assertEquals("0600 100 209", text(screen, R.id.btn_sim1));
        assertEquals("48600100209", simDao().getPhoneNumberBySlot(0));
        // The server table was empty before, because saveSimInRoom writes only to Room, so row 0
        // is the one this save wrote.
        assertEquals("48600100209", server.query("SELECT tel_number FROM lc_users_telephones_settings").get(0)
                .getAsJsonObject().get("tel_number").getAsString());
    }

    @Test
    public void monitoringBoxStoresTheFlagAndStartsOrStopsTheService() throws Exception {
        saveSimInRoom(false);
        CheckBox monitoring = showEditSim().findViewById(R.id.checkBox_sim1);

        // There is no waiting here: the checkbox listener is expected to write Room and start the
        // service during setChecked itself.
        monitoring.setChecked(true);
        assertEquals("1", simDao().getSim(0).getMonitoring());
        assertEquals(CallMonitoringNotificationService.class.getName(),
                shadowOf(application).getNextStartedService().getComponent().getClassName());

        // Unchecking stores "0" and stops the same service.
        monitoring.setChecked(false);
        assertEquals("0", simDao().getSim(0).getMonitoring());
        assertEquals(CallMonitoringNotificationService.class.getName(),
                shadowOf(application).getNextStoppedService().getComponent().getClassName());
    }

    private Dialog showFirstRunPopup() {
        // The popup must already be showing when setup() returns, because the latest dialog is
        // read without waiting.
        Robolectric.buildActivity(MainActivity_.class).setup();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        return popup;
    }

    private View showEditSim() {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The menu click commits the edit-SIM fragment. Idling the main looper lets that
        // transaction run before views are looked up in the fragment container.
        shadowOf(activity).clickMenuItem(R.id.menu_edit_sim);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.fragment_container);
    }

    /**
     * Dialog is not a View, hence two overloads that do the same lookup.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
