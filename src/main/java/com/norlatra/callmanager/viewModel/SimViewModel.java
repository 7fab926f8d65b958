/*
 * Lets the UI read and update the saved data of each SIM slot, turning the slot enum into the
 * repository's index.
 */
package com.norlatra.callmanager.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.norlatra.callmanager.data.sim.SimRepository;
import com.norlatra.callmanager.functions.CallMonitoring;
import com.norlatra.callmanager.simCard.SimCard;

public class SimViewModel extends AndroidViewModel {

    private final SimRepository simRepository;

    public SimViewModel(@NonNull Application application) {
        super(application);
        simRepository = new SimRepository(getApplication().getApplicationContext());
    }

    public String getPhoneNumberOfSim(SimCard.SlotType simSlot) {
        return simRepository.getPhoneNumber(simSlot.getIndex());
    }

    public void updateSimNumber(SimCard.SlotType simSlot, String phoneNumber) {
        // The repository takes the number first and the slot index second.
        simRepository.updateNumber(phoneNumber, simSlot.getIndex());
    }

    public void updateSimMonitoring(SimCard.SlotType simSlot, CallMonitoring.MonitoringType type) {
        // The monitoring type is stored as its getValue code, not as the enum itself.
        simRepository.updateMonitoring(type.getValue(), simSlot.getIndex());
    }

}
