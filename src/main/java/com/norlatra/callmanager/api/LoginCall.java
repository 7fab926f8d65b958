/*
 * Sends the login request built from a user key and reports the server's string reply, or the
 * error, to the listener.
 */
package com.norlatra.callmanager.api;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginCall extends ApiResponse<String> {

    private String userKey;

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getUserKey() {
        return userKey;
    }

    public LoginCall(Context context, OnBp2ResponseListener<String> onBp2ResponseListener) {
        super(RetrofitClient.getInstance(context), RetrofitClient.getInstance(context).create(Bp2Api.class), onBp2ResponseListener);
    }

    /**
     * Runs the request on the IO scheduler and delivers both results on the Android main thread;
     * setUserKey must be called first.
     */
    public void call() {
        bp2Api.login(userKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onBp2ResponseListener::handleResponse, onBp2ResponseListener::handleError);
    }
}
