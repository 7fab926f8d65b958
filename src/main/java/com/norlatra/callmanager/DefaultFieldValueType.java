package com.norlatra.callmanager;

/**
 * Kinds of form default values: "[[SELECT ...]]" is an SQL look-up and "{techName}" the value of
 * another field of the form.
 */
public class DefaultFieldValueType {

    private static final String SQL_QUERY_START = "[[";
    private static final String SQL_QUERY_END = "]]";
    private static final String FIELD_REFERENCE_START = "{";
    private static final String FIELD_REFERENCE_END = "}";

    public static boolean isSqlQueryType(String value) {
        return value.startsWith(SQL_QUERY_START) && value.endsWith(SQL_QUERY_END);
    }

    public static boolean isFieldReferenceType(String value) {
        return value.startsWith(FIELD_REFERENCE_START) && value.endsWith(FIELD_REFERENCE_END);
    }
}
