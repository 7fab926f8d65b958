package com.norlatra.callmanager.callService;

/**
 * Type of one call and its direction: OUTGOING for outgoing calls, INCOMING for every other type.
 */
public class CallTypeHandler {

    private CallTypeHandlerFactory.CallType callType;

    public CallTypeHandler(CallTypeHandlerFactory.CallType callType) {
        this.callType = callType;
    }

    public String getType() {
        return callType.getType();
    }

    public String getCallDirection() {
        if (callType == CallTypeHandlerFactory.CallType.OUTGOING) {
            return CallTypeHandlerFactory.CallType.OUTGOING.getType();
        }
        return CallTypeHandlerFactory.CallType.INCOMING.getType();
    }
}
