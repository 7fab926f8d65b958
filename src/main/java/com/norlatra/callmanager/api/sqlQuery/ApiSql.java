/*
 * Sends a SQL batch to the server and reports the string reply asynchronously through the given
 * listener. The call is built from a Bp2Api proxy on the shared RetrofitClient, with the
 * credentials' token and the batch wrapped in a SqlBody. It is then enqueued, so executeSql
 * returns before any result exists.
 */
package com.norlatra.callmanager.api.sqlQuery;

import android.content.Context;

import com.norlatra.callmanager.api.Bp2Api;
import com.norlatra.callmanager.api.OnFinishResponseListener;
import com.norlatra.callmanager.api.ResponseError;
import com.norlatra.callmanager.api.ResponseResultType;
import com.norlatra.callmanager.api.RetrofitClient;
import com.norlatra.callmanager.model.UserCredentials;
import com.norlatra.callmanager.retrofitModel.SqlBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiSql {
    private static final String TAG = ApiSql.class.getSimpleName();

    public static void executeSql(Context context, UserCredentials userCredentials, String batch, final OnFinishResponseListener<String> onFinishListener){
        Bp2Api bp2Api = RetrofitClient.getInstance(context).create(Bp2Api.class);
        Call<String> call = bp2Api.executeSql(userCredentials.getToken(), new SqlBody(batch));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only a 2xx status counts as success; for example a 500 reply reaches
                // handleResponseFailed as the string "500", while a network error with no reply at
                // all goes to handleFailure instead.
                if(response.isSuccessful() ){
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
