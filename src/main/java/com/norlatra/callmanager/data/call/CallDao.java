package com.norlatra.callmanager.data.call;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface CallDao {

    /***
     * Insert call information in the database
     * @param call the call to insert
     * @return the row id of the inserted call
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Call call);

    /**
     * Matches the row by primary key id. A call whose id is not stored changes nothing.
     */
    @Update
    void update(Call call);


    /**
     * Changes a row only when both id and phone number match, so a mismatched number leaves sim_id
     * as it was.
     */
    @Query("UPDATE " + Call.TABLE_NAME_CALL + " SET " + Call.SIM_ID + "=:simId WHERE "
            + Call.SUBJECT_PHONE_NUMBER + " =:subjectPhoneNumber AND " + Call.ID + "=:id;")
    void updateSimId(long id, String subjectPhoneNumber, int simId);

    /***
     * Delete a specific phone call
     * @param call the call to delete
     */
    @Delete
    void delete(Call call);

    /**
     * date is text, so descending order is by string comparison.
     */
    @Query("Select * from " + Call.TABLE_NAME_CALL + " order by " + Call.DATE + " desc")
    List<Call> getAllCalls();

    @Query("Select * from " + Call.TABLE_NAME_CALL + " where " + Call.STATUS + "=:status order by " + Call.DATE + " desc")
    List<Call> getAllCallsByStatus(String status);

    @Query("Delete from " + Call.TABLE_NAME_CALL)
    void deleteAllRecords();
}
