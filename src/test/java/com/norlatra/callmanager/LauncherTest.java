/*
 * Finds whichever activity the manifest marks as the app's launcher, starts it under Robolectric,
 * and checks that it shows the login form.
 */
package com.norlatra.callmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherActivityShowsTheLoginScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent is limited to this app's package, so only its own launcher entries are
        // resolved.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one launcher activity must exist, so that taking the first match below is not an
        // arbitrary choice.
        assertEquals(1, activities.size());

        // The class is loaded by the name the package manager reports, so the test follows the
        // manifest and not a hard-coded activity class.
        Class<? extends Activity> launcherClass = Class.forName(activities.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // Drains the main looper so that work posted during setup has run before the views are
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        EditText login = activity.findViewById(R.id.et_login);
        EditText password = activity.findViewById(R.id.et_password);
        Button button = activity.findViewById(R.id.btn_login);
        assertNotNull(login);
        assertNotNull(password);
        // The label is compared with the string resource, so the check holds in any locale.
        assertEquals(context.getString(R.string.login), button.getText().toString());
    }
}
