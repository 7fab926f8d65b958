/*
 * Gives callers one entry point to the calls table over CallDao. insert, update and delete hand
 * their work to AsyncTask workers, while reads, updateSimId and deleteAllRecords call the DAO
 * directly on the caller's thread. insert blocks until its worker has put the new row id into the
 * shared rowId field and counted down the shared latch. update and delete return before their
 * change is applied, so a read made straight after them may not yet see it.
 */
package com.norlatra.callmanager.data.call;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norlatra.callmanager.CallStatus;
import com.norlatra.callmanager.data.CallManagerDatabase;
import com.norlatra.callmanager.exceptions.InstanceIsNullException;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CallRepository {
    private static final String TAG = CallRepository.class.getSimpleName();
    private CallDao callDao;
    private CountDownLatch latch;
    private long rowId;

    public CallRepository(Context context) {
        CallManagerDatabase database;
        // getInstance throws InstanceIsNullException when no database exists yet; the catch
        // creates one from the context instead.
        try {
            database = CallManagerDatabase.getInstance();
        } catch (InstanceIsNullException e) {
            database = CallManagerDatabase.create(context);
            Log.d(TAG, e.getMessage());
        }

        callDao = database.callDao();
    }

    public synchronized long insert(Call call) {
        // A fresh latch per call lets the background insert signal its completion. The caller
        // blocks until the row id has been stored in rowId; one insert runs at a time, so a
        // second caller cannot replace the latch or rowId of the first.
        latch = new CountDownLatch(1);
        new InsertCallAsyncTask(callDao).execute(call);
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.e(TAG, String.valueOf(e));
        }
        // Returns the DAO insert result, which is -1 when the row was ignored.
        return rowId;
    }

    public void update(Call call) {
        new UpdateCallAsyncTask(callDao).execute(call);
    }

    public void delete(Call call) {
        new DeleteCallAsyncTask(callDao).execute(call);
    }

    public List<Call> getAllCalls() {
        return callDao.getAllCalls();
    }

    public void updateSimId(long id, String status, int simId) {
        callDao.updateSimId(id, status, simId);
    }

    public void deleteAllRecords() {
        callDao.deleteAllRecords();
    }

    public List<Call> getAllCallsByStatus(CallStatus callStatus) {
        return callDao.getAllCallsByStatus(callStatus.getStatus());
    }

    /**
     * Non-static so that doInBackground can write the enclosing repository's rowId and latch.
     */
    private class InsertCallAsyncTask extends AsyncTask<Call, Void, Void> {
        private CallDao callDao;

        private InsertCallAsyncTask(CallDao callDao) {
            this.callDao = callDao;
        }

        @Override
        protected Void doInBackground(Call... calls) {
            // rowId is written before countDown; CountDownLatch guarantees that the thread
            // returning from await sees this write.
            rowId = callDao.insert(calls[0]);
            latch.countDown();
            return null;
        }
    }

    private static class UpdateCallAsyncTask extends AsyncTask<Call, Void, Void> {
        private CallDao callDao;

        private UpdateCallAsyncTask(CallDao callDao) {
            this.callDao = callDao;
        }

        @Override
        protected Void doInBackground(Call... calls) {
            callDao.update(calls[0]);
            return null;
        }
    }

    private static class DeleteCallAsyncTask extends AsyncTask<Call, Void, Void> {
        private CallDao callDao;

        private DeleteCallAsyncTask(CallDao callDao) {
            this.callDao = callDao;
        }

        @Override
        protected Void doInBackground(Call... calls) {
            callDao.delete(calls[0]);
            return null;
        }
    }
}
