/*
 * Checks whether a phone number is already stored as an active telephone setting for the current
 * user and department, and saves it through a form only when it is missing. saveNumberToExternalDb
 * runs an SQL query through ApiSql and parses the rows with Gson, and saveDataIfRequired looks for
 * the number. If it is absent, getFormAndStartSaveForm fetches the form definition, and saveForm
 * fills it with JsonCreator and submits it via ApiSaveForm. The calls are chained through
 * callbacks, and each branch ends in one listener.finish call. A failed step passes its own result
 * type to the listener.
 */
package com.norlatra.callmanager.functions.saveNumber.function;

import android.content.Context;
import android.util.Log;

import com.norlatra.callmanager.JsonCreator;
import com.norlatra.callmanager.OnFinishListener;
import com.norlatra.callmanager.api.ApiProperties;
import com.norlatra.callmanager.api.ResponseResultType;
import com.norlatra.callmanager.api.getForm.ApiGetForm;
import com.norlatra.callmanager.api.saveForm.ApiSaveForm;
import com.norlatra.callmanager.api.sqlQuery.ApiSql;
import com.norlatra.callmanager.data.AppPrefs;
import com.norlatra.callmanager.functions.saveNumber.model.TelephoneSettings;
import com.norlatra.callmanager.functions.saveNumber.model.TelephoneSettingsList;
import com.norlatra.callmanager.model.UserCredentials;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class SaveNumberPerformer {

    private static final String TAG = SaveNumberPerformer.class.getSimpleName();

    /**
     * The query reads only rows that match the stored user and department and have is_active equal
     * to IS_ACTIVE_ON_VALUE.
     */
    private static final String TABLE_NAME_TELEPHONE_SETTINGS = "lc_users_telephones_settings";
    private static final String COL_USER_ID = "user_id";
    private static final String COL_DEP_ID = "dep_id";
    private static final String COL_IS_ACTIVE = "is_active";

    /**
     * getTelephoneSettingsId returns this when no row matches, and saveDataIfRequired tests for it
     * with isEmpty().
     */
    private static final String EMPTY_VALUE = "";
    private static final String IS_ACTIVE_ON_VALUE = "1";

    /**
     * Keys of the value map handed to JsonCreator in saveForm; they pair the number, user id and
     * department with fields of the fetched form.
     */
    private static final String PHONE_NUMBER_TECH_NAME = "UsersTelephonesSettings_tel_number_4foqbu";
    private static final String USER_ID_TECH_NAME = "UsersTelephonesSettings_user_id_qvstgh";
    private static final String DEP_ID_TECH_NAME = "UsersTelephonesSettings_dep_id_6gi6hu";

    private Context context;
    private UserCredentials userCredentials;
    /**
     * Built once in the constructor, so this instance keeps querying with the credentials loaded
     * at construction time.
     */
    private String sqlQuery;
    private String formIdSaveTelephoneSettings;

    public SaveNumberPerformer(Context context) {
        this.context = context;

        userCredentials = new AppPrefs().loadUserCredentials(context);
        formIdSaveTelephoneSettings = new ApiProperties(context).getFormIdSaveTelephoneSettings();
        // Values are appended without quotes; for user id 7 and department 3 this gives SELECT *
        // FROM lc_users_telephones_settings WHERE user_id = 7 AND dep_id = 3 AND is_active = 1.
        sqlQuery = "SELECT * FROM " + TABLE_NAME_TELEPHONE_SETTINGS
                 + " WHERE " + COL_USER_ID + " = " + userCredentials.getUserId()
                 + " AND " + COL_DEP_ID + " = " + userCredentials.getDepartment()
                 + " AND " + COL_IS_ACTIVE + " = " + IS_ACTIVE_ON_VALUE;
    }

    /**
     * Asynchronous entry point. The listener receives RESULT_OK when the number already exists or
     * once the save call finishes; otherwise it receives the type returned by the query or form
     * fetch.
     */
    public void saveNumberToExternalDb(final String phoneNumber, final OnFinishListener<ResponseResultType> listener) {
        ApiSql.executeSql(context, userCredentials, sqlQuery, (type, responseBody) -> {
            if (type.equals(ResponseResultType.RESULT_OK)) {
                // Gson reads the rows from the response's "sql" key into TelephoneSettingsList.
                TelephoneSettingsList telephoneSettingsList = new Gson().fromJson(responseBody, TelephoneSettingsList.class);
                saveDataIfRequired(phoneNumber, telephoneSettingsList.getTelephoneSettingsList(), listener);
            }
            else listener.finish(type);
        });
    }

    private void saveDataIfRequired(String phoneNumber, List<TelephoneSettings> telephoneSettingsList, OnFinishListener<ResponseResultType> listener) {
        String phoneNumberId = getTelephoneSettingsId(telephoneSettingsList, phoneNumber);
        // An empty id means that no active row holds this number, so a new record must be written.
        if (phoneNumberId.isEmpty()) {
            getFormAndStartSaveForm(phoneNumber, listener);
            Log.i(TAG, "Is required add new number");
        }
        else {
            // The number is already stored, so the listener is told OK without any further network
            // call.
            listener.finish(ResponseResultType.RESULT_OK);
            Log.i(TAG, "Is not required add new number");
        }
    }

    /**
     * Linear scan with exact string equality that returns the id of the first match, so "+1555"
     * and "1555" count as different numbers.
     */
    private String getTelephoneSettingsId(List<TelephoneSettings> telephoneSettingsList, String phoneNumber) {
        for (TelephoneSettings el : telephoneSettingsList) {
            if (el.getTelNumber().equals(phoneNumber)) return el.getId();
        }
        return EMPTY_VALUE;
    }

    private void getFormAndStartSaveForm(String phoneNumber, final OnFinishListener<ResponseResultType> listener) {
        // The fetched form body becomes the template that saveForm fills in.
        ApiGetForm.getForm(context, formIdSaveTelephoneSettings, userCredentials, (type, responseBody) -> {
            if (type.equals(ResponseResultType.RESULT_OK)) saveForm(phoneNumber, responseBody, listener);
            else listener.finish(type);
        });
    }

    private void saveForm(String phoneNumber, String responseBody, final OnFinishListener<ResponseResultType> listener) {

        HashMap<String, String> map = new HashMap<>();
        map.put(PHONE_NUMBER_TECH_NAME, phoneNumber);
        map.put(USER_ID_TECH_NAME, userCredentials.getUserId());
        map.put(DEP_ID_TECH_NAME, userCredentials.getDepartment());

        // Given the fetched form body, the value map and the form id; the resulting string is sent
        // unchanged to ApiSaveForm.
        JsonCreator jsonCreator = new JsonCreator(responseBody, map, formIdSaveTelephoneSettings);
        String jsonToSaveForm = jsonCreator.getJsonToSaveForm();

        // The save response body is ignored; only its result type reaches the listener as the
        // final outcome.
        ApiSaveForm.saveForm(context, jsonToSaveForm, userCredentials, (type, rBody) -> listener.finish(type));
    }

}
