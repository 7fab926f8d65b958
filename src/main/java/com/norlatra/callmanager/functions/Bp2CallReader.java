/*
 * Converts legacy list rows, each a Gson JsonObject keyed by column labels, into Bp2Call objects,
 * one per row and in the same order. Besides copying each column as text, it picks which side of
 * the call holds the other party's number, according to the direction column.
 */
package com.norlatra.callmanager.functions;

import com.norlatra.callmanager.callService.CallTypeHandlerFactory;
import com.norlatra.callmanager.list.model.LegacyData;
import com.norlatra.callmanager.model.lists.Bp2Call;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Bp2CallReader {

    public static List<Bp2Call> getBp2CallFromLegacyData(LegacyData legacyData) {

        List<Bp2Call> bp2CallList = new ArrayList<>();

        // Each row must carry every key read below. JsonObject.get returns null for an absent key,
        // and the following getAsString then throws, which ends the whole conversion.
        for (JsonObject jsonObject : legacyData.getLegacyList().getDataList()) {

            Bp2Call bp2Call = Bp2Call.builder()
                    .id(jsonObject.get("ID").getAsString())
                    .startCallTime(jsonObject.get("Czas rozpoczęcia połączenia").getAsString())
                    .endCallTime(jsonObject.get("Czas zakończenia połączenia").getAsString())
                    .totalDuration(jsonObject.get("Całkowity czas połączenia [sek]").getAsString())
                    .durationAfterPickUp(jsonObject.get("Czas trwania połączenia [sek]").getAsString())
                    .type(jsonObject.get("Kierunek połączenia").getAsString())
                    .subjectPhoneNumber(
                            getSubjectPhoneNumber(
                                    jsonObject.get("Numer, z którego dzwoniono").getAsString(),
                                    jsonObject.get("Numer, na który dzwoniono").getAsString(),
                                    jsonObject.get("Kierunek połączenia").getAsString()
                            )
                    )
                    .build();

            bp2CallList.add(bp2Call);
        }

        return bp2CallList;
    }

    /**
     * Outgoing calls take toNumber, the number that was dialled. Incoming, missed, rejected,
     * voicemail and answered-externally calls take fromNumber. Any other direction yields the
     * UNDEFINED type string in place of a number. The direction text is compared exactly, so any
     * difference in case or spelling falls through to UNDEFINED.
     */
    private static String getSubjectPhoneNumber(String fromNumber, String toNumber, String type) {

        if (type.equals(CallTypeHandlerFactory.CallType.OUTGOING.getType())) {
            return toNumber;
        } else if (isIncomingCallType(type)) {
            return fromNumber;
        } else {
            return CallTypeHandlerFactory.CallType.UNDEFINED.getType();
        }
    }

    private static boolean isIncomingCallType(String type) {
        return type.equals(CallTypeHandlerFactory.CallType.INCOMING.getType())
                || type.equals(CallTypeHandlerFactory.CallType.MISSED.getType())
                || type.equals(CallTypeHandlerFactory.CallType.REJECTED.getType())
                || type.equals(CallTypeHandlerFactory.CallType.VOICEMAIL.getType())
                || type.equals(CallTypeHandlerFactory.CallType.ANSWERED_EXTERNALLY.getType());
    }
}
