/*
 * Sends call data to the API using credentials loaded from AppPrefs when the object is built.
 * getJsonForm fetches the structure of the save-call form, whose id comes from ApiProperties, and
 * passes the body to the listener. saveCallDataToProjectTaskTable hands one call to
 * SaveCallDataPerformer, which builds and saves the form itself.
 */
package com.norlatra.callmanager.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norlatra.callmanager.R;
import com.norlatra.callmanager.data.AppPrefs;
import com.norlatra.callmanager.model.UserCredentials;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CallDataSaver {

    public static final String TAG = CallDataSaver.class.getSimpleName();
    private Retrofit retrofit;
    private UserCredentials userCredentials;
    private Bp2Api bp2Api;
    private Context context;

    public CallDataSaver(Context context) {
        this.context = context;
        // Credentials are read once here, so a token changed later in AppPrefs is not seen by this
        // instance.
        this.userCredentials = new AppPrefs().loadUserCredentials(context);
        this.retrofit = RetrofitClient.getInstance(context);
        this.bp2Api = retrofit.create(Bp2Api.class);
    }

    public void getJsonForm(OnBp2ResponseListener<String> onBp2ResponseListener) {
        ApiProperties apiProperties = new ApiProperties(context);

        bp2Api.getForm(apiProperties.getFormIdSaveCall(), userCredentials.getToken()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // On a non-2xx status the listener is not called at all; the user only sees a
                // toast, and the status code is logged.
                if (response.isSuccessful()) {
                    onBp2ResponseListener.handleResponse(response.body());
                } else {
                    Toast.makeText(context, context.getString(R.string.data_not_be_sent), Toast.LENGTH_SHORT).show();
                    Log.e(TAG, context.getString(R.string.failed_response) + response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion errors go to handleError.
                onBp2ResponseListener.handleError(t);
                Log.e(TAG, context.getString(R.string.internet_connection_error));
            }
        });
    }

    public void saveCallDataToProjectTaskTable(String projectTask, com.norlatra.callmanager.data.call.Call call) {
        SaveCallDataPerformer saveCallDataPerformer = new SaveCallDataPerformer(projectTask, call, userCredentials, context);
        saveCallDataPerformer.execute();
    }

}
