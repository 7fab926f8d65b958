/*
 * Declares the Room database holding the Call and Sim entities and keeps one static instance of
 * it. create must run before getInstance: it builds the database from the application context,
 * allowing queries on the main thread and destructive fallback migration, and stores the result,
 * while getInstance throws InstanceIsNullException until then. Calling create again replaces the
 * stored instance.
 */
package com.norlatra.callmanager.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.norlatra.callmanager.data.call.Call;
import com.norlatra.callmanager.data.call.CallDao;
import com.norlatra.callmanager.data.sim.Sim;
import com.norlatra.callmanager.data.sim.SimDao;
import com.norlatra.callmanager.exceptions.InstanceIsNullException;

@Database(entities = {Call.class, Sim.class}, version = CallManagerDatabase.DATABASE_VERSION)
public abstract class CallManagerDatabase extends RoomDatabase {
    private static CallManagerDatabase instance;

    // Raising this without a migration makes Room drop and recreate both tables, discarding their
    // rows.
    public static final int DATABASE_VERSION = 18;
    public static final String DATABASE_NAME = "call_manager";

    public abstract CallDao callDao();

    public abstract SimDao simDao();

    public static synchronized CallManagerDatabase getInstance() throws InstanceIsNullException {
        if(instance == null){
            throw new InstanceIsNullException();
        }
        return instance;
    }

    public static CallManagerDatabase create(final Context context) {
        instance = Room.databaseBuilder(
                context.getApplicationContext(),
                CallManagerDatabase.class,
                CallManagerDatabase.DATABASE_NAME
        ).fallbackToDestructiveMigration().allowMainThreadQueries().build();

        return instance;
    }
}
