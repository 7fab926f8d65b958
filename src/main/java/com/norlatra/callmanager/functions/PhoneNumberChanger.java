/*
 * Normalizes phone numbers to digits carrying the POLAND_CALL_CODE prefix "48".
 */
package com.norlatra.callmanager.functions;

public class PhoneNumberChanger {

    private static final String POLAND_CALL_CODE = "48";

    public static final int CORRECT_DIGIT_LENGTH = 11;

    /**
     * Example: "0048 600 100 200" loses its spaces to become "0048600100200", drops "00" to give
     * "48600100200", and is kept as 11 digits. "0600100200" becomes "600100200" and, having 9
     * digits, gets "48" added to give "48600100200".
     */
    public static String getNumberWithCallCode(String phoneNumber) {

        phoneNumber = phoneNumber
                .replace("+", "")
                .replace(" ", "")
                .trim()
        ;

        if (phoneNumber.startsWith("00")) {
            phoneNumber = phoneNumber.substring(2);
        }

        if (phoneNumber.startsWith("0")) {
            phoneNumber = phoneNumber.substring(1);
        }

        if (phoneNumber.length() == 9) {
            phoneNumber = POLAND_CALL_CODE + phoneNumber;
        }

        return phoneNumber;
    }

    public static boolean isCorrectDigitLength(String phoneNumber) {

        return getNumberWithCallCode(phoneNumber).length() == CORRECT_DIGIT_LENGTH;
    }
}
