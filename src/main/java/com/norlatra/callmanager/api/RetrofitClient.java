package com.norlatra.callmanager.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One Retrofit for the BP2 API. String bodies go out and come back as they are (the scalars
 * converter comes first); other bodies are JSON through Gson. Callbacks run on the main thread.
 */
public class RetrofitClient {

    private static Retrofit instance;

    public static synchronized Retrofit getInstance(Context context) {
        if (instance == null) {
            instance = new Retrofit.Builder()
                    .baseUrl(new ApiProperties(context).getBaseUrl())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return instance;
    }
}
