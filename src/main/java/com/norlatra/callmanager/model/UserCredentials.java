package com.norlatra.callmanager.model;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Login data of the BP2 user, with the token and the user and department ids read from it.
 */
@NoArgsConstructor
@ToString
@Setter
@Getter
public class UserCredentials {
    private String login;
    private String password;
    private String token;
    private String userId;
    private String department;
}
