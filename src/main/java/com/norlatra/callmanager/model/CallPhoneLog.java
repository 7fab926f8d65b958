/*
 * One call record tied to a SIM by ICC ID and numeric id, built through the Lombok builder and
 * still changeable through its setters.
 */
package com.norlatra.callmanager.model;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@ToString
@Builder
@Getter
public class CallPhoneLog {
    private String simIccId;
    private Long simId;
    private String subjectPhoneNumber;
    private String type;
    /**
     * Boxed types here let values stay null when the builder never sets them.
     */
    private Long date;
    private Integer durationAfterPickUp;
    private String cachedName;
    private String callDirection;
    private Integer typeOfCall;
}
