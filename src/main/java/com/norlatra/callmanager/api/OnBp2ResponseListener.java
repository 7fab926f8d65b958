/*
 * Callback that receives either a parsed API response or the error.
 */
package com.norlatra.callmanager.api;

public interface OnBp2ResponseListener<ResponseType> {
    void handleResponse(ResponseType response);
    void handleError(Throwable throwable);
}
