/*
 * Tests of the updater screen against the server's APK registry entry and its FTPS update server.
 * Raising apkVersion to 0.6.0 must download the served APK to external storage and start an
 * install intent. A wrong FTPS password must end in a toast and the main screen. An unchanged
 * entry or an unreachable server must open the main screen.
 */
package com.norlatra.callmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.norlatra.callmanager.activity.AppUpdater_;
import com.norlatra.callmanager.activity.MainActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest extends ServerTestBase {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    @Before
    public void loggedIn() throws Exception {
        logIn();
    }

    @Test
    public void newerVersionIsDownloadedOverFtpsAndHandedToThePackageInstaller() throws Exception {
        // The registry entry is the live object the server answers with, so this change applies to
        // the updater's next request.
        server.getApkRegistryEntry().addProperty("apkVersion", "0.6.0");

        AppUpdater_ updater = Robolectric.buildActivity(AppUpdater_.class).setup().get();
        Intent install = nextStartedActivity();

        File apk = new File(Environment.getExternalStorageDirectory(), "CallManager/CallManager.apk");
        // The expected content is the same classpath resource that the server hands to its FTPS
        // server.
        try (InputStream served = getClass().getResourceAsStream("/bp2/update/CallManager.apk")) {
            assertEquals(new String(served.readAllBytes()), new String(Files.readAllBytes(apk.toPath())));
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK_MIME_TYPE, install.getType());
        assertTrue(install.getData().toString().endsWith("/CallManager/CallManager.apk"));
        // The install intent grants read access on the file URI so the installer can open the APK.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(updater.isFinishing());
        // Waiting until the app has closed its FTPS control connection keeps that connection from
        // outliving this test's server.
        waitUntil(() -> server.openFtpsConnections() == 0);
    }

    @Test
    public void failedDownloadShowsAToastAndOpensTheMainScreen() throws Exception {
        server.getApkRegistryEntry().addProperty("apkVersion", "0.6.0");
        // The FTPS server keeps the password it was started with. Only the app reads this new one,
        // so the app's FTPS login is expected to fail.
        server.getApkRegistryEntry().addProperty("password", "wrong");

        Robolectric.buildActivity(AppUpdater_.class).setup();
        Intent next = nextStartedActivity();

        assertEquals(application.getString(R.string.update_download_error), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        waitUntil(() -> server.openFtpsConnections() == 0);
    }

    @Test
    public void sameVersionOrAFailedRegistryRequestOpensTheMainScreen() throws Exception {
        AppUpdater_ sameVersion = Robolectric.buildActivity(AppUpdater_.class).setup().get();
        assertEquals(MainActivity_.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(sameVersion.isFinishing());

        // With the HTTP server stopped, the registry request fails, and that must also lead to the
        // main screen.
        server.close();
        Robolectric.buildActivity(AppUpdater_.class).setup();
        assertEquals(MainActivity_.class.getName(), nextStartedActivity().getComponent().getClassName());
        // A new server is started so the @After close has a running one to stop.
        server = com.norlatra.bp2stub.Bp2Server.start();
    }

    private Intent nextStartedActivity() throws InterruptedException {
        waitUntil(() -> shadowOf(application).peekNextStartedActivity() != null);
        return shadowOf(application).getNextStartedActivity();
    }
}
