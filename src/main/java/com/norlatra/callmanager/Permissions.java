/*
 * Checks and requests the same five runtime permissions as a single group. isPermissionsGranted is
 * true only when all five are granted. requestPermissions asks for all five in one system request,
 * tagged with REQUEST_PERMISSION_CODE.
 */
package com.norlatra.callmanager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Permissions {

    /**
     * The activity's onRequestPermissionsResult receives this code, which lets it match the reply
     * to this request.
     */
    private static final int REQUEST_PERMISSION_CODE = 1000;

    public static boolean isPermissionsGranted(Context context) {

        int checkReadPhoneState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        int checkCallPhone = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        int checkReadCallLog = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG);
        int checkBatteryOptimization = ContextCompat.checkSelfPermission(context, Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);

        int checkWriteToExternalStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);


        // A single permission that is not granted makes the whole check false.
        return checkReadPhoneState == PackageManager.PERMISSION_GRANTED
                && checkCallPhone == PackageManager.PERMISSION_GRANTED
                && checkReadCallLog == PackageManager.PERMISSION_GRANTED
                && checkBatteryOptimization == PackageManager.PERMISSION_GRANTED
                && checkWriteToExternalStorage == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity) {
        // The array lists the same five permissions, in the same order, as the check above.
        ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_PERMISSION_CODE);
    }
}
