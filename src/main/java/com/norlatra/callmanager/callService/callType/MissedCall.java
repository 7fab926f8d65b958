/*
 * Deprecated CallTypeHandler subclass adding nothing; all behaviour comes from the base class,
 * which receives the CallType.
 */
package com.norlatra.callmanager.callService.callType;

import com.norlatra.callmanager.callService.CallTypeHandler;
import com.norlatra.callmanager.callService.CallTypeHandlerFactory;

@Deprecated
public class MissedCall extends CallTypeHandler {
    public MissedCall(CallTypeHandlerFactory.CallType callType) {
        super(callType);
    }
}
