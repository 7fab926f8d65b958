/*
 * Logs a Firebase Analytics event named CallManagerEvents. The item name comes from the enum's
 * type string. The content type is one string that joins the caller's class name, the stored user
 * id and login, and a free-form message.
 */
package com.norlatra.callmanager.firebaseAnalitics;

import android.content.Context;
import android.os.Bundle;

import com.norlatra.callmanager.data.AppPrefs;
import com.norlatra.callmanager.model.UserCredentials;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsEvents {

    private static final String CALL_MANAGER_EVENTS = "CallManagerEvents";

    public static void sendLogEvent(Context context, EventsItemName name, String activityName, String message){
        // Credentials are read from preferences on every call, so the event carries whatever user
        // is stored at that moment.
        final UserCredentials userCredentials = new AppPrefs().loadUserCredentials(context);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,name.getType());
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,
                "Class: " + activityName +
                        ". User ID: " + userCredentials.getUserId() +
                        ". User Login: " + userCredentials.getLogin() +
                        ". Info: " + message);
        FirebaseAnalytics.getInstance(context).logEvent(CALL_MANAGER_EVENTS, params);
    }

    /**
     * The type string of each constant, not its Java name, becomes the ITEM_NAME parameter.
     */
    public enum EventsItemName {
        API_EXECUTE_SQL("API_EXECUTE_SQL");

        private String type;

        EventsItemName(String type){
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
