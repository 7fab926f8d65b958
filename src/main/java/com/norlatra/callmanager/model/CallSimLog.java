/*
 * Groups one SIM's call records under its ICC ID; the all-args constructor stores the given list
 * reference.
 */
package com.norlatra.callmanager.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@ToString
@Setter
@Getter
public class CallSimLog {
    private String simIccId;
    private List<CallPhoneLog> callPhoneLogList;
}
