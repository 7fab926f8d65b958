/*
 * Computes call end times and durations from a call's start timestamp in epoch milliseconds. Times
 * are rendered as HH:mm:ss or dd-MM-yyyy text in the device's default time zone. Durations are
 * worked out from the time of day alone.
 */
package com.norlatra.callmanager.functions;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CallTimeMeasurement {

    public enum DateFormatType {
        DATE("dd-MM-yyyy"),
        TIME("HH:mm:ss");

        private String type;

        DateFormatType(String dateFormatType) {
            this.type = dateFormatType;
        }

        public String getType() {
            return type;
        }
    }

    private static final String TAG = CallTimeMeasurement.class.getSimpleName();

    private static final int DEFAULT_DURATION = 0;

    private long startCallTime;
    private int durationAfterPickUp;


    public CallTimeMeasurement(long startCallTime, int durationAfterPickUp) {
        this.startCallTime = startCallTime;
        this.durationAfterPickUp = durationAfterPickUp;
    }


    /**
     * Adds durationAfterPickUp seconds to the start, so a start of 10:00:00 with 90 seconds gives
     * "10:01:30".
     */
    public String getFinishTimeByAddStartTimeToDuration() {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startCallTime);
        calendar.add(Calendar.SECOND, durationAfterPickUp);

        return getDateFormat(DateFormatType.TIME, calendar.getTime());
    }

    public String getFinishTime(long finishTime) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(finishTime);

        return getDateFormat(DateFormatType.TIME, calendar.getTime());
    }

    public int getTotalDuration(long finishCallTime) {

        int totalDurationInSeconds = DEFAULT_DURATION;

        try {

            Date startTime;
            Date finishTime;

            // Both instants are reduced to their HH:mm:ss text and parsed back, so the date is
            // dropped and only times of day within a single day are compared.
            String startTimeString = getDateFormat(DateFormatType.TIME, new Date(startCallTime));
            String finishTimeString = getDateFormat(DateFormatType.TIME, new Date(finishCallTime));

            startTime = new SimpleDateFormat(DateFormatType.TIME.getType()).parse(startTimeString);
            finishTime = new SimpleDateFormat(DateFormatType.TIME.getType()).parse(finishTimeString);

            totalDurationInSeconds = (int) (finishTime.getTime() - startTime.getTime()) / 1000;

            // The call passed midnight, so count both parts of it.

            if (totalDurationInSeconds < 0) {

                // Example: a start of 23:59:30 and a finish of 00:00:45 give a negative
                // difference. Then 30 seconds up to 24:00:00 plus 45 seconds after 00:00:00 make
                // 75. The lenient default parser accepts "24:00:00" as the end of the day.
                Date day24ClockTime = new SimpleDateFormat(DateFormatType.TIME.getType()).parse("24:00:00");
                Date day0ClockTime = new SimpleDateFormat(DateFormatType.TIME.getType()).parse("00:00:00");

                long endDayDuration = day24ClockTime.getTime() - startTime.getTime();
                long startDayDuration = finishTime.getTime() - day0ClockTime.getTime();

                totalDurationInSeconds = (int) (endDayDuration + startDayDuration) / 1000;
            }

        } catch (ParseException e) {
            // On a parse error the value computed so far is returned, which is 0 if the first
            // subtraction was not reached.
            Log.d(TAG, e.getMessage());
        }

        return totalDurationInSeconds;
    }

    public String getDateFormat(CallTimeMeasurement.DateFormatType dateFormatType, Date date) {

        return new SimpleDateFormat(dateFormatType.getType()).format(date);
    }
}
