/*
 * Retries the upload of calls left in error status on a timer. The constructor stores the current
 * time in preferences, and startSynchronize then emits a tick every 240 seconds on the io
 * scheduler. Each tick runs a CALL_WITH_ERROR DataSynchronization while error calls remain and the
 * shared cycle counter is below NUMBER_OF_CYCLE. Otherwise the tick disposes the subscription and
 * removes the stored time.
 */
package com.norlatra.callmanager.errorSynch;

import android.content.Context;

import com.norlatra.callmanager.CallStatus;
import com.norlatra.callmanager.DataSynchronization;
import com.norlatra.callmanager.api.ApiProperties;
import com.norlatra.callmanager.data.AppPrefs;
import com.norlatra.callmanager.data.call.CallRepository;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class WrongCallValueSynchronization {

    /**
     * 240,000 ms is four minutes; interval waits one full period before its first tick.
     */
    public static final long PERIOD_TIME_IN_MILLISECOND = 240_000;
    public static final long NUMBER_OF_CYCLE = 3;

    private Disposable disposable;
    private Context context;
    private CallRepository callRepository;
    private AppPrefs appPrefs;
    private int cycle = 0;

    public WrongCallValueSynchronization(Context context) {
        this.context = context;
        callRepository = new CallRepository(context);
        appPrefs = new AppPrefs();
        appPrefs.saveLastCallErrorSynchronizeTime(context, getCurrentTime());

    }

    public void startSynchronize() {
        // Kept in a field so synchronizeDataIfRequired can dispose the timer from inside a tick.
        disposable = Observable
                .interval(PERIOD_TIME_IN_MILLISECOND, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(o -> synchronizeDataIfRequired(), Throwable::printStackTrace);
    }

    private void synchronizeDataIfRequired() {
        // With NUMBER_OF_CYCLE at 3, ticks seen with cycle 0, 1 and 2 synchronize, and the fourth
        // tick stops the timer; it stops earlier once no ERROR_STATUS calls are left.
        if ((cycle < NUMBER_OF_CYCLE)
                && (callRepository.getAllCallsByStatus(CallStatus.ERROR_STATUS).size() > 0)) {
            synchronize();
        } else {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            appPrefs.removeLastCallErrorSynchronizeTime(context);
            // The increment below still runs after this reset, so cycle ends at 1 once the timer
            // stops.
            cycle = 0;
        }
        cycle++;
    }

    private void synchronize() {
        new DataSynchronization(DataSynchronization.SynchronizeType.CALL_WITH_ERROR,
                context, new AppPrefs(), new ApiProperties(context),
                callRepository, new ArrayList<>()).synchronize();
    }

    /**
     * Formats the time as yyyy-MM-dd HH:mm:ss in the device's default time zone.
     */
    private String getCurrentTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        return dateFormat.format(calendar.getTime());
    }

}
