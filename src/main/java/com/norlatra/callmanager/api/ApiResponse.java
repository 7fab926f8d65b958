package com.norlatra.callmanager.api;

import retrofit2.Retrofit;

/**
 *
 * @param <ResponseType> T as {@code ResponseType} will have class to which response will be converted to.
 */
public abstract class ApiResponse<ResponseType> {

    /**
     * Instance of {@link Retrofit} used to communicate with BP2 API.
     */
    private Retrofit retrofit;

    /**
     * Instance of {@link Bp2Api} to communicate with BP2 API.
     */
    protected Bp2Api bp2Api;

    /**
     * Interface to receive response from retrofit. Contains both call result and throwable error.
     */
    protected OnBp2ResponseListener<ResponseType> onBp2ResponseListener;

    /**
     * Base class for request wrappers: subclasses call bp2Api and report to onBp2ResponseListener.
     * Nothing checks that bp2Api was created from the retrofit instance passed alongside it.
     */
    public ApiResponse(Retrofit retrofit,
                       Bp2Api bp2Api,
                       OnBp2ResponseListener<ResponseType> onBp2ResponseListener) {
        this.retrofit = retrofit;
        this.bp2Api = bp2Api;
        this.onBp2ResponseListener = onBp2ResponseListener;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public Bp2Api getBp2Api() {
        return bp2Api;
    }

    public OnBp2ResponseListener<ResponseType> getOnBp2ResponseListener() {
        return onBp2ResponseListener;
    }
}
