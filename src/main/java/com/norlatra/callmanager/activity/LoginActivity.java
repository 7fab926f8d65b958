/*
 * Requests any runtime permissions not yet granted, then puts the login fragment into the
 * container unless one is already there.
 */
package com.norlatra.callmanager.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.norlatra.callmanager.Permissions;
import com.norlatra.callmanager.R;
import com.norlatra.callmanager.fragment.LoginFragment_;

/**
 * Launcher screen: asks for the runtime permissions and hosts the login fragment.
 */
public class LoginActivity extends AppCompatActivity {

    void afterViews() {
        if (!Permissions.isPermissionsGranted(this)) {
            Permissions.requestPermissions(this);
        }
        // When the container already holds a fragment, for example one restored after rotation, no
        // second login fragment is added.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, LoginFragment_.builder().build())
                    .commit();
        }
    }
}
