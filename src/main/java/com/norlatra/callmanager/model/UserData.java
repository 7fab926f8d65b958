/*
 * A user's first and last name, fixed at construction and exposed through getters only.
 */
package com.norlatra.callmanager.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@ToString
@Getter
public class UserData {
    private String firstName;
    private String lastName;
}
