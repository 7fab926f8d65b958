/*
 * Stand-in for the phone around the app (see the project README): the part a phone plays, done
 * through Robolectric's shadows. It grants the runtime permissions the app asks for, sets the
 * active SIM subscriptions and registers the call-log stand-in.
 */
package com.norlatra.phone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.ArrayList;
import java.util.List;

public final class Phone {

    private Phone() {
    }

    /**
     * Grants the permissions, registers an empty call log and sets the SIMs.
     *
     * @param sims one "ICC id|phone number|carrier" per active SIM, in slot order.
     */
    public static void setUp(Application application, String... sims) {
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        CallLogStub.register();
        setSims(application, sims);
    }

    public static void setSims(Context context, String... sims) {
        List<SubscriptionInfo> subscriptions = new ArrayList<>();
        for (int slot = 0; slot < sims.length; slot++) {
            String[] sim = sims[slot].split("\\|", -1);
            subscriptions.add(SubscriptionInfoBuilder.newBuilder()
                    .setId(slot + 1)
                    .setSimSlotIndex(slot)
                    .setIccId(sim[0])
                    .setNumber(sim[1])
                    .setCarrierName(sim[2])
                    .buildSubscriptionInfo());
        }
        shadowOf(context.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(subscriptions);
    }
}
