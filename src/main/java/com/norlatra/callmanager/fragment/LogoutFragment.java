/*
 * Logs the user out as soon as its view is ready. It removes saved data, sets the remember-data
 * flag to true and stops call monitoring. It then deletes every SIM and call record and opens the
 * login activity, so showing this fragment is itself the logout.
 */
package com.norlatra.callmanager.fragment;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.norlatra.callmanager.R;
import com.norlatra.callmanager.activity.LoginActivity_;
import com.norlatra.callmanager.data.AppPrefs;
import com.norlatra.callmanager.data.call.CallRepository;
import com.norlatra.callmanager.data.sim.SimRepository;
import com.norlatra.callmanager.functions.CallMonitoring;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_menu_logout)
public class LogoutFragment extends Fragment {

    @AfterViews
    void afterViews(){
        AppPrefs appPrefs = new AppPrefs();
        appPrefs.removeSavedData(getContext());
        // LoginFragment shows its checkbox from this flag, so after logout the box appears checked
        // and the next autoLogin check passes this condition.
        appPrefs.saveStateCheckBoxRememberData(getContext(), true);
        CallMonitoring.stopCallMonitoring(getContext());
        new SimRepository(getContext()).deleteAllRecords();
        new CallRepository(getContext()).deleteAllRecords();
        // Started only after monitoring has stopped and the records are deleted, so the login
        // screen opens on an empty store.
        startActivity(new Intent(getContext(), LoginActivity_.class));
    }
}
