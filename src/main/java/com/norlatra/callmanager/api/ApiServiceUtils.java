/*
 * Builds the JSON body for the login request: the login and the SHA-256 password hash, joined by a
 * colon and Base64-encoded, under the user-key field.
 */
package com.norlatra.callmanager.api;

import android.content.Context;

import com.norlatra.callmanager.functions.Encrypt;
import com.norlatra.callmanager.model.UserCredentials;

public class ApiServiceUtils {

    private static final String SEPARATOR = ":";

    public static String userKeyGenerator(Context context, UserCredentials userCredentials) {
        return "{\"user-key\":\"" + Encrypt.base64Encode(userCredentials.getLogin() + SEPARATOR + Encrypt.sha256(context, userCredentials.getPassword())) +  "\"}";
    }
}
