/*
 * Shared failure paths: each logs the message under the given tag and finishes the listener with
 * null data, FAILED for server responses and FAILURE for local errors.
 */
package com.norlatra.callmanager.api;

import android.content.Context;
import android.util.Log;

public class ResponseError {

    public static void handleResponseFailed(Context context, String tag, OnFinishResponseListener onFinishResponseListener, String message) {
        Log.e(tag, message);
        onFinishResponseListener.finish(ResponseResultType.RESULT_FAILED, null);
    }

    public static void handleFailure(Context context, String tag, OnFinishResponseListener onFinishResponseListener, String message) {
        Log.e(tag, message);
        onFinishResponseListener.finish(ResponseResultType.RESULT_FAILURE, null);
    }
}
