/*
 * Persists login settings, user credentials and names, the monitoring flag, a snapshot of the last
 * synchronized call and the last call-error synchronize time as key-value pairs in one private
 * SharedPreferences file named by SHARED_PREFS. The instance keeps no state: every method reopens
 * that file from the supplied Context, so any AppPrefs object reads what another wrote. Saves use
 * apply, which updates the in-memory values at once and writes to disk in the background, so a
 * load right after a save already sees the new value. Three remove methods clear disjoint key
 * sets.
 */
package com.norlatra.callmanager.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlatra.callmanager.model.CallPhoneLog;
import com.norlatra.callmanager.model.UserCredentials;
import com.norlatra.callmanager.model.UserData;

public class AppPrefs {
    public static final String SHARED_PREFS = "sharedPrefs";
    public static final String DEFAULT_VALUE = "";
    /**
     * Default for every last-call key; it must stay parseable as a number because loadLastCallLog
     * feeds it to Long.parseLong and Integer.parseInt when nothing was saved.
     */
    public static final String DEFAULT_LAST_SYNC_CALL_VALUE = "-2";
    private static final String DEFAULT_LAST_SYNCHRONIZE_TIME = "1900-01-01 12:55:00";

    public static final String STATE_CHECKBOX_REMEMBER_LOGIN_DATA = "checkBoxRememberLoginData";
    public static final String USR_LOGIN = "login";
    public static final String USR_PASS = "pass";

    public static final String USR_TOKEN = "token";
    public static final String USR_USER_ID = "userId";
    public static final String USR_DEPARTMENT = "department";

    public static final String USR_NAME = "name";
    public static final String USR_SURNAME = "surname";
    public static final String IS_MONITORING = "isMonitoring";

    public static final String LAST_SIM_CALL_ICC_ID = "lastSyncCallSimIccId";

    // CallPhoneLog
    public static final String LAST_SYNC_CALL_SIM_ID = "lastSyncCallSimId";
    public static final String LAST_SYNC_CALL_SUBJECT_PHONE_NUMBER = "lastSyncCallSubjectPhoneNumber";
    public static final String LAST_SYNC_CALL_TYPE = "lastSyncCallType";
    public static final String LAST_SYNC_CALL_DIRECTION = "lastSyncCallDirection";
    public static final String LAST_SYNC_CALL_DATE = "lastSyncCallDate";
    public static final String LAST_SYNC_CALL_DURATION_AFTER_PICK_UP = "lastSyncCallDurationAfterPickUp";
    public static final String LAST_SYNC_CALL_CACHED_NAME = "lastSyncCallCachedName";
    public static final String LAST_SYNC_CALL_TYPE_OF_CALL = "lastSyncCallTypeOfCall";

    public static final String LAST_CALL_ERROR_SYNCHRONIZE_TIME = "lastCallErrorSynchronizeTime";

    public AppPrefs(){

    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null here or to saveIsMonitoring throws
     * NullPointerException.
     */
    public void saveStateCheckBoxRememberData(Context context, Boolean state){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(STATE_CHECKBOX_REMEMBER_LOGIN_DATA, state);
        editor.apply();
    }

    /**
     * Returns the opposite of the stored flag: with nothing saved the read gives false and the
     * method returns true, and after saving true it returns false.
     */
    public boolean loadStateCheckBoxRememberData(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        boolean state = sharedPreferences.getBoolean(STATE_CHECKBOX_REMEMBER_LOGIN_DATA, false);
        return !state;
    }

    /**
     * Overwrites all five credential keys in one editor; a null getter result makes putString
     * remove that key, which loadUserCredentials then reads as DEFAULT_VALUE.
     */
    public void saveUserCredentials(Context context, UserCredentials userCredentials){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USR_LOGIN, userCredentials.getLogin());
        editor.putString(USR_PASS, userCredentials.getPassword());
        editor.putString(USR_TOKEN, userCredentials.getToken());
        editor.putString(USR_USER_ID, userCredentials.getUserId());
        editor.putString(USR_DEPARTMENT, userCredentials.getDepartment());
        editor.apply();
    }

    /**
     * Absent keys load as DEFAULT_VALUE, so after removeSavedData this still returns a non-null
     * UserCredentials whose fields all hold that default.
     */
    public UserCredentials loadUserCredentials(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        UserCredentials result = new UserCredentials();
        result.setLogin(sharedPreferences.getString(USR_LOGIN, DEFAULT_VALUE));
        result.setPassword(sharedPreferences.getString(USR_PASS, DEFAULT_VALUE));
        result.setToken(sharedPreferences.getString(USR_TOKEN, DEFAULT_VALUE));
        result.setUserId(sharedPreferences.getString(USR_USER_ID, DEFAULT_VALUE));
        result.setDepartment(sharedPreferences.getString(USR_DEPARTMENT, DEFAULT_VALUE));
        return result;
    }

    /**
     * Stores only first and last name; loadUserData rebuilds UserData from these two keys, passing
     * first name then surname to the constructor.
     */
    public void saveUserData(Context context, UserData userData){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USR_NAME, userData.getFirstName());
        editor.putString(USR_SURNAME, userData.getLastName());
        editor.apply();
    }

    public UserData loadUserData(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        return new UserData(sharedPreferences.getString(USR_NAME, DEFAULT_VALUE), sharedPreferences.getString(USR_SURNAME, DEFAULT_VALUE));
    }

    public void saveIsMonitoring(Context context, Boolean isMonitoring){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_MONITORING, isMonitoring);
        editor.apply();
    }

    public boolean loadIsMonitoring(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(IS_MONITORING, false);
    }

    /**
     * Removes only the nine login, user and monitoring keys, each with its own editor and apply;
     * the last-call snapshot, the SIM ICC id and the error-synchronize time survive and need their
     * own remove methods.
     */
    public void removeSavedData(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);

        sharedPreferences.edit().remove(STATE_CHECKBOX_REMEMBER_LOGIN_DATA).apply();
        sharedPreferences.edit().remove(USR_LOGIN).apply();
        sharedPreferences.edit().remove(USR_PASS).apply();
        sharedPreferences.edit().remove(USR_TOKEN).apply();
        sharedPreferences.edit().remove(USR_USER_ID).apply();
        sharedPreferences.edit().remove(USR_DEPARTMENT).apply();
        sharedPreferences.edit().remove(USR_NAME).apply();
        sharedPreferences.edit().remove(USR_SURNAME).apply();
        sharedPreferences.edit().remove(IS_MONITORING).apply();
    }

    /**
     * Numeric fields are written as strings with String.valueOf so loadLastCallLog can parse them
     * back, e.g. simId 3 is stored as "3" and read back as 3L. A null string field makes putString
     * remove the key, so that field later loads as DEFAULT_LAST_SYNC_CALL_VALUE.
     */
    public void saveLastCallLog(Context context, CallPhoneLog callPhoneLog){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LAST_SIM_CALL_ICC_ID, callPhoneLog.getSimIccId());
        editor.putString(LAST_SYNC_CALL_SIM_ID, String.valueOf(callPhoneLog.getSimId()));
        editor.putString(LAST_SYNC_CALL_SUBJECT_PHONE_NUMBER, callPhoneLog.getSubjectPhoneNumber());
        editor.putString(LAST_SYNC_CALL_TYPE, callPhoneLog.getType());
        editor.putString(LAST_SYNC_CALL_DIRECTION, callPhoneLog.getCallDirection());
        editor.putString(LAST_SYNC_CALL_DATE, String.valueOf(callPhoneLog.getDate()));
        editor.putString(LAST_SYNC_CALL_DURATION_AFTER_PICK_UP, String.valueOf(callPhoneLog.getDurationAfterPickUp()));
        editor.putString(LAST_SYNC_CALL_CACHED_NAME, callPhoneLog.getCachedName());
        editor.putString(LAST_SYNC_CALL_TYPE_OF_CALL, String.valueOf(callPhoneLog.getTypeOfCall()));
        editor.apply();
    }

    /**
     * Rebuilds the snapshot written by saveLastCallLog through the CallPhoneLog builder. With
     * nothing saved every string field comes back as "-2" and simId, date, durationAfterPickUp and
     * typeOfCall as -2, so an empty store yields a log full of -2 rather than null. Parsing throws
     * NumberFormatException if a numeric key holds text that is not a number.
     */
    public CallPhoneLog loadLastCallLog(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        return CallPhoneLog.builder()
                .simIccId(sharedPreferences.getString(LAST_SIM_CALL_ICC_ID, DEFAULT_LAST_SYNC_CALL_VALUE))
                .simId(Long.parseLong(sharedPreferences.getString(LAST_SYNC_CALL_SIM_ID, DEFAULT_LAST_SYNC_CALL_VALUE)))
                .subjectPhoneNumber(sharedPreferences.getString(LAST_SYNC_CALL_SUBJECT_PHONE_NUMBER, DEFAULT_LAST_SYNC_CALL_VALUE))
                .type(sharedPreferences.getString(LAST_SYNC_CALL_TYPE, DEFAULT_LAST_SYNC_CALL_VALUE))
                .callDirection(sharedPreferences.getString(LAST_SYNC_CALL_DIRECTION, DEFAULT_LAST_SYNC_CALL_VALUE))
                .date(Long.parseLong(sharedPreferences.getString(LAST_SYNC_CALL_DATE, DEFAULT_LAST_SYNC_CALL_VALUE)))
                .durationAfterPickUp(Integer.parseInt(sharedPreferences.getString(LAST_SYNC_CALL_DURATION_AFTER_PICK_UP, DEFAULT_LAST_SYNC_CALL_VALUE)))
                .cachedName(sharedPreferences.getString(LAST_SYNC_CALL_CACHED_NAME, DEFAULT_LAST_SYNC_CALL_VALUE))
                .typeOfCall(Integer.parseInt(sharedPreferences.getString(LAST_SYNC_CALL_TYPE_OF_CALL, DEFAULT_LAST_SYNC_CALL_VALUE)))
                .build();
    }

    /**
     * Clears the same nine keys saveLastCallLog writes, in one editor with a single apply, so the
     * next loadLastCallLog returns the all -2 default snapshot.
     */
    public void removeLastCallLog(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);

        sharedPreferences.edit().remove(LAST_SIM_CALL_ICC_ID)
                .remove(LAST_SYNC_CALL_SIM_ID)
                .remove(LAST_SYNC_CALL_SUBJECT_PHONE_NUMBER)
                .remove(LAST_SYNC_CALL_TYPE)
                .remove(LAST_SYNC_CALL_DIRECTION)
                .remove(LAST_SYNC_CALL_DATE)
                .remove(LAST_SYNC_CALL_DURATION_AFTER_PICK_UP)
                .remove(LAST_SYNC_CALL_CACHED_NAME)
                .remove(LAST_SYNC_CALL_TYPE_OF_CALL)
                .apply();
    }

    public void saveLastCallErrorSynchronizeTime(Context context, String lastCallErrorSynchronizeTime){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LAST_CALL_ERROR_SYNCHRONIZE_TIME, lastCallErrorSynchronizeTime);
        editor.apply();
    }

    /**
     * Falls back to the fixed DEFAULT_LAST_SYNCHRONIZE_TIME string when nothing was saved or after
     * removeLastCallErrorSynchronizeTime.
     */
    public String loadLastCallErrorSynchronizeTime(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        return sharedPreferences.getString(LAST_CALL_ERROR_SYNCHRONIZE_TIME, DEFAULT_LAST_SYNCHRONIZE_TIME);
    }

    public void removeLastCallErrorSynchronizeTime(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        sharedPreferences.edit().remove(LAST_CALL_ERROR_SYNCHRONIZE_TIME).apply();
    }
}
