/*
 * Sends one update request for the record given by id to the Bp2Api service and reports the
 * outcome through the listener. Retrofit queues the request asynchronously. The listener gets the
 * response body on an HTTP success. It gets null on an HTTP error code or a transport failure, and
 * both of those are logged.
 */
package com.norlatra.callmanager.functions;

import android.content.Context;
import android.util.Log;

import com.norlatra.callmanager.OnFinishListener;
import com.norlatra.callmanager.api.Bp2Api;
import com.norlatra.callmanager.api.RetrofitClient;
import com.norlatra.callmanager.data.AppPrefs;
import com.norlatra.callmanager.model.UserCredentials;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiUpdateData {

    private static final String TAG = ApiUpdateData.class.getSimpleName();

    private Context context;
    private String id;

    private OnFinishListener<String> onFinishListener;


    public ApiUpdateData(Context context, String id, OnFinishListener<String> listener) {

        this.context = context;
        this.id = id;

        this.onFinishListener = listener;
    }


    public void update(Object data) {

        Bp2Api apiInterface = RetrofitClient.getInstance(context).create(Bp2Api.class);

        UserCredentials userCredentials = new AppPrefs().loadUserCredentials(context);

        // id is inserted without quotes, so id "42" yields {"id":42}.
        String idString = "{\"id\":" + id + "}";

        // The stored token authorizes the call, and the credentials are read from preferences on
        // every update.
        Call<String> call = apiInterface.updateData(userCredentials.getToken(), idString, data);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    onFinishListener.finish(response.body());
                } else {
                    errorDataUpdate(String.valueOf(response.code()));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                errorDataUpdate(String.valueOf(t));
            }
        });
    }

    /**
     * Shared by the HTTP-error and failure paths: it passes null to the listener, then logs the
     * status code or the throwable text.
     */
    private void errorDataUpdate(String response) {
        onFinishListener.finish(null);
        Log.d(TAG, response);
    }
}
