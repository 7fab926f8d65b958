package com.norlatra.callmanager;

/**
 * Status of a call sent to the server; a call kept locally after a failed save has ERROR_STATUS.
 */
public enum CallStatus {
    NEW_STATUS("NEW"),
    ERROR_STATUS("ERROR");

    private String status;

    CallStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
