/*
 * Runs the login screen against the stub BP2 server held by ServerTestBase. A good login must
 * store the credentials and start the monitoring service. A wrong password or an unreachable
 * server must show the matching toast and give the screen back. The tests also check that a later
 * launch logs in on its own only when remember-data was ticked.
 */
package com.norlatra.callmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norlatra.callmanager.activity.LoginActivity_;
import com.norlatra.callmanager.data.AppPrefs;
import com.norlatra.callmanager.model.UserCredentials;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends ServerTestBase {

    @Test
    public void logInSavesTheTokenDataStartsMonitoringAndOpensTheUpdater() throws Exception {
        saveSimInRoom(true);

        logIn();

        // Reads back what the login stored in app preferences.
        UserCredentials saved = new AppPrefs().loadUserCredentials(application);
        assertEquals(LOGIN, saved.getLogin());
        // The user and department ids are the values expected from the stub server for LOGIN.
        assertEquals("7", saved.getUserId());
        assertEquals("3", saved.getDepartment());
        // Three dot-separated parts is the shape of a JSON Web Token: header, payload and
        // signature.
        assertEquals(3, saved.getToken().split("\\.").length);
        // Takes the oldest service start not yet consumed, which must be the monitoring service.
        Intent service = shadowOf(application).getNextStartedService();
        assertEquals(CallMonitoringNotificationService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheInvalidLoginToastAndSavesNoToken() throws Exception {
        Activity activity = typeCredentialsAndLogIn(LOGIN, "wrong");
        // The toast appears only after the asynchronous reply, so the test polls for it.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(application.getString(R.string.invalid_login_data), ShadowToast.getTextOfLatestToast());
        // A login that was never saved reads back as an empty string, not null.
        assertEquals("", new AppPrefs().loadUserCredentials(application).getToken());
        // No activity start means the user stays on the login screen.
        assertNull(shadowOf(application).getNextStartedActivity());
        assertProgressClosed(activity);
    }

    @Test
    public void serverDownShowsTheConnectionErrorToast() throws Exception {
        // Closing the server turns the login request into a connection failure.
        server.close();
        Activity activity = typeCredentialsAndLogIn(LOGIN, PASSWORD);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(application.getString(R.string.internet_connection_error), ShadowToast.getTextOfLatestToast());
        assertProgressClosed(activity);
        // Starts a new stub server and stores it in the shared field, so that field refers to a
        // running server again.
        server = com.norlatra.bp2stub.Bp2Server.start();
    }

    @Test
    public void onlyRememberedLoginDataLogInWithoutAClick() throws Exception {
        // First launch logs in by a click with remember-data unticked.
        LoginActivity_ notRemembering = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) notRemembering.findViewById(R.id.et_login)).setText(LOGIN);
        ((EditText) notRemembering.findViewById(R.id.et_password)).setText(PASSWORD);
        ((CheckBox) notRemembering.findViewById(R.id.check_box_remember_data)).setChecked(false);
        clickLoginAndWaitForTheUpdater(notRemembering);

        // A second launch must not log in by itself, because nothing was remembered.
        LoginActivity_ remembering = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // A fixed pause, then an always-true wait, give any background login time to start an
        // activity. A polled condition alone could not prove that nothing started.
        Thread.sleep(300);
        waitUntil(() -> true);
        // This only works because the helper consumed the earlier activity start.
        assertNull(shadowOf(application).getNextStartedActivity());
        // The login name is filled in again even though remember-data was unticked.
        assertEquals(LOGIN, ((EditText) remembering.findViewById(R.id.et_login)).getText().toString());
        ((CheckBox) remembering.findViewById(R.id.check_box_remember_data)).setChecked(true);
        clickLoginAndWaitForTheUpdater(remembering);

        // Third launch, with no click at all: remembered data must start an activity on its own.
        Robolectric.buildActivity(LoginActivity_.class).setup();
        waitUntil(() -> shadowOf(application).peekNextStartedActivity() != null);
    }

    private void clickLoginAndWaitForTheUpdater(Activity activity) throws InterruptedException {
        activity.findViewById(R.id.btn_login).performClick();
        // peek leaves the start queued, while the get below removes it, so the next check starts
        // from an empty queue.
        waitUntil(() -> shadowOf(application).peekNextStartedActivity() != null);
        shadowOf(application).getNextStartedActivity();
    }

    private static void assertProgressClosed(Activity activity) {
        // Besides hiding the progress bar, the screen must clear FLAG_NOT_TOUCHABLE so the window
        // takes touches again.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
    }
}
