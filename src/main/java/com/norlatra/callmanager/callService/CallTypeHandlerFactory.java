package com.norlatra.callmanager.callService;

import android.provider.CallLog;

import com.norlatra.callmanager.exceptions.CallTypeNotFoundException;

/**
 * Call types as the server stores them, and the handler for a call-log type code.
 */
public class CallTypeHandlerFactory {

    public enum CallType {
        INCOMING("INCOMING"),
        OUTGOING("OUTGOING"),
        MISSED("MISSED"),
        REJECTED("REJECTED"),
        VOICEMAIL("VOICEMAIL"),
        ANSWERED_EXTERNALLY("ANSWERED_EXTERNALLY"),
        UNDEFINED("UNDEFINED");

        private String type;

        CallType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Outcome of an answered-style call: SUCCESS when any time after pick up was recorded.
     */
    public enum CallAdditionalType {
        SUCCESS("SUCCESS"),
        OTHER_INEFFECTIVE("OTHER_INEFFECTIVE");

        private String type;

        CallAdditionalType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * @param callLogType the CallLog.Calls.TYPE value of a call-log row.
     */
    public static CallTypeHandler getCallTypeHandler(int callLogType) {
        switch (callLogType) {
            case CallLog.Calls.INCOMING_TYPE: return new CallTypeHandler(CallType.INCOMING);
            case CallLog.Calls.OUTGOING_TYPE: return new CallTypeHandler(CallType.OUTGOING);
            case CallLog.Calls.MISSED_TYPE: return new CallTypeHandler(CallType.MISSED);
            case CallLog.Calls.VOICEMAIL_TYPE: return new CallTypeHandler(CallType.VOICEMAIL);
            case CallLog.Calls.REJECTED_TYPE: return new CallTypeHandler(CallType.REJECTED);
            case CallLog.Calls.ANSWERED_EXTERNALLY_TYPE: return new CallTypeHandler(CallType.ANSWERED_EXTERNALLY);
            default: throw new CallTypeNotFoundException();
        }
    }
}
