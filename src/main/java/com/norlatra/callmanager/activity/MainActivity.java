/*
 * Hosts one fragment at a time in fragment_container. afterViews shows the call log on first
 * creation, and each menu choice replaces the current fragment with a new instance of the chosen
 * screen. If SimCardChecker reports that the inserted cards lack saved data, CreateSimCardPopup is
 * shown on top.
 */
package com.norlatra.callmanager.activity;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.norlatra.callmanager.R;
import com.norlatra.callmanager.fragment.LogoutFragment_;
import com.norlatra.callmanager.menu.callLog.CallLogFragment_;
import com.norlatra.callmanager.menu.editSim.EditSimFragment_;
import com.norlatra.callmanager.menu.realisedCall.RealisedCallFragment_;
import com.norlatra.callmanager.simCard.CreateSimCardPopup;
import com.norlatra.callmanager.simCard.SimCardChecker;

/**
 * Main screen: opens on the call log, its menu switches between the menu screens. When the SIM
 * data is not saved for the inserted cards, the SIM popup asks for it.
 */
public class MainActivity extends AppCompatActivity {

    void afterViews() {
        // A fragment restored after a configuration change is kept instead of being replaced by a
        // new call log.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            showFragment(CallLogFragment_.builder().build());
        }
        // Checked on every afterViews run, including after the activity is re-created.
        if (SimCardChecker.isDataOfSimCardNotSaved(this)) {
            new CreateSimCardPopup(this).showPopup();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every listed id returns true after switching screens. Any other id goes to the base
        // handling.
        int id = item.getItemId();
        if (id == R.id.menu_call_log) {
            showFragment(CallLogFragment_.builder().build());
        } else if (id == R.id.menu_edit_sim) {
            showFragment(EditSimFragment_.builder().build());
        } else if (id == R.id.menu_realised_call) {
            showFragment(RealisedCallFragment_.builder().build());
        } else if (id == R.id.menu_logout) {
            showFragment(LogoutFragment_.builder().build());
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showFragment(Fragment fragment) {
        // replace is used without addToBackStack, so Back does not return to the previous screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }
}
