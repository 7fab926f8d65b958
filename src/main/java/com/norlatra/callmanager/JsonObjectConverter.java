/*
 * Parses JSON text with Gson and returns one top-level attribute as a string; a missing attribute
 * makes the call throw.
 */
package com.norlatra.callmanager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class JsonObjectConverter {

    public static String getConvertStringValue(String jsonField, String attribute) {
        JsonObject jsonObject = new Gson().fromJson(jsonField, JsonObject.class);
        return jsonObject.get(attribute).getAsString();
    }
}
