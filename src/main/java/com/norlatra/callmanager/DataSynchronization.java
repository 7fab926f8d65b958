/*
 * Runs one upload pass over asynchronous callbacks. The list of calls is chosen once by
 * SynchronizeType. TokenTools then checks the saved token, NewTokenListener logs in again when
 * needed, and saveCalls fetches the form once and posts every call. Each failure branch ends in
 * keepCallsWithErrorStatus with that same list: token check, login, bad-credentials reply or form
 * fetch. The pass keeps only its constructor arguments as state, so every synchronize call starts
 * again from the token check.
 */
package com.norlatra.callmanager;

import android.content.Context;
import android.util.Log;

import com.norlatra.callmanager.api.ApiProperties;
import com.norlatra.callmanager.api.CallDataSaver;
import com.norlatra.callmanager.api.OnBp2ResponseListener;
import com.norlatra.callmanager.api.SaveCallDataPerformer;
import com.norlatra.callmanager.data.AppPrefs;
import com.norlatra.callmanager.data.call.Call;
import com.norlatra.callmanager.data.call.CallRepository;
import com.norlatra.callmanager.errorSynch.WrongCallValueSynchronization;
import com.norlatra.callmanager.exceptions.SynchronizeTypeNoFoundException;
import com.norlatra.callmanager.functions.TokenDecoder;
import com.norlatra.callmanager.model.UserCredentials;

import java.util.List;

/**
 * Sends calls to the server: checks the saved token, logs in again with the saved credentials when
 * it is no longer valid, then saves each call through CallDataSaver. A call that cannot reach the
 * server is kept in Room with ERROR status and the resend timer starts under SaveCallDataPerformer's rule.
 */
public class DataSynchronization {

    private static final String TAG = DataSynchronization.class.getSimpleName();
    /**
     * Matched as a substring of the login reply body, because a rejected login can arrive through
     * handleResponse rather than handleError.
     */
    private static final String BAD_CREDENTIALS_RESPONSE_TEXT = "Bad credentials";

    public enum SynchronizeType {
        /**
         * The calls handed in, just finished.
         */
        NEW_CALL,
        /**
         * The calls kept in Room with ERROR status.
         */
        CALL_WITH_ERROR
    }

    private SynchronizeType synchronizeType;
    private Context context;
    private AppPrefs appPrefs;
    private ApiProperties apiProperties;
    private CallRepository callRepository;
    /**
     * Used only for NEW_CALL; CALL_WITH_ERROR reads its calls from Room instead.
     */
    private List<Call> callList;

    public DataSynchronization(SynchronizeType synchronizeType, Context context, AppPrefs appPrefs,
                               ApiProperties apiProperties, CallRepository callRepository, List<Call> callList) {
        this.synchronizeType = synchronizeType;
        this.context = context;
        this.appPrefs = appPrefs;
        this.apiProperties = apiProperties;
        this.callRepository = callRepository;
        this.callList = callList;
    }

    public void synchronize() {
        // The list is resolved once, before any network call, so ERROR rows stored while this pass
        // runs are not part of it.
        List<Call> calls = getCallsToSynchronize();
        TokenTools tokenTools = new TokenTools(context, appPrefs, apiProperties);
        tokenTools.getValidToken(new OnBp2ResponseListener<String>() {
            @Override
            public void handleResponse(String response) {
                // Only when the returned token fails isTokenValid is a fresh login made, and the
                // same call list is passed on to it.
                if (tokenTools.isTokenValid(response)) {
                    saveCalls(calls);
                } else {
                    tokenTools.getNewToken(context, new NewTokenListener(calls));
                }
            }

            @Override
            public void handleError(Throwable throwable) {
                keepCallsWithErrorStatus(calls, throwable);
            }
        });
    }

    private List<Call> getCallsToSynchronize() {
        switch (synchronizeType) {
            case NEW_CALL: return callList;
            case CALL_WITH_ERROR: return callRepository.getAllCallsByStatus(CallStatus.ERROR_STATUS);
            // Reached only if a constant is added to SynchronizeType without a matching case here.
            default: throw new SynchronizeTypeNoFoundException("Synchronize type not found: " + synchronizeType);
        }
    }

    /**
     * The call form is fetched once and every call is saved through it.
     */
    private void saveCalls(List<Call> calls) {
        CallDataSaver callDataSaver = new CallDataSaver(context);
        callDataSaver.getJsonForm(new OnBp2ResponseListener<String>() {
            @Override
            public void handleResponse(String projectTask) {
                // One save is started per call, all using the same form string. No result is
                // collected here.
                for (Call call : calls) {
                    callDataSaver.saveCallDataToProjectTaskTable(projectTask, call);
                }
            }

            @Override
            public void handleError(Throwable throwable) {
                keepCallsWithErrorStatus(calls, throwable);
            }
        });
    }

    /**
     * A call already kept (with an id) stays as it is; a new one is stored with ERROR status.
     */
    private void keepCallsWithErrorStatus(List<Call> calls, Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable));
        for (Call call : calls) {
            // The status is set on the object before insert, so the stored row carries ERROR.
            call.setStatus(CallStatus.ERROR_STATUS.getStatus());
            callRepository.insert(call);
        }
        // A resend pass is started only when SaveCallDataPerformer allows it; otherwise the rows
        // wait in Room.
        if (SaveCallDataPerformer.canStartSynchronizeErrorCalls(context)) {
            new WrongCallValueSynchronization(context).startSynchronize();
        }
    }

    private class NewTokenListener implements OnBp2ResponseListener<String> {

        private List<Call> calls;

        NewTokenListener(List<Call> calls) {
            this.calls = calls;
        }

        @Override
        public void handleResponse(String response) {
            // Example: a reply body containing "Bad credentials" stores every call with ERROR and
            // skips decoding. Any other body is treated as a token.
            if (response.contains(BAD_CREDENTIALS_RESPONSE_TEXT)) {
                keepCallsWithErrorStatus(calls, new IllegalStateException(response));
                return;
            }
            TokenDecoder tokenDecoder = new TokenDecoder(response);
            UserCredentials userCredentials = appPrefs.loadUserCredentials(context);
            // The new token, user id and department are written over the stored credentials before
            // the calls are saved, so later passes start with the refreshed token.
            userCredentials.setToken(tokenDecoder.getToken());
            userCredentials.setUserId(tokenDecoder.getDataFromToken(TokenDecoder.TokenDataType.USER_ID));
            userCredentials.setDepartment(tokenDecoder.getDataFromToken(TokenDecoder.TokenDataType.DEPARTMENT));
            appPrefs.saveUserCredentials(context, userCredentials);
            saveCalls(calls);
        }

        @Override
        public void handleError(Throwable throwable) {
            keepCallsWithErrorStatus(calls, throwable);
        }
    }
}
