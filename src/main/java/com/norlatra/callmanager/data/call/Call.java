/*
 * Maps one phone call to a row of the Room table "calls", with Lombok generating the getters,
 * setters, builder, constructors and toString. The string constants name the table and each column
 * so that the DAO's hand-written queries use the same names as the entity. Calls sort by their
 * time-stamp text.
 */
package com.norlatra.callmanager.data.call;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A built Call whose id is left unset has a null id, so Room assigns one on insert.
 */
@Builder
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
@Entity(tableName = Call.TABLE_NAME_CALL, indices = {@Index(value = {Call.ID}, unique = true)})
public class Call implements Comparable<Call> {

    public static final String TABLE_NAME_CALL = "calls";
    public static final String ID = "id";
    public static final String SIM_ID = "sim_id";
    public static final String SUBJECT_PHONE_NUMBER = "subject_phone_number";
    public static final String TYPE = "type";
    public static final String DATE = "date";
    public static final String START_CALL_TIME = "start_call_time";
    public static final String END_CALL_TIME = "end_call_time";
    public static final String DURATION = "duration";
    public static final String DURATION_AFTER_PICK_UP = "duration_after_pick_up";
    public static final String STATUS = "status";
    public static final String CALL_DIRECTION = "call_direction";
    public static final String DEBUG_INFO = "debug_info";
    public static final String TIME_STAMP = "time_stamp";


    // Boxed Long so a null id lets SQLite generate the key, which insert then returns.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = ID)
    private Long id;

    @ColumnInfo(name = SIM_ID)
    @NonNull
    private Long simId;

    @ColumnInfo(name = SUBJECT_PHONE_NUMBER)
    @NonNull
    private String subjectPhoneNumber;

    @ColumnInfo(name = TYPE)
    @NonNull
    private String type;

    // Kept as text; the DAO's list queries sort on this column as a string, newest first.
    @ColumnInfo(name = DATE)
    @NonNull
    private String date;

    @ColumnInfo(name = START_CALL_TIME)
    @NonNull
    private String startCallTime;

    @ColumnInfo(name = END_CALL_TIME)
    @NonNull
    private String endCallTime;

    // Primitive ints cannot be null and default to 0 when the builder omits them.
    @ColumnInfo(name = DURATION)
    private int duration;

    @ColumnInfo(name = DURATION_AFTER_PICK_UP)
    private int durationAfterPickUp;

    @ColumnInfo(name = STATUS)
    @NonNull
    private String status;

    @ColumnInfo(name = CALL_DIRECTION)
    @NonNull
    private String callDirection;


    @ColumnInfo(name = DEBUG_INFO)
    @NonNull
    private String debugInfo;

    @ColumnInfo(name = TIME_STAMP)
    @NonNull
    private String timeStamp;


    // Compares the strings lexically, so order follows time only if the stamps share one
    // fixed-width format; a null time stamp throws NullPointerException.
    @Override
    public int compareTo(Call call) {
        return this.getTimeStamp().compareTo(call.getTimeStamp());
    }
}
