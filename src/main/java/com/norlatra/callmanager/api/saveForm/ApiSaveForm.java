/*
 * Sends the form JSON and the user's token to the save-form endpoint through a Retrofit service,
 * without blocking the caller. A 2xx reply hands its body to the listener with RESULT_OK. Any
 * other status goes to ResponseError as its numeric code in text, and a transport failure goes
 * there as the error message.
 */
package com.norlatra.callmanager.api.saveForm;

import android.content.Context;

import com.norlatra.callmanager.api.Bp2Api;
import com.norlatra.callmanager.api.OnFinishResponseListener;
import com.norlatra.callmanager.api.ResponseError;
import com.norlatra.callmanager.api.ResponseResultType;
import com.norlatra.callmanager.api.RetrofitClient;
import com.norlatra.callmanager.model.UserCredentials;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiSaveForm {
    private static final String TAG = ApiSaveForm.class.getSimpleName();

    /**
     * data is the form JSON built by JsonCreator, sent as it is. The result reaches the listener on
     * the main thread.
     */
    public static void saveForm(Context context, String data, UserCredentials userCredentials, final OnFinishResponseListener<String> onFinishListener) {
        Bp2Api bp2Api = RetrofitClient.getInstance(context).create(Bp2Api.class);
        Call<String> call = bp2Api.saveForm(userCredentials.getToken(), data);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit counts only HTTP codes 200 to 299 as successful, so a 404 takes the
                // else branch and passes "404".
                if (response.isSuccessful()) {
                    onFinishListener.finish(ResponseResultType.RESULT_OK, response.body());
                } else {
                    ResponseError.handleResponseFailed(context, TAG, onFinishListener, String.valueOf(response.code()));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Reached when no HTTP reply arrives at all, for example when the connection is
                // refused. The message passed on can be null for exceptions built without one.
                ResponseError.handleFailure(context, TAG, onFinishListener, t.getMessage());
            }
        });
    }
}
