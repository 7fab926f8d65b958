/*
 * Gives the rest of the app one entry point to the sim_card table. It wraps a SimDao taken from
 * the shared database instance or, if none exists yet, from a newly created one. insert, update
 * and delete hand the write to an AsyncTask and return before it happens. Every other method calls
 * the DAO directly and blocks the calling thread until the query finishes.
 */
package com.norlatra.callmanager.data.sim;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norlatra.callmanager.data.CallManagerDatabase;
import com.norlatra.callmanager.exceptions.InstanceIsNullException;

import java.util.List;

public class SimRepository {

    private static final String TAG = SimRepository.class.getSimpleName();
    private SimDao simDao;

    /**
     * If getInstance throws InstanceIsNullException, the database is created from the context and
     * the exception message is logged at debug level.
     */
    public SimRepository(Context context) {
        CallManagerDatabase database;
        try {
            database = CallManagerDatabase.getInstance();
        } catch (InstanceIsNullException e) {
            database = CallManagerDatabase.create(context);
            Log.d(TAG, e.getMessage());
        }
        simDao = database.simDao();
    }

    public void insert(Sim sim) {
        // Returns at once. A read made right after may not yet see the new row, and the assigned
        // id is not written back into sim.
        new InsertSimAsyncTask(simDao).execute(sim);
    }

    public void update(Sim sim) {
        new UpdateSimAsyncTask(simDao).execute(sim);
    }

    public void delete(Sim sim) {
        new DeleteSimAsyncTask(simDao).execute(sim);
    }

    public List<Sim> getAllSim() {
        return simDao.getAllSim();
    }

    public String getSerialNumber(int simSlot) {
        return simDao.getSerialNumber(simSlot);
    }

    public String getPhoneNumber(int simSlot) {
        return simDao.getPhoneNumberBySlot(simSlot);
    }

    /**
     * Returns the number of rows whose phone number was set, or 0 if no row has simSlot.
     */
    public int updateNumber(String number, int simSlot) {
        return simDao.updateNumber(number, simSlot);
    }

    public int getId(String serialNumber) {
        return simDao.getId(serialNumber);
    }

    public void deleteAllRecords(){
        simDao.deleteAllRecords();
    }

    public String getPhoneNumberById(long id) {
        return simDao.getPhoneNumberById(id);
    }

    public Sim getSim(int slot) {
        return simDao.getSim(slot);
    }

    public void updateMonitoring(String monitoring, int slot) {
        simDao.updateMonitoring(monitoring, slot);
    }

    public String getMonitoring(int id) {
        return simDao.getMonitoring(id);
    }

    public int getSimSlotBySimId(int id) {
        return simDao.getSimSlotBySimId(id);
    }

    public int getSimIdBySlotType(int slot) {
        return simDao.getSimIdBySlotType(slot);
    }

    /**
     * Takes slot before serial number, as in SimDao.
     */
    public void updateSerialNumber(int slot, String serialNumber) { simDao.updateSerialNumber(slot, serialNumber); }

    /**
     * Each task holds the DAO and writes only the first Sim it is given. execute() queues tasks on
     * AsyncTask's serial executor, so writes started through this class run one at a time in the
     * order they were started.
     */
    private static class InsertSimAsyncTask extends AsyncTask<Sim, Void, Void> {
        private SimDao simDao;

        private InsertSimAsyncTask(SimDao simDao) {
            this.simDao = simDao;
        }

        @Override
        protected Void doInBackground(Sim... sims) {
            simDao.insert(sims[0]);
            return null;
        }
    }

    private static class UpdateSimAsyncTask extends AsyncTask<Sim, Void, Void> {
        private SimDao simDao;

        private UpdateSimAsyncTask(SimDao simDao) {
            this.simDao = simDao;
        }

        @Override
        protected Void doInBackground(Sim... sims) {
            simDao.update(sims[0]);
            return null;
        }
    }

    private static class DeleteSimAsyncTask extends AsyncTask<Sim, Void, Void> {
        private SimDao simDao;

        private DeleteSimAsyncTask(SimDao simDao) {
            this.simDao = simDao;
        }

        @Override
        protected Void doInBackground(Sim... sims) {
            simDao.delete(sims[0]);
            return null;
        }
    }

}
