/*
 * Describes one row of the sim_card table: a slot number, serial number, phone number, carrier
 * name, a monitoring value kept as text and a timestamp kept as text. SimDao builds its SQL from
 * the name constants below. SimDao_Impl fills instances through the empty constructor and setters,
 * and reads them back through the getters when binding statements.
 */
package com.norlatra.callmanager.data.sim;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import lombok.NonNull;

@Entity(tableName = Sim.TABLE_NAME_SIM_CARD)
public class Sim {

    @Ignore
    public static final String TABLE_NAME_SIM_CARD = "sim_card";

    @Ignore
    public static final String ID = "id";

    @Ignore
    public static final String SLOT = "slot";

    @Ignore
    public static final String SERIAL_NUMBER = "serial_number";

    @Ignore
    public static final String RELATED_PHONE_NUMBER = "related_phone_number";

    @Ignore
    public static final String CARRIER_NAME = "carrier_name";

    @Ignore
    public static final String MONITORING = "monitoring";

    @Ignore
    public static final String TIME_STAMP = "time_stamp";

    /**
     * The full constructor leaves this at 0, and the insert statement turns 0 into NULL so SQLite
     * assigns the next id; update and delete find the row only by this value.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = ID)
    private int id;

    @ColumnInfo(name = SLOT)
    private int slot;

    @ColumnInfo(name = SERIAL_NUMBER)
    @NonNull
    private String serialNumber;

    @ColumnInfo(name = RELATED_PHONE_NUMBER)
    @NonNull
    private String relatedPhoneNumber;

    @ColumnInfo(name = CARRIER_NAME)
    @NonNull
    private String carrierName;

    @ColumnInfo(name = MONITORING)
    @NonNull
    private String monitoring;

    @ColumnInfo(name = TIME_STAMP)
    @NonNull
    private String timeStamp;

    /**
     * Used when a row is read from a cursor; the fields are then filled one by one through the
     * setters.
     */
    public Sim() {
    }

    @Ignore
    public Sim(int slot, @NonNull String serialNumber, @NonNull String relatedPhoneNumber, @NonNull String carrierName, @NonNull String monitoring, @NonNull String timeStamp) {
        this.slot = slot;
        this.serialNumber = serialNumber;
        this.relatedPhoneNumber = relatedPhoneNumber;
        this.carrierName = carrierName;
        this.monitoring = monitoring;
        this.timeStamp = timeStamp;
    }

    public void setCarrierName(@NonNull String carrierName) {
        this.carrierName = carrierName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMonitoring(@NonNull String monitoring) {
        this.monitoring = monitoring;
    }

    public void setRelatedPhoneNumber(@NonNull String relatedPhoneNumber) {
        this.relatedPhoneNumber = relatedPhoneNumber;
    }

    public void setSerialNumber(@NonNull String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public void setTimeStamp(@NonNull String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Builds the text through the getters, so a null string field appears as "null".
     */
    @Override
    public String toString() {
        return "Sim(" +
                "id=" + getId() +
                ", slot=" + getSlot() +
                ", serialNumber=" + getSerialNumber() +
                ", relatedPhoneNumber=" + getRelatedPhoneNumber() +
                ", carrierName=" + getCarrierName() +
                ", monitoring=" + getMonitoring() +
                ", timeStamp=" + getTimeStamp() +
                ')';
    }

    public int getId() {
        return id;
    }

    public int getSlot() {
        return slot;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getRelatedPhoneNumber() {
        return relatedPhoneNumber;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public String getMonitoring() {
        return monitoring;
    }

    public String getTimeStamp() {
        return timeStamp;
    }
}
