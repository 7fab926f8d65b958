/*
 * Holds the data of one active SIM subscription and provides static helpers that read the device's
 * SubscriptionManager. Lombok generates the getters, setters and toString, while instances are
 * built through the nested builder. getNumberOfUsageSlot counts the active subscriptions, and
 * createFromSubscription turns the subscription at a list position into a SimCard with a shortened
 * ICC ID and the current date and time as its sync date.
 */
package com.norlatra.callmanager.simCard;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.norlatra.callmanager.functions.DateTimeHelper;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@ToString
@Setter
public class SimCard {
    /**
     * Physical slot index reported by SubscriptionInfo, which may differ from the SlotType list
     * position used to find it.
     */
    private int slotIndex;
    private String phoneNumber;
    private String serialNumber;
    private String carrierName;
    private String monitoring;
    private String syncDate;

    public static final int USAGE_ONE_SLOT = 1;
    public static final int USAGE_TWO_SLOTS = 2;
    /**
     * Count returned when the active subscription list is null or empty.
     */
    public static final int SLOT_IS_EMPTY = 0;
    public static final String EMPTY_ICC_ID_NUMBER = "";
    /**
     * Number of leading ICC ID characters kept by getCorrectIccIdNumber.
     */
    public static final int MIN_INDEX_OF_ICC_ID_NUMBER = 18;


    /**
     * The index is a position in the active subscription list: FIRST reads entry 0 and SECOND
     * reads entry 1.
     */
    public enum SlotType {
        FIRST(0),
        SECOND(1);

        SlotType(int index) {
            this.index = index;
        }

        private int index;

        public int getIndex() {
            return index;
        }
    }

    /**
     * Package-private, so code outside this package creates instances through builder().
     */
    SimCard(int slotIndex, String phoneNumber, String serialNumber, String carrierName, String monitoring, String syncDate) {
        this.slotIndex = slotIndex;
        this.phoneNumber = phoneNumber;
        this.serialNumber = serialNumber;
        this.carrierName = carrierName;
        this.monitoring = monitoring;
        this.syncDate = syncDate;
    }

    public static SimCardBuilder builder() {
        return new SimCardBuilder();
    }

    /**
     * Returns the size of the active subscription list, for example 2 with two active SIMs, and 0
     * when the list is null or empty.
     */
    public static int getNumberOfUsageSlot(Context context) {
        SubscriptionManager manager = SubscriptionManager.from(context);
        final List<SubscriptionInfo> subscriptionInfoList = manager.getActiveSubscriptionInfoList();
        int number = SLOT_IS_EMPTY;
        if (subscriptionInfoList != null && subscriptionInfoList.size() > 0) {
            number = subscriptionInfoList.size();
        }
        return number;
    }

    /**
     * Needs at least slotType.getIndex()+1 active subscriptions and a non-null list. Monitoring is
     * left null for callers to set.
     */
    public static SimCard createFromSubscription(Context context, SlotType slotType) {
        SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
        SubscriptionInfo subscriptionInfo = subscriptionManager
                .getActiveSubscriptionInfoList()
                .get(slotType.getIndex());

        return SimCard.builder()
                .slotIndex(subscriptionInfo.getSimSlotIndex())
                .phoneNumber(subscriptionInfo.getNumber())
                .serialNumber(getCorrectIccIdNumber(subscriptionInfo.getIccId()))
                .carrierName(String.valueOf(subscriptionInfo.getCarrierName()))
                .syncDate(DateTimeHelper.getDateAndTime())
                .build();
    }

    /**
     * Example: null or "" gives "", a one-character value is returned as is, and a 20-character
     * ICC ID gives its first 18 characters. Any other value must have at least 18 characters for
     * the substring.
     */
    public static String getCorrectIccIdNumber(String iccId) {
        if (iccId != null && iccId.length() == 1) {
            return iccId;
        } else if (isNotCorrectIccIdNumber(iccId)) {
            return EMPTY_ICC_ID_NUMBER;
        } else {
            return iccId.substring(0, MIN_INDEX_OF_ICC_ID_NUMBER);
        }
    }

    private static boolean isNotCorrectIccIdNumber(String iccId) {
        return iccId == null || iccId.isEmpty();
    }


    /**
     * Setters return the builder for chaining; unset fields stay 0 or null and are passed
     * unchanged to the constructor by build().
     */
    public static class SimCardBuilder {
        private int slotIndex;
        private String phoneNumber;
        private String serialNumber;
        private String carrierName;
        private String monitoring;
        private String syncDate;

        SimCardBuilder() {
        }

        public SimCardBuilder slotIndex(int slotIndex) {
            this.slotIndex = slotIndex;
            return this;
        }

        public SimCardBuilder phoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public SimCardBuilder serialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public SimCardBuilder carrierName(String carrierName) {
            this.carrierName = carrierName;
            return this;
        }

        public SimCardBuilder monitoring(String monitoring) {
            this.monitoring = monitoring;
            return this;
        }

        public SimCardBuilder syncDate(String syncDate) {
            this.syncDate = syncDate;
            return this;
        }

        public SimCard build() {
            return new SimCard(slotIndex, phoneNumber, serialNumber, carrierName, monitoring, syncDate);
        }

        public String toString() {
            return "SimCard.SimCardBuilder(slotIndex=" + this.slotIndex + ", phoneNumber=" + this.phoneNumber + ", serialNumber=" + this.serialNumber + ", carrierName=" + this.carrierName + ", monitoring=" + this.monitoring + ", syncDate=" + this.syncDate + ")";
        }
    }
}
