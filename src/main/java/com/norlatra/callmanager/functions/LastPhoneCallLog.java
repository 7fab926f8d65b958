/*
 * Copies the most recent call-log entry into app preferences. When there is none, the previously
 * saved entry stays as it was.
 */
package com.norlatra.callmanager.functions;

import android.content.Context;

import com.norlatra.callmanager.CallLogData;
import com.norlatra.callmanager.data.AppPrefs;
import com.norlatra.callmanager.model.CallPhoneLog;

public class LastPhoneCallLog {

    public static void saveData(Context context) {

        CallLogData callLogData = new CallLogData(context);

        CallPhoneLog callPhoneLog = callLogData.getLastCallLog();

        if (callPhoneLog != null) {

            AppPrefs appPrefs = new AppPrefs();
            appPrefs.saveLastCallLog(context, callPhoneLog);
        }
    }
}
