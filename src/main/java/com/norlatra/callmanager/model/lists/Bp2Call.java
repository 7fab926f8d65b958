/*
 * One call entry whose times and both durations are kept as Strings rather than numbers, so
 * nothing is parsed or checked here.
 */
package com.norlatra.callmanager.model.lists;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@ToString
@Builder
@Getter
public class Bp2Call {
    private String id;
    private String startCallTime;
    private String endCallTime;
    private String totalDuration;
    private String durationAfterPickUp;
    private String type;
    private String subjectPhoneNumber;
}
