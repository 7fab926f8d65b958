/*
 * Resolves every form field to a plain value off the main thread. onPreExecute builds the
 * reference reader, loads the saved credentials and creates the API proxy. doInBackground then
 * walks the field list. A reference value is replaced by the value of the field it points to, and
 * an SQL value by the result of running that query on the server. onPostExecute hands the list to
 * the listener, or reports an error when a required SQL field came back empty. Debug text gathered
 * from the SQL calls is appended to the technical-data field.
 */
package com.norlatra.callmanager;

import android.content.Context;
import android.os.AsyncTask;

import com.norlatra.callmanager.api.ApiProperties;
import com.norlatra.callmanager.api.Bp2Api;
import com.norlatra.callmanager.api.RetrofitClient;
import com.norlatra.callmanager.api.SaveCallDataPerformer;
import com.norlatra.callmanager.data.AppPrefs;
import com.norlatra.callmanager.firebaseAnalitics.FirebaseAnalyticsEvents;
import com.norlatra.callmanager.model.Field;
import com.norlatra.callmanager.model.UserCredentials;
import com.norlatra.callmanager.retrofitModel.SqlBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class FinalFieldListCreator extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = FinalFieldListCreator.class.getSimpleName();
    private static final String NEW_LINE = "\n";
    private static final String SQL_PHONE_NUMBER_CALLED_TECH_NAME = "nr_dzwoniono";
    private static final String SQL_PHONE_NUMBER_TECH_NAME = "nr_odebral";
    private static final String SQL_IS_ACTIVE_TECH_NAME = "ProjectTask_is_active";
    private static final String SQL_KEY_LABEL = "sql";


    private UserCredentials userCredentials;
    private Bp2Api bp2Api;
    private Retrofit retrofit;
    private FieldReferenceReader fieldReferenceReader;
    private List<Field> fieldListWithValueSqlAndReference;
    private List<Field> finalFieldList;
    private Context context;
    private StringBuilder debugMessage;
    private OnFinishFieldListCreator onFinishListener;


    public FinalFieldListCreator(List<Field> fieldListWithValueSqlAndReference, Context context, OnFinishFieldListCreator onFinishListener) {

        this.fieldListWithValueSqlAndReference = fieldListWithValueSqlAndReference;
        this.context = context;
        this.onFinishListener = onFinishListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // onPreExecute runs on the main thread before doInBackground starts, so these fields are
        // ready when the background loop reads them.
        finalFieldList = new ArrayList<>();
        fieldReferenceReader = new FieldReferenceReader(fieldListWithValueSqlAndReference);
        userCredentials = new AppPrefs().loadUserCredentials(context);
        retrofit = RetrofitClient.getInstance(context);
        bp2Api = retrofit.create(Bp2Api.class);
    }


    @Override
    protected Boolean doInBackground(Void... voids) {
        // Reset for each run; getResponse appends to it, and saveTechnicalDataToCallRow reads
        // whatever has accumulated by the time the technical-data field is reached.
        debugMessage = new StringBuilder();
        // Each Field is changed in place with setValue, so the objects in the list given to the
        // constructor end up holding resolved values too.
        for (Field field : fieldListWithValueSqlAndReference) {
            if (DefaultFieldValueType.isFieldReferenceType(field.getValue())) {
                String value = fieldReferenceReader.getFieldReferenceValue(field.getValue());
                field.setValue(value);
                finalFieldList.add(field);
            } else if (DefaultFieldValueType.isSqlQueryType(field.getValue())) {
                debugMessage.append(getDebugMessage(field));
                String value = getResponse(field.getValue());

                // An empty result aborts the whole run only for the three tech names from
                // techNamesOfFieldThatCannotEmpty; any other SQL field simply keeps an empty
                // string.
                if (isNotCorrectResponse(getValueFromResponse(value), field)) {
                    return false;
                }
                field.setValue(getValueFromResponse(value));
                finalFieldList.add(field);
            } else {
                finalFieldList.add(field);
            }
            // save technical data to field with name "dane_techniczne"
            saveTechnicalDataToCallRow(field);
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        // Called on the main thread, so the listener can touch the UI directly.
        if (isSuccess) {
            onFinishListener.finish(finalFieldList);
        } else {
            onFinishListener.error();
        }
    }

    private String getResponse(String value) {

        String sqlQuery = getConvertedSqlQuery(value);
        // The query is built first so that every placeholder holds a resolved value before it is
        // sent with the user's token.
        Call<String> callString = bp2Api.executeSql(userCredentials.getToken(), new SqlBody(sqlQuery));
        String response = "";
        try {
            // execute() blocks, which is allowed here because this runs from doInBackground;
            // body() is null for a non-2xx reply, and getValueFromResponse turns that null into an
            // empty string.
            response = callString.execute().body();
            debugMessage.append("Response: ").append(response).append(NEW_LINE);
        } catch (IOException e) {
            debugMessage.append("IOException: ").append(e.getMessage()).append(NEW_LINE);
            StackTraceElement[] stackTraceElements = e.getStackTrace();
            for(int i = 0; i < stackTraceElements.length; i++){
                debugMessage.append("StackTrace ").append(i).append(": ").append(stackTraceElements[i].toString()).append(NEW_LINE);
            }
            FirebaseAnalyticsEvents.sendLogEvent(context, FirebaseAnalyticsEvents.EventsItemName.API_EXECUTE_SQL, FinalFieldListCreator.class.getSimpleName(), e.getMessage());
        }
        return response;
    }

    private String getConvertedSqlQuery(String value) {
        // Example: the value [[SELECT a FROM t WHERE n='{nr}']] with a field nr holding 12 becomes
        // SELECT a FROM t WHERE n='12'.
        String sql = value.replace("[[", "").replace("]]", "");
        FieldReferenceReader referenceReader = new FieldReferenceReader(fieldListWithValueSqlAndReference);
        for (Field field : fieldListWithValueSqlAndReference) {
            // Reference fields are resolved in place before substitution, so a placeholder naming
            // such a field receives the resolved value rather than the raw reference.
            if (DefaultFieldValueType.isFieldReferenceType(field.getValue())) {
                field.setValue(referenceReader.getFieldReferenceValue(field.getValue()));
            }
            // A quote in the value is doubled, so the value stays one SQL string literal.
            sql = sql.replace("{" + field.getTechName() + "}", field.getValue().replace("'", "''"));
        }
        return sql;
    }

    private String getValueFromResponse(String value) {
        String valueFromResponse = "";
        if (value == null) return valueFromResponse;

        try {
            ApiProperties apiProperties = new ApiProperties(context);
            // Expects a body such as {"sql":[{...}]} and reads only the first row, using the
            // column key configured in ApiProperties; a missing key or an empty array throws
            // JSONException, which leaves the result empty.
            JSONObject jsonObject = new JSONObject(value).getJSONArray(SQL_KEY_LABEL).getJSONObject(0);
            String keyLabel = apiProperties.getKeySqlReaderLabel();
            valueFromResponse = (String) jsonObject.get(keyLabel);
        } catch (JSONException e) {
            FirebaseAnalyticsEvents.sendLogEvent(context, FirebaseAnalyticsEvents.EventsItemName.API_EXECUTE_SQL, FinalFieldListCreator.class.getSimpleName(), e.getMessage());
        }

        return valueFromResponse;
    }

    private StringBuilder getDebugMessage(Field field) {
        // A fresh builder is used here and shadows the field; the caller appends it to the shared
        // debug text.
        StringBuilder debugMessage = new StringBuilder();

        debugMessage.append(NEW_LINE)
                .append("TechName:").append(field.getTechName()).append(NEW_LINE)
                .append("DefaultValue: ").append(field.getDefaultValue()).append(NEW_LINE);

        return debugMessage;
    }

    private ArrayList<String> techNamesOfFieldThatCannotEmpty() {
        ArrayList<String> techNameFieldList = new ArrayList<>();
        techNameFieldList.add(SQL_IS_ACTIVE_TECH_NAME);
        techNameFieldList.add(SQL_PHONE_NUMBER_TECH_NAME);
        techNameFieldList.add(SQL_PHONE_NUMBER_CALLED_TECH_NAME);

        return techNameFieldList;
    }

    private boolean isNotCorrectResponse(String value, Field field) {
        // Example: an empty result for nr_odebral returns true and fails the run, while an empty
        // result for any other tech name returns false.
        return value.isEmpty() && techNamesOfFieldThatCannotEmpty().contains(field.getTechName());
    }


    private void saveTechnicalDataToCallRow(Field field) {
        // Only the field whose tech name equals TECHNICAL_DATA_TECH_NAME is affected, and it
        // receives the debug text only from SQL fields that came earlier in the list.
        if (field.getTechName().equals(SaveCallDataPerformer.TECHNICAL_DATA_TECH_NAME)) {
            field.setValue(field.getValue() + NEW_LINE + debugMessage.toString());
            finalFieldList.add(field);
        }
    }
}
