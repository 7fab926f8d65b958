/*
 * Gives the UI the call list from CallRepository as LiveData, reloading it on each request.
 */
package com.norlatra.callmanager.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.norlatra.callmanager.data.call.Call;
import com.norlatra.callmanager.data.call.CallRepository;

import java.util.List;

public class CallViewModel extends AndroidViewModel {

    private final CallRepository callRepository;
    private MutableLiveData<List<Call>> allCalls;

    public CallViewModel(@NonNull Application application) {
        super(application);
        callRepository = new CallRepository(getApplication().getApplicationContext());
    }

    public LiveData<List<Call>> getAllCalls() {
        if (allCalls == null) {
            allCalls = new MutableLiveData<>();
        }
        // Every call reloads from the repository, even when the holder already exists.
        refresh();
        return allCalls;
    }

    /**
     * Needs getAllCalls to have run first, because allCalls is created there, and setValue must
     * run on the main thread.
     */
    public void refresh() {
        allCalls.setValue(callRepository.getAllCalls());
    }

}
