/*
 * Stand-in for the Firebase Crashlytics SDK (stubs/, see README): the real SDK reports to
 * Google's servers, which these machines must not reach. Only the members the app calls, and
 * what it is told is written to the log instead.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setUserId(String userId) {
        Log.i(TAG, "user id: " + userId);
    }
}
