/*
 * A process-wide stopwatch held as a lazily created singleton. It records start and end in epoch
 * milliseconds and keeps a start-call time string. deleteInstance drops the instance, so the next
 * getInstance starts from zeroed fields.
 */
package com.norlatra.callmanager.functions;

public class TimeCounter {

    public static final long DEFAULT_VALUE = 0;

    private static TimeCounter instance = null;

    private long startTime = DEFAULT_VALUE;
    private long endTime = DEFAULT_VALUE;
    private String startCallTime;


    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }


    public static synchronized TimeCounter getInstance() {

        if (instance == null) {
            instance = new TimeCounter();
        }

        return instance;
    }

    public void startTime() {
        startTime = System.currentTimeMillis();
    }

    public void stopTime() {
        endTime = System.currentTimeMillis();
    }

    /**
     * Truncates to whole seconds, so 5,999 ms gives 5. If stopTime was not called, endTime stays 0
     * and the result is negative.
     */
    public int getDurationTimeInSecond() {
        return (int) ((endTime - startTime) / 1000L);
    }

    public String getStartCallTime() {
        return startCallTime;
    }

    public void setStartCallTime(String startCallTime) {
        this.startCallTime = startCallTime;
    }

    public static void deleteInstance() {
        instance = null;
    }
}
