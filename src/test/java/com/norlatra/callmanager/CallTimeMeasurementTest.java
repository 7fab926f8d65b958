/*
 * Checks that a call spanning midnight is timed across both days.
 */
package com.norlatra.callmanager;

import static org.junit.Assert.assertEquals;

import com.norlatra.callmanager.functions.CallTimeMeasurement;

import org.junit.Test;

import java.util.Calendar;

public class CallTimeMeasurementTest {

    @Test
    public void callOverMidnightCountsBothParts() {
        Calendar start = Calendar.getInstance();
        start.set(2026, Calendar.DECEMBER, 31, 23, 59, 50);
        Calendar end = Calendar.getInstance();
        end.set(2027, Calendar.JANUARY, 1, 0, 0, 20);

        CallTimeMeasurement measurement = new CallTimeMeasurement(start.getTimeInMillis(), 25);

        // The call runs from 23:59:50 to 00:00:20 the next day: 10 s before midnight plus 20 s
        // after gives the expected 30.
        assertEquals(30, measurement.getTotalDuration(end.getTimeInMillis()));
    }
}
