/*
 * Turns one recorded call into a saved ProjectTask form on the server. The constructor maps the
 * call, the user credentials and SIM data onto form field technical names and gives that map to a
 * JsonCreator. execute then has FinalFieldListCreator complete the field list, and its listener
 * builds the JSON and saves it. A call accepted by the server is deleted from the local
 * CallRepository. If the field list cannot be built, the call is stored with the error status, and
 * a resynchronization of error calls starts when at least 16 minutes have passed since the last
 * recorded one.
 */
package com.norlatra.callmanager.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norlatra.callmanager.CallStatus;
import com.norlatra.callmanager.FinalFieldListCreator;
import com.norlatra.callmanager.JsonCreator;
import com.norlatra.callmanager.OnFinishFieldListCreator;
import com.norlatra.callmanager.OnFinishListener;
import com.norlatra.callmanager.R;
import com.norlatra.callmanager.activity.AppUpdater;
import com.norlatra.callmanager.api.saveForm.ApiSaveForm;
import com.norlatra.callmanager.callService.CallTypeHandlerFactory;
import com.norlatra.callmanager.data.AppPrefs;
import com.norlatra.callmanager.data.call.Call;
import com.norlatra.callmanager.data.call.CallRepository;
import com.norlatra.callmanager.data.sim.SimRepository;
import com.norlatra.callmanager.errorSynch.WrongCallValueSynchronization;
import com.norlatra.callmanager.model.Field;
import com.norlatra.callmanager.model.UserCredentials;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Save call data to projectTask form.
 */
public class SaveCallDataPerformer {

    private static final String TAG = SaveCallDataPerformer.class.getSimpleName();

    /**
     * Technical name of call direction field from the form.
     */
    private static final String CALL_DIRECTION_TECH_NAME = "kierunek_pol";
    /**
     * Technical name of date label from the form.
     */
    private static final String DATE_TECH_NAME = "ProjectTask_start_date_vo1t1a";
    /**
     * Technical name of start call time label from the form.
     */
    private static final String START_CALL_TIME_TECH_NAME = "ProjectTask_start_time_mq0t5m";
    /**
     * Technical name of end call time label from the form.
     */
    private static final String END_CALL_TIME_TECH_NAME = "ProjectTask_end_time_f1khrh";
    /**
     * Technical name of duration call label from the form.
     */
    private static final String CALL_DURATION_TECH_NAME = "ProjectTask_time_consuming_xsp6xi";
    /**
     * Technical name of time after pick up call from the form.
     */
    private static final String CALL_DURATION_AFTER_PICK_UP_TECH_NAME = "ProjectTask_working_time_estimation_ll559s";
    /**
     * Technical name of call type label from the form. Full list of options can be found on CallType enum.
     */
    private static final String CALL_TYPE_TECH_NAME = "ProjectTask_task_type_kvkqr9";
    /**
     * Technical name of call end-user label from the form.
     */
    private static final String USER_ID_TECH_NAME = "ProjectTask_performer_ditxr7";
    /**
     * Technical name of department from the form.
     */
    private static final String DEPARTMENT_TECH_NAME = "ProjectTask_department_id_jcmg7o";
    /**
     * Technical name of the calling phone number.
     */
    private static final String CALL_PHONE_NUMBER_TECH_NAME = "nr_dzwoniono_pierw";
    /**
     * Technical name of the receiving phone number.
     */
    private static final String PICK_UP_PHONE_NUMBER_TECH_NAME = "nr_odebral_pierw";
    /**
     * Technical name of application version field from the form.
    */
    private static final String APP_VERSION_TECH_NAME = "apk_ver";
    /**
     * Technical name of field with technical debug information about the call.
     */
    public static final String TECHNICAL_DATA_TECH_NAME = "dane_techniczne";
    /**
     * Technical name of field with call status.
     */
    private static final String TECHNICAL_STATUS_TECH_NAME = "techniczny_status";
    /**
     * Holds the field map built in the constructor; it supplies the field list first and later
     * turns the final fields into JSON.
     */
    private JsonCreator jsonCreator;
    private Context context;
    private UserCredentials userCredentials;
    private Call call;
    private OnFinishListener<String> onFinishListener;

    /**
     * The three fields must be assigned before the JsonCreator line, because
     * getCallDataByTechNameHashMap reads call, userCredentials and context while it builds the
     * map.
     */
    public SaveCallDataPerformer(String projectTask, Call call, UserCredentials userCredentials, Context context) {
        this.call = call;
        this.userCredentials = userCredentials;
        this.context = context;

        jsonCreator = new JsonCreator(projectTask, getCallDataByTechNameHashMap(), new ApiProperties(context).getFormIdSaveCall());
    }

    /**
     * The outcome arrives through FinalFieldListListener: finish saves the form, and error stores
     * the call locally as an error.
     */
    public void execute()  {
        List<Field> fieldListWithSqlAndReference = jsonCreator.getFieldListWithSqlAndReference();
        FinalFieldListCreator finalFieldListCreator = new FinalFieldListCreator(fieldListWithSqlAndReference, context, new FinalFieldListListener());

        finalFieldListCreator.execute();
    }

    /**
     *
     * @return HashMap with ready to save, correct call data.
     */
    private HashMap<String, String> getCallDataByTechNameHashMap() {
        // Keys are the technical field names above; numbers are stored as decimal strings, so a
        // duration of 42 becomes "42".
        HashMap<String, String> callDataByTechNameHashMap = new HashMap<>();
        callDataByTechNameHashMap.put(DATE_TECH_NAME, call.getDate());
        callDataByTechNameHashMap.put(START_CALL_TIME_TECH_NAME, call.getStartCallTime());
        callDataByTechNameHashMap.put(END_CALL_TIME_TECH_NAME, call.getEndCallTime());
        callDataByTechNameHashMap.put(CALL_DURATION_TECH_NAME, String.valueOf(call.getDuration()));
        callDataByTechNameHashMap.put(CALL_DURATION_AFTER_PICK_UP_TECH_NAME, String.valueOf(getCallDurationAfterPickUp()));
        // Passes the raw duration after pick-up rather than getCallDurationAfterPickUp. The result
        // is the same, because that method only zeroes MISSED calls, and getCallType ignores the
        // duration for MISSED.
        callDataByTechNameHashMap.put(CALL_TYPE_TECH_NAME, getCallType(call.getType(), call.getDurationAfterPickUp()));
        callDataByTechNameHashMap.put(CALL_DIRECTION_TECH_NAME, call.getCallDirection());
        callDataByTechNameHashMap.put(USER_ID_TECH_NAME, userCredentials.getUserId());
        callDataByTechNameHashMap.put(DEPARTMENT_TECH_NAME, userCredentials.getDepartment());
        callDataByTechNameHashMap.put(APP_VERSION_TECH_NAME, AppUpdater.APP_VERSION);
        callDataByTechNameHashMap.put(TECHNICAL_DATA_TECH_NAME, call.getDebugInfo());
        callDataByTechNameHashMap.put(TECHNICAL_STATUS_TECH_NAME, call.getStatus());

        // For outgoing calls the subject phone number goes in the pick-up field and the number of
        // the call's SIM in the calling field; every other type, including missed and rejected,
        // reverses the roles. For example, an incoming call from number A on SIM 1 puts A under
        // the calling field and SIM 1's number under the pick-up field.
        if (call.getType().equals(CallTypeHandlerFactory.CallType.OUTGOING.getType())) {
            callDataByTechNameHashMap.put(PICK_UP_PHONE_NUMBER_TECH_NAME, call.getSubjectPhoneNumber());

            String simPhoneNumber = getRelatedPhoneNumber(call.getSimId());
            callDataByTechNameHashMap.put(CALL_PHONE_NUMBER_TECH_NAME, simPhoneNumber);
        } else {
            callDataByTechNameHashMap.put(CALL_PHONE_NUMBER_TECH_NAME, call.getSubjectPhoneNumber());

            String simPhoneNumber = getRelatedPhoneNumber(call.getSimId());
            callDataByTechNameHashMap.put(PICK_UP_PHONE_NUMBER_TECH_NAME, simPhoneNumber);
        }

        return callDataByTechNameHashMap;
    }

    /**
     * A call of MISSED type with INCOMING direction reports 0 even if its stored duration after
     * pick-up is 5; any other combination reports the stored value.
     */
    private int getCallDurationAfterPickUp() {
        if (isMissedTypeAndIncomingDirection()) {
            return 0;
        }

        return call.getDurationAfterPickUp();
    }

    private boolean isMissedTypeAndIncomingDirection() {
        // The direction string is compared with the INCOMING call type string, so direction values
        // are expected to use the same strings as types.
        return call.getType().equals(CallTypeHandlerFactory.CallType.MISSED.getType()) && call.getCallDirection().equals(CallTypeHandlerFactory.CallType.INCOMING.getType());
    }

    /**
     * Maps the stored call type to the value written in the form's type field. Incoming, outgoing,
     * answered-externally and voicemail calls become SUCCESS when the duration after pick-up is
     * above 0 and OTHER_INEFFECTIVE otherwise, so an outgoing call with 12 gives SUCCESS and one
     * with 0 gives OTHER_INEFFECTIVE. Missed and rejected keep their own type, and anything else
     * becomes UNDEFINED.
     */
    private String getCallType(String callType, int callDurationAfterPickUp) {
        if (callType.equals(CallTypeHandlerFactory.CallType.INCOMING.getType()) || callType.equals(CallTypeHandlerFactory.CallType.OUTGOING.getType()) || callType.equals(CallTypeHandlerFactory.CallType.ANSWERED_EXTERNALLY.getType()) || callType.equals(CallTypeHandlerFactory.CallType.VOICEMAIL.getType())) {
            CallTypeHandlerFactory.CallAdditionalType type;
            if (callDurationAfterPickUp > 0) {
                type = CallTypeHandlerFactory.CallAdditionalType.SUCCESS;
            } else {
                type = CallTypeHandlerFactory.CallAdditionalType.OTHER_INEFFECTIVE;
            }

            return type.getType();
        } else if (callType.equals(CallTypeHandlerFactory.CallType.MISSED.getType())) {
            return CallTypeHandlerFactory.CallType.MISSED.getType();
        } else if (callType.equals(CallTypeHandlerFactory.CallType.REJECTED.getType())) {
            return CallTypeHandlerFactory.CallType.REJECTED.getType();
        } else {
            return CallTypeHandlerFactory.CallType.UNDEFINED.getType();
        }
    }

    /**
     * Looks up the number of the SIM the call used, by its stored id.
     */
    private String getRelatedPhoneNumber(long simId) {
        SimRepository simRepository = new SimRepository(context);

        return simRepository.getPhoneNumberById(simId);
    }

    /**
     * Only a RESULT_OK reply deletes the call from the local repository; a failed or unreachable
     * save leaves any stored row untouched and shows a toast.
     */
    private void saveForm(String data) {
        ApiSaveForm.saveForm(context, data, userCredentials, (type, responseBody) -> {
            if (type.equals(ResponseResultType.RESULT_OK)) {
                CallRepository callRepository = new CallRepository(context);

                callRepository.delete(call);

                Log.i(TAG, "SaveForm responseBody: " + responseBody);
            } else {
                Toast.makeText(context, context.getString(R.string.data_not_be_sent), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Receives the completed field list from FinalFieldListCreator and continues the save.
     */
    private class FinalFieldListListener implements OnFinishFieldListCreator {

        @Override
        public void finish(List<Field> finalFieldList) {
            HashMap<String, String> fieldHashMapToProjectTask = new HashMap<>();

            // Field ids become map keys; if two fields share an id, the later value wins.
            for (Field field : finalFieldList) {
                fieldHashMapToProjectTask.put(field.getFieldId(), field.getValue());
            }

            String json = jsonCreator.createJsonToSaveForm(fieldHashMapToProjectTask);

            saveForm(json);
        }

        @Override
        public void error() {
            CallRepository callRepository = new CallRepository(context);

            // The call is inserted with the error status, so it is kept locally for a later
            // synchronization attempt.
            call.setStatus(CallStatus.ERROR_STATUS.getStatus());
            callRepository.insert(call);

            // Synchronization starts only when the time check passes; otherwise the call just
            // waits in the repository.
            boolean isValidTimeToTryToSynchronize = canStartSynchronizeErrorCalls(context);

            if (isValidTimeToTryToSynchronize) {
                WrongCallValueSynchronization wrongCallValueSynchronization = new WrongCallValueSynchronization(context);
                wrongCallValueSynchronization.startSynchronize();
            }
        }
    }

    /**
     * Validate time to try to synchronize calls with value  in call entity <b>ERROR</b>.
     * Minimum time between synchronize calls are 16 minutes.
     *
     * @return <b>true</b> if synchronize are allowed, or <b>false</b> in other case.
     */
    public static boolean canStartSynchronizeErrorCalls(Context context) {
        // Starts as false, so a date that cannot be parsed denies synchronization.
        boolean isValidToSynchronize = false;

        try {
            AppPrefs appPrefs = new AppPrefs();
            String lastSynchronizeTime = appPrefs.loadLastCallErrorSynchronizeTime(context);
            // The saved time must match this pattern; text that it cannot parse throws
            // ParseException, and the method returns false.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date lastSynchronizeDate = format.parse(lastSynchronizeTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastSynchronizeDate.getTime() + 960000); //16 minutes in milliseconds.

            Date now = Calendar.getInstance().getTime();
            // compareTo is positive only when now is strictly later, so with a last run at
            // 10:00:00, synchronization is refused at exactly 10:16:00 and allowed from just after
            // it.
            int result = now.compareTo(calendar.getTime());
            if (result > 0) {
                isValidToSynchronize = true;
            }
        } catch (ParseException e) {
            isValidToSynchronize = false;
            Log.i(TAG, e.getMessage());
        }

        return isValidToSynchronize;
    }
}
