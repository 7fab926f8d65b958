/*
 * Starts the app as a phone would (see the project README: mvn test -Pstart): the BP2 replacement,
 * then the manifest's launcher activity, resolved from the MAIN/LAUNCHER intent, under Robolectric.
 * The phone's part (permissions, SIMs from stubs/phone/phone.properties or -Dphone.settings, the
 * call log) is done by Phone; each screen the app shows is printed: its visible texts, hints and
 * buttons. Not part of the test run.
 */
package com.norlatra.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norlatra.bp2stub.Bp2Server;
import com.norlatra.callmanager.data.AppPrefs;
import com.norlatra.callmanager.model.UserCredentials;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class PhoneStart {

    private static final long WAIT_FOR_NEXT_SCREEN_MILLIS = 8000;

    @Test
    public void start() throws Exception {
        Properties settings = new Properties();
        try (InputStream inputStream = new FileInputStream(System.getProperty("phone.settings", "stubs/phone/phone.properties"))) {
            settings.load(inputStream);
        }
        try (Bp2Server server = Bp2Server.start()) {
            System.out.println("BP2 replacement on " + server.getBaseUrl());
            Application application = RuntimeEnvironment.getApplication();
            List<String> sims = new ArrayList<>();
            for (int slot = 1; settings.getProperty("sim." + slot) != null; slot++) {
                sims.add(settings.getProperty("sim." + slot));
            }
            Phone.setUp(application, sims.toArray(new String[0]));
            rememberLoginData(application, settings);

            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
            List<ResolveInfo> launcherActivities = application.getPackageManager().queryIntentActivities(launcher, 0);
            // Only the first activity answering the launcher intent is started.
            Intent next = new Intent(launcher).setClassName(application, launcherActivities.get(0).activityInfo.name);
            // Unlike a phone, which keeps the last screen open, the run ends once no new activity
            // is started within eight seconds.
            while (next != null && next.getComponent() != null) {
                Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                printScreen(activity);
                next = waitForNextActivity(application);
            }
        }
    }

    /**
     * What the app itself saves when a user logs in with "remember" ticked.
     */
    private static void rememberLoginData(Application application, Properties settings) {
        String login = settings.getProperty("remembered.login", "");
        if (!login.isEmpty()) {
            UserCredentials userCredentials = new UserCredentials();
            userCredentials.setLogin(login);
            userCredentials.setPassword(settings.getProperty("remembered.password", ""));
            new AppPrefs().saveUserCredentials(application, userCredentials);
            new AppPrefs().saveStateCheckBoxRememberData(application, false);
        }
    }

    private static Intent waitForNextActivity(Application application) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_FOR_NEXT_SCREEN_MILLIS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric only records the activities the app asks to start and does not launch
            // them, so the loop above builds each one.
            Intent next = shadowOf(application).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void printScreen(Activity activity) {
        System.out.println("\n=== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        printViews(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  --- dialog");
            printViews(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static void printViews(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String kind = view instanceof EditText ? "field" : view instanceof CompoundButton ? "check box"
                    : view instanceof Button ? "button" : "text";
            boolean password = (textView.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD;
            // Password fields print one asterisk per character instead of their text.
            CharSequence text = password ? "*".repeat(textView.getText().length()) : textView.getText();
            StringBuilder line = new StringBuilder(indent).append(kind).append(": ").append(text);
            if (textView.getHint() != null && textView.getText().length() == 0) {
                line.append("[hint: ").append(textView.getHint()).append("]");
            }
            if (view instanceof CompoundButton) {
                line.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
            }
            if (textView.getText().length() > 0 || textView.getHint() != null) {
                System.out.println(line);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), indent);
            }
        }
    }
}
