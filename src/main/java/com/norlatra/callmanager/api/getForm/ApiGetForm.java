/*
 * Requests one form by id from the server and reports the raw string body asynchronously through
 * the given listener. A Bp2Api proxy is built from the shared RetrofitClient, the form id and the
 * credentials' token go into the call, and enqueue returns at once, before any result exists. An
 * HTTP success passes the body with RESULT_OK; any other status hands its numeric code as text to
 * ResponseError.handleResponseFailed, and a transport failure passes the throwable's message to
 * ResponseError.handleFailure.
 */
package com.norlatra.callmanager.api.getForm;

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

public class ApiGetForm {
    private static final String TAG = ApiGetForm.class.getSimpleName();

    public static void getForm(Context context, String formId, UserCredentials userCredentials, final OnFinishResponseListener<String> onFinishListener){
        Bp2Api bp2Api = RetrofitClient.getInstance(context).create(Bp2Api.class);
        Call<String> call = bp2Api.getForm(formId, userCredentials.getToken());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()){
                    onFinishListener.finish(ResponseResultType.RESULT_OK, response.body());
                }
                else{
                    ResponseError.handleResponseFailed(context, TAG, onFinishListener, String.valueOf(response.code()));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ResponseError.handleFailure(context, TAG, onFinishListener, t.getMessage());
            }
        });
    }
}
