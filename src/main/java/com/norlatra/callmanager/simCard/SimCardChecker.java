/*
 * Reports whether the SIM data saved in SimRepository is out of date for the SIMs in use.
 * isDataOfSimCardNotSaved picks the slots to check from the slot count, and isTheSameSerialNumber
 * compares each slot's current ICCID with its saved serial. When the ICCID comes back empty, any
 * saved phone number or serial counts as a match.
 */
package com.norlatra.callmanager.simCard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.norlatra.callmanager.data.sim.SimRepository;

import java.util.List;

public class SimCardChecker {

    @SuppressWarnings("unused")
    private static final String TAG = SimCardChecker.class.getSimpleName();


    @SuppressLint("MissingPermission")
    public static Boolean isDataOfSimCardNotSaved(Context context) {
        if (SimCard.getNumberOfUsageSlot(context) == SimCard.USAGE_ONE_SLOT) {
            return !isTheSameSerialNumber(context, SimCard.SlotType.FIRST);
        } else if (SimCard.getNumberOfUsageSlot(context) == SimCard.USAGE_TWO_SLOTS) {
            // With two SIMs, saved data counts only when both slots match.
            return !(isTheSameSerialNumber(context, SimCard.SlotType.FIRST) &&
                    isTheSameSerialNumber(context, SimCard.SlotType.SECOND));
        }
        // Any other slot count, such as none in use, reports the data as saved.
        return false;
    }

    @SuppressLint("MissingPermission")
    private static Boolean isTheSameSerialNumber(Context context, SimCard.SlotType simSlot) {
        SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
        List<SubscriptionInfo> activeSimList = subscriptionManager.getActiveSubscriptionInfoList();

        SimRepository simRepository = new SimRepository(context);

        // The slot's index picks its position in the active subscription list, so FIRST reads
        // entry 0.
        SubscriptionInfo simInfo = activeSimList.get(simSlot.getIndex());
        String currentSerialNumber = SimCard.getCorrectIccIdNumber(simInfo.getIccId());
        String savedSerialNumber = simRepository.getSerialNumber(simSlot.getIndex());
        String savedPhoneNumber = simRepository.getPhoneNumber(simSlot.getIndex());

        // An empty ICCID cannot be compared, so the check falls back to whether anything was saved
        // for this slot.
        if (currentSerialNumber.equals("")) {
            // In one-slot use either a saved phone number or a saved serial passes, while in
            // two-slot use only the serial can.
            return isUsedOneSimAndSavedPhoneNumberNoEmpty(context, savedPhoneNumber) ||
                    isUsedTwoSimAndSavedSimIccIdNoEmpty(savedSerialNumber);
        } else {
            return currentSerialNumber.equals(savedSerialNumber);
        }

    }

    private static Boolean isUsedOneSimAndSavedPhoneNumberNoEmpty(Context context, String phoneNumber) {
        return SimCard.getNumberOfUsageSlot(context) == SimCard.USAGE_ONE_SLOT && (phoneNumber != null && !phoneNumber.isEmpty());
    }

    private static Boolean isUsedTwoSimAndSavedSimIccIdNoEmpty(String savedSerialNumber) {
        return savedSerialNumber != null && !savedSerialNumber.isEmpty();
    }

}
