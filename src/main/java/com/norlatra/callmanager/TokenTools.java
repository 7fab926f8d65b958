/*
 * Keeps the saved session token usable. getValidToken sends the stored token to the session
 * endpoint, and isTokenValid checks that the forMinutes time in such a reply is above a configured
 * minimum. getNewToken logs in again, using a key built from the saved credentials. Both network
 * calls report asynchronously to the listener they are given.
 */
package com.norlatra.callmanager;

import android.content.Context;
import android.util.Log;

import com.norlatra.callmanager.api.ApiProperties;
import com.norlatra.callmanager.api.ApiServiceUtils;
import com.norlatra.callmanager.api.LoginCall;
import com.norlatra.callmanager.api.OnBp2ResponseListener;
import com.norlatra.callmanager.data.AppPrefs;
import com.norlatra.callmanager.model.UserCredentials;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TokenTools {

    private static final String TAG = TokenTools.class.getSimpleName();
    private static final String RESPONSE_BODY_VALID_MINUTES_KEY = "forMinutes";
    private static final String MINUTES_FORMAT = "mm:ss";

    private Context context;
    private AppPrefs appPrefs;
    private ApiProperties apiProperties;

    public TokenTools(Context context, AppPrefs appPrefs, ApiProperties apiProperties) {
        this.context = context;
        this.appPrefs = appPrefs;
        this.apiProperties = apiProperties;
    }


    public void getValidToken(OnBp2ResponseListener<String> onBp2ResponseListener) {

        String oldToken = appPrefs.loadUserCredentials(context).getToken();

        SessionCall sessionCall = new SessionCall(context, onBp2ResponseListener);
        sessionCall.setToken(oldToken);
        sessionCall.call();
    }

    public Boolean isTokenValid(String responseBody) {
        // A body without the forMinutes key counts as invalid before any parsing is attempted.
        if (!responseBody.contains(RESPONSE_BODY_VALID_MINUTES_KEY))
            return false;

        String tokenValidTimeInMinutes = JsonObjectConverter.getConvertStringValue(responseBody, RESPONSE_BODY_VALID_MINUTES_KEY);
        String minTimeInMinutes = apiProperties.getMinValidityTimeInMinutes();

        // Both values are parsed as mm:ss onto the same base date, so subtracting them gives the
        // difference in milliseconds; for example 12:30 against a minimum of 05:00 gives 450000,
        // which means the token is valid.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MINUTES_FORMAT);

        Date validTimeInTokenValidity = null;
        Date minValidTime = null;
        try {
            validTimeInTokenValidity = simpleDateFormat.parse(tokenValidTimeInMinutes);
            minValidTime = simpleDateFormat.parse(minTimeInMinutes);
        } catch (ParseException e) {
            Log.d(TAG, e.getMessage());
        }

        long resultTime = validTimeInTokenValidity.getTime() - minValidTime.getTime();

        // The remaining time must be strictly greater than the minimum; equal times return false.
        return resultTime > 0;
    }

    public void getNewToken(Context context, OnBp2ResponseListener<String> onBp2ResponseListener) {
        // The context passed as an argument is used for both the login call and the credentials,
        // not the one stored in the field.
        LoginCall loginCall = new LoginCall(context, onBp2ResponseListener);
        UserCredentials userCredentials = appPrefs.loadUserCredentials(context);
        loginCall.setUserKey(ApiServiceUtils.userKeyGenerator(context, userCredentials));
        loginCall.call();
    }
}
