/*
 * Startup gate that runs before the main screen. afterViews asks the BP2 registry for the APK
 * entry using the saved token, parses its JSON into ApkInfo and compares its version with
 * APP_VERSION. Equal versions, an unsuccessful or empty response, or a network failure open
 * MainActivity_. A different version starts FtpFileDownloadAsyncTask, whose callback either
 * launches the installer or shows a toast and opens the main screen. Every exit path finishes this
 * activity.
 */
package com.norlatra.callmanager.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.norlatra.callmanager.R;
import com.norlatra.callmanager.api.ApiProperties;
import com.norlatra.callmanager.api.Bp2Api;
import com.norlatra.callmanager.api.RetrofitClient;
import com.norlatra.callmanager.data.AppPrefs;
import com.norlatra.callmanager.functions.FtpFileDownloadAsyncTask;
import com.norlatra.callmanager.model.ApkInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads the APK registry entry from the server. A version other than the app's is downloaded over
 * FTPS and handed to the package installer; otherwise, or when anything fails, the main screen
 * opens.
 */
public class AppUpdater extends AppCompatActivity {

    /**
     * Compared by exact string equality, so any difference, older or newer, leads to a download.
     */
    public static final String APP_VERSION = "0.5.0";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    private static final String FILE_PROVIDER_AUTHORITY = "com.norlatra.callmanager.fileprovider";

    void afterViews() {
        String token = new AppPrefs().loadUserCredentials(this).getToken();
        // The request body is a JSON object holding only the registry key read from the API
        // properties.
        String parameters = "{\"registryKey\":\"" + new ApiProperties(this).getRegistryKeyApkVersion() + "\"}";
        RetrofitClient.getInstance(this).create(Bp2Api.class).getRegistryValue(token, parameters).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A successful response with a null body is handled like an error and skips the
                // update check.
                if (response.isSuccessful() && response.body() != null) {
                    updateIfRequired(getApkInfo(response.body()));
                } else {
                    openMainActivity();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                openMainActivity();
            }
        });
    }

    private ApkInfo getApkInfo(String registryValue) {
        // All seven keys are required. A missing key makes get return null, and getAsString on it
        // throws NullPointerException.
        JsonObject jsonObject = new Gson().fromJson(registryValue, JsonObject.class);
        return ApkInfo.builder()
                .apkVersion(jsonObject.get("apkVersion").getAsString())
                .apkName(jsonObject.get("apkName").getAsString())
                .host(jsonObject.get("host").getAsString())
                .port(jsonObject.get("port").getAsString())
                .username(jsonObject.get("username").getAsString())
                .password(jsonObject.get("password").getAsString())
                .ftpPath(jsonObject.get("ftpPath").getAsString())
                .build();
    }

    private void updateIfRequired(ApkInfo apkInfo) {
        if (APP_VERSION.equals(apkInfo.getApkVersion())) {
            openMainActivity();
            return;
        }
        // The port arrives as a string and is parsed with Integer.parseInt. A non-numeric value
        // throws NumberFormatException before the download task is created.
        new FtpFileDownloadAsyncTask(this, isDownloaded -> {
            if (isDownloaded) {
                installApk(apkInfo.getApkName());
            } else {
                Toast.makeText(this, getString(R.string.update_download_error), Toast.LENGTH_SHORT).show();
                openMainActivity();
            }
        }, apkInfo.getHost(), Integer.parseInt(apkInfo.getPort()), apkInfo.getUsername(), apkInfo.getPassword(),
                apkInfo.getApkName(), apkInfo.getFtpPath()).execute();
    }

    /**
     * The file lies where FtpFileDownloadAsyncTask puts it: the app's folder on external storage.
     */
    private void installApk(String apkName) {
        File apk = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name), apkName);
        // FileProvider turns the file into a content URI the installer can read. The file must lie
        // under the provider's configured paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME_TYPE);
        // The read grant lets the installer open the content URI, and NEW_TASK starts it in its
        // own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // finish runs right after the installer is launched, so the main screen is not opened on
        // this path.
        finish();
    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity_.class));
        finish();
    }
}
