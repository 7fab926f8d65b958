/*
 * Sends a token to the session endpoint and passes the outcome to a listener. A caller sets the
 * token first and then calls call(). The request runs on an RxJava IO thread. The response or
 * error is delivered on the Android main thread to the listener's handleResponse or handleError.
 */
package com.norlatra.callmanager;

import android.content.Context;

import com.norlatra.callmanager.api.ApiResponse;
import com.norlatra.callmanager.api.Bp2Api;
import com.norlatra.callmanager.api.OnBp2ResponseListener;
import com.norlatra.callmanager.api.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SessionCall extends ApiResponse<String> {

    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public SessionCall(Context context, OnBp2ResponseListener<String> onBp2ResponseListener) {
        // The proxy is created from the same client instance that is passed to the superclass as
        // the Retrofit client.
        super(RetrofitClient.getInstance(context),
                RetrofitClient.getInstance(context).create(Bp2Api.class),
                onBp2ResponseListener);
    }

    public void call() {
        bp2Api.getTokenSession(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onBp2ResponseListener::handleResponse, onBp2ResponseListener::handleError);
    }
}
