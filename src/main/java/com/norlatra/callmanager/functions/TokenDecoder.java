/*
 * Extracts fields from a login token. The constructor takes the raw response JSON and keeps its
 * "token" string. getDataFromToken splits that token on dots, Base64-decodes the second segment,
 * and reads userId or department from the resulting JSON.
 */
package com.norlatra.callmanager.functions;

import com.norlatra.callmanager.exceptions.TokenDataTypeNotFoundException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class TokenDecoder {

    private static final String TOKEN_KEY_LABEL = "token";

    private static final String USER_ID_KEY_LABEL = "userId";
    private static final String DEPARTMENT_KEY_LABEL = "department";

    private static final int ARRAY_NUMBER_TO_DECODE = 1;

    private String token;


    public enum TokenDataType {

        USER_ID,
        DEPARTMENT
    }

    public TokenDecoder(String originToken) {
        this.token = getTokenFromResponse(originToken);
    }

    private String getTokenFromResponse(String data) {

        JsonObject jsonObject = new Gson().fromJson(data, JsonObject.class);
        return jsonObject.get(TOKEN_KEY_LABEL).getAsString();
    }

    public String getDataFromToken(TokenDataType tokenDataType) {

        // The token needs at least two dot-separated parts, or indexing the second one throws.
        String[] parts = token.trim().split("\\.");

        String tokenData = parts[ARRAY_NUMBER_TO_DECODE];
        String decodedDataString = Encrypt.base64Decode(tokenData);
        JsonObject jsonObject = new Gson().fromJson(decodedDataString, JsonObject.class);

        switch (tokenDataType) {

            case USER_ID: return jsonObject.get(USER_ID_KEY_LABEL).getAsString();

            case DEPARTMENT: return jsonObject.get(DEPARTMENT_KEY_LABEL).getAsString();

            // Reached only if TokenDataType gains a constant that has no case here.
            default: throw new TokenDataTypeNotFoundException("Token data not found exception");

        }
    }

    public String getToken() {
        return token;
    }
}
