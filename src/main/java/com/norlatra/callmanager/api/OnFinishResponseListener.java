package com.norlatra.callmanager.api;

/**
 * ResponseError passes null data with both failure result types.
 */
public interface OnFinishResponseListener<Data> {
    /**
     * Inform about success or failed API call. When it's API call failed, {@code data} suppose to be null value.
     * @param resultType Result of API call.
     * @param data Data of response.
     */
    void finish(ResponseResultType resultType, Data data);
}
