package com.norlatra.callmanager.api;

/**
 * Callers compare values with equals. Only RESULT_OK makes SaveCallDataPerformer delete the stored
 * call.
 */
public enum ResponseResultType {
    /**
     * Result of API success response from server.
     */
    RESULT_OK,
    /**
     * Result of API failure, caused unsuccessful response from server.
     */
    RESULT_FAILED,
    /**
     * Result of API failure, caused by some fails on application.
     */
    RESULT_FAILURE
}
