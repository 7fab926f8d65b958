/*
 * Declares every read and write on the sim_card table. Most lookups and partial updates select
 * rows by slot; getMonitoring, getSimSlotBySimId and getPhoneNumberById select by id, and getId
 * selects by serial number. Nothing declared here makes slot unique, so a slot query that returns
 * one value takes the first matching row.
 */
package com.norlatra.callmanager.data.sim;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface SimDao {

    /**
     * insert, delete and update take the whole entity, and delete and update match the row by id
     * only.
     */
    @Insert
    void insert(Sim sim);

    @Delete
    void delete(Sim sim);

    @Update
    void update(Sim sim);

    /**
     * Returns the number of rows changed, so 0 means no row has that slot and 2 means two rows
     * shared it.
     */
    @Query("UPDATE " + Sim.TABLE_NAME_SIM_CARD + " SET "
            + Sim.RELATED_PHONE_NUMBER + " = :phoneNumber"
            + " WHERE " + Sim.SLOT + " = :slot")
    int updateNumber(String phoneNumber, int slot);

    @Query("DELETE FROM " + Sim.TABLE_NAME_SIM_CARD)
    void deleteAllRecords();

    @Query("SELECT * FROM " + Sim.TABLE_NAME_SIM_CARD)
    List<Sim> getAllSim();

    @Query("SELECT " + Sim.SERIAL_NUMBER + " FROM " + Sim.TABLE_NAME_SIM_CARD
            + " WHERE " + Sim.SLOT + " = :simSlot")
    String getSerialNumber(int simSlot);

    @Query("SELECT " + Sim.RELATED_PHONE_NUMBER + " FROM " + Sim.TABLE_NAME_SIM_CARD
            + " WHERE " + Sim.SLOT + " = :simSlot")
    String getPhoneNumberBySlot(int simSlot);

    /**
     * Returns 0 when no row has the serial number.
     */
    @Query("SELECT " + Sim.ID + " FROM " + Sim.TABLE_NAME_SIM_CARD
            +" WHERE " + Sim.SERIAL_NUMBER + " = :serialNumber")
    int getId(String serialNumber);

    @Query("SELECT " + Sim.RELATED_PHONE_NUMBER + " FROM " + Sim.TABLE_NAME_SIM_CARD
            + " WHERE " + Sim.ID + " = :id")
    String getPhoneNumberById(long id);

    @Query("SELECT * FROM " + Sim.TABLE_NAME_SIM_CARD
            + " WHERE " + Sim.SLOT + " = :slot")
    Sim getSim(int slot);

    @Query("UPDATE " + Sim.TABLE_NAME_SIM_CARD + " SET "
        + Sim.MONITORING + " = :monitoring"
        + " WHERE " + Sim.SLOT + " = :slot")
    void updateMonitoring(String monitoring, int slot);

    @Query("SELECT " + Sim.MONITORING + " FROM " + Sim.TABLE_NAME_SIM_CARD
        + " WHERE " + Sim.ID + " = :id")
    String getMonitoring(int id);

    @Query("SELECT " + Sim.SLOT + " FROM " + Sim.TABLE_NAME_SIM_CARD
        + " WHERE " + Sim.ID + " = :id")
    int getSimSlotBySimId(int id);

    @Query("SELECT " + Sim.ID + " FROM " + Sim.TABLE_NAME_SIM_CARD
        + " WHERE " + Sim.SLOT + " = :slot")
    int getSimIdBySlotType(int slot);

    /**
     * Takes slot first and serial number second, the reverse of the argument order in updateNumber
     * and updateMonitoring.
     */
    @Query("UPDATE " + Sim.TABLE_NAME_SIM_CARD + " SET "
        + Sim.SERIAL_NUMBER + " = :serialNumber"
        + " WHERE " + Sim.SLOT + " = :slot")
    void updateSerialNumber(int slot, String serialNumber);
}
