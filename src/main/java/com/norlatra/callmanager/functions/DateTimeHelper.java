package com.norlatra.callmanager.functions;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeHelper {

    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Now, as yyyy-MM-dd HH:mm:ss in the default time zone.
     */
    public static String getDateAndTime() {
        return new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date());
    }
}
