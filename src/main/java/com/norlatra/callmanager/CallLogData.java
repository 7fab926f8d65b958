/*
 * Queries the system call log through the content resolver and turns each row into a CallPhoneLog.
 * Along the way it resolves the row's phone account id to the app's stored SIM row id through
 * SimRepository. getLastCallLog takes the first row of a newest-first query. getCallSimLogList
 * keeps rows inside a date range and buckets them by account id into CallSimLog groups. Both share
 * createCallPhoneLog, which maps the raw call type through CallTypeHandlerFactory.
 */
package com.norlatra.callmanager;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.norlatra.callmanager.callService.CallTypeHandler;
import com.norlatra.callmanager.callService.CallTypeHandlerFactory;
import com.norlatra.callmanager.data.sim.SimRepository;
import com.norlatra.callmanager.model.CallPhoneLog;
import com.norlatra.callmanager.model.CallSimLog;
import com.norlatra.callmanager.simCard.SimCard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's call log. The SIM of a row is its phone account id, the SIM's ICC id.
 */
public class CallLogData {

    /**
     * These are the columns every query reads. createCallPhoneLog looks each one up by name with
     * getColumnIndexOrThrow, so a column used there but dropped here makes that lookup throw
     * IllegalArgumentException.
     */
    private static final String[] PROJECTION = {
            CallLog.Calls.NUMBER,
            CallLog.Calls.TYPE,
            CallLog.Calls.DATE,
            CallLog.Calls.DURATION,
            CallLog.Calls.CACHED_NAME,
            CallLog.Calls.PHONE_ACCOUNT_ID};
    private static final String NEWEST_FIRST = CallLog.Calls.DATE + " DESC";
    /**
     * Both bounds are inclusive and compared with the call log's millisecond DATE values. For
     * example, from=1000 and to=2000 keeps rows dated exactly 1000 and exactly 2000.
     */
    private static final String DATE_BETWEEN = CallLog.Calls.DATE + " >= ? AND " + CallLog.Calls.DATE + " <= ?";

    private Context context;
    /**
     * Created once per CallLogData and reused for every row's SIM id lookup within that instance.
     */
    private SimRepository simRepository;

    public CallLogData(Context context) {
        this.context = context;
        this.simRepository = new SimRepository(context);
    }

    /**
     * @return the newest row of the call log, or null when it is empty.
     */
    public CallPhoneLog getLastCallLog() {
        // try-with-resources closes the cursor even when row mapping throws. A null cursor or an
        // empty log falls through to the null result.
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, PROJECTION, null, null, NEWEST_FIRST)) {
            if (cursor != null && cursor.moveToFirst()) {
                return createCallPhoneLog(cursor);
            }
        }
        return null;
    }

    /**
     * Rows dated from..to (milliseconds), grouped by SIM, each group newest first.
     */
    public List<CallSimLog> getCallSimLogList(long from, long to) {
        // LinkedHashMap keeps groups in the order each SIM is first met. Rows arrive newest first,
        // so the group holding the newest call comes first in the returned list.
        Map<String, List<CallPhoneLog>> callsBySim = new LinkedHashMap<>();
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, PROJECTION,
                DATE_BETWEEN, new String[]{String.valueOf(from), String.valueOf(to)}, NEWEST_FIRST)) {
            while (cursor != null && cursor.moveToNext()) {
                CallPhoneLog callPhoneLog = createCallPhoneLog(cursor);
                // A null account id is a valid key for LinkedHashMap, so rows without an account
                // form their own group instead of failing.
                if (!callsBySim.containsKey(callPhoneLog.getSimIccId())) {
                    callsBySim.put(callPhoneLog.getSimIccId(), new ArrayList<>());
                }
                callsBySim.get(callPhoneLog.getSimIccId()).add(callPhoneLog);
            }
        }
        List<CallSimLog> callSimLogList = new ArrayList<>();
        for (Map.Entry<String, List<CallPhoneLog>> entry : callsBySim.entrySet()) {
            callSimLogList.add(new CallSimLog(entry.getKey(), entry.getValue()));
        }
        return callSimLogList;
    }

    private CallPhoneLog createCallPhoneLog(Cursor cursor) {
        int typeOfCall = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE));
        // The handler supplies the app-level type and direction for this raw TYPE value. The raw
        // value itself is also kept as typeOfCall.
        CallTypeHandler callTypeHandler = CallTypeHandlerFactory.getCallTypeHandler(typeOfCall);
        String simIccId = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.PHONE_ACCOUNT_ID));

        return CallPhoneLog.builder()
                .simIccId(simIccId)
                .simId(getSimId(simIccId))
                .subjectPhoneNumber(cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER)))
                .type(callTypeHandler.getType())
                .callDirection(callTypeHandler.getCallDirection())
                .date(cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE)))
                .durationAfterPickUp(cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION)))
                .cachedName(cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME)))
                .typeOfCall(typeOfCall)
                .build();
    }

    /**
     * The Room SIM row of the call: with one SIM in use the first slot's, else the row holding
     * this ICC id (0 when none does).
     */
    private long getSimId(String simIccId) {
        if (SimCard.getNumberOfUsageSlot(context) == SimCard.USAGE_ONE_SLOT) {
            return simRepository.getSimIdBySlotType(SimCard.SlotType.FIRST.getIndex());
        }
        return simRepository.getId(SimCard.getCorrectIccIdNumber(simIccId));
    }
}
