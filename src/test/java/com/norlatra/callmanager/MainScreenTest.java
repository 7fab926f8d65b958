/*
 * Logs in with a SIM saved and opens the main activity. It checks that each navigation menu item
 * swaps the fragment shown in fragment_container. It also checks that logout clears the stored
 * credentials, empties the SIM and call tables, stops the monitoring service and opens the login
 * screen.
 */
package com.norlatra.callmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleRegistry;

import com.norlatra.callmanager.activity.LoginActivity_;
import com.norlatra.callmanager.activity.MainActivity_;
import com.norlatra.callmanager.callService.CallTypeHandlerFactory.CallType;
import com.norlatra.callmanager.data.AppPrefs;
import com.norlatra.callmanager.data.CallManagerDatabase;
import com.norlatra.callmanager.fragment.LogoutFragment_;
import com.norlatra.callmanager.menu.callLog.CallLogFragment_;
import com.norlatra.callmanager.menu.editSim.EditSimFragment_;
import com.norlatra.callmanager.menu.realisedCall.RealisedCallFragment_;
import com.norlatra.callmanager.model.UserCredentials;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ServerTestBase {

    private MainActivity_ activity;

    @Before
    public void loggedInWithTheSimSaved() throws Exception {
        saveSimInRoom(true);
        logIn();
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    @Test
    public void mainScreenOpensOnTheCallLogAndItsMenuSwitchesTheScreens() throws Exception {
        assertTrue(shownFragment() instanceof CallLogFragment_);
        // Startup must not show any dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // The count is taken before switching and compared after returning to the call log.
        // Switching screens must leave no extra lifecycle observers registered on the activity.
        int activityObservers = ((LifecycleRegistry) activity.getLifecycle()).getObserverCount();

        assertTrue(select(R.id.menu_edit_sim) instanceof EditSimFragment_);
        assertTrue(select(R.id.menu_realised_call) instanceof RealisedCallFragment_);
        // Waits until the realised-call screen has finished loading before leaving it.
        waitUntil(() -> activity.findViewById(R.id.progress_bar).getVisibility() != android.view.View.VISIBLE);
        assertTrue(select(R.id.menu_call_log) instanceof CallLogFragment_);
        assertEquals(activityObservers, ((LifecycleRegistry) activity.getLifecycle()).getObserverCount());
        assertTrue(select(R.id.menu_logout) instanceof LogoutFragment_);
    }

    @Test
    public void logoutClearsTheSavedDataStopsMonitoringAndOpensTheLoginScreen() throws Exception {
        // One call is stored first, so the empty call table after logout proves that logout
        // deleted it.
        CallManagerDatabase.getInstance().callDao().insert(newCall(CallType.MISSED.getType(), CallType.INCOMING.getType(), 0));

        select(R.id.menu_logout);

        UserCredentials saved = new AppPrefs().loadUserCredentials(application);
        // Cleared credentials read back as empty strings.
        assertEquals("", saved.getLogin());
        assertEquals("", saved.getToken());
        assertTrue(CallManagerDatabase.getInstance().simDao().getAllSim().isEmpty());
        assertTrue(CallManagerDatabase.getInstance().callDao().getAllCalls().isEmpty());
        // The monitoring service must appear among the stopped services.
        Intent stopped = shadowOf(application).getNextStoppedService();
        assertEquals(CallMonitoringNotificationService.class.getName(), stopped.getComponent().getClassName());
        assertEquals(LoginActivity_.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
    }

    private Fragment select(int menuItemId) {
        // The menu click only queues the fragment transaction. Idling the main looper commits it
        // before the container is read.
        shadowOf(activity).clickMenuItem(menuItemId);
        shadowOf(Looper.getMainLooper()).idle();
        return shownFragment();
    }

    private Fragment shownFragment() {
        // Returns null when the container holds no fragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
