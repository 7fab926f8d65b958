/*
 * Downloads one file over FTPS on a background thread into a folder named after the app on
 * external storage, then reports success to the listener. doInBackground connects, logs in,
 * switches to binary passive transfer, empties the local folder, and streams the remote file
 * ftpPath plus fileName into it. onPostExecute then logs the result and calls the listener on the
 * main thread. Success needs both a true login and a completed transfer.
 */
package com.norlatra.callmanager.functions;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.norlatra.callmanager.OnFinishListener;
import com.norlatra.callmanager.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPSClient;

public class FtpFileDownloadAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = FtpFileDownloadAsyncTask.class.getSimpleName();

    private Context context;
    private String host;
    private int port;
    private String username;
    private String password;
    private String fileName;
    private String ftpPath;

    private OnFinishListener<Boolean> onFinishListener;


    public FtpFileDownloadAsyncTask(Context context, OnFinishListener<Boolean> listener,
                                    String host, int port, String username, String password,
                                    String fileName, String ftpPath) {
        this.context = context;
        this.onFinishListener = listener;
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.fileName = fileName;
        this.ftpPath = ftpPath;
    }

    @Override
    protected void onPreExecute() {

        Log.i(TAG, "Start FTP download: " + fileName + " from host: " + host);
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        boolean login = false;
        boolean downloaded = false;
        FTPSClient ftp = new FTPSClient();
        InputStream remoteInputStream = null;
        FileOutputStream fos = null;

        try {

            // The login result is kept but not checked here. A refused login still proceeds and
            // only makes the final result false.
            ftp.connect(host, port);
            login = ftp.login(username, password);
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            ftp.enterLocalPassiveMode();

            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_name));
            if (!dir.exists()) {
                // Existing entries in the folder are deleted one by one before the download, so
                // only the new file remains. A non-empty subdirectory is not removed by
                // File.delete.
                dir.mkdirs();
            } else if (isPossibleToClearContentOfDirectory(dir)) {

                String[] listOfFileNames = dir.list();
                for (int i = 0; i < listOfFileNames.length; i++) {
                    new File(dir, listOfFileNames[i]).delete();
                }
            }

            // ftpPath is joined directly to the file name, so it must end with a path separator.
            remoteInputStream = ftp.retrieveFileStream(ftpPath + this.fileName);

            // If the folder cannot be written, nothing is read and the result stays false.
            if (dir.canWrite()) {

                fos = new FileOutputStream(new File(dir, fileName));
                byte[] buffer = new byte[1024];
                int readCount;

                // read returns -1 at end of stream, which ends the loop.
                while ((readCount = remoteInputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, readCount);
                }

                // Both streams must be closed before completePendingCommand, which waits for the
                // server to confirm that the transfer finished.
                fos.close();
                remoteInputStream.close();
                downloaded = ftp.completePendingCommand();
                ftp.logout();
            }

        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
        } finally {
            // Closed on every path, the streams again after a failed transfer, and the connection.
            close(fos);
            close(remoteInputStream);
            close(ftp::disconnect);
        }

        // An exception after completePendingCommand, for example in logout, still leaves a true
        // result.
        return login && downloaded;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);

        if (isSuccess) {
            Log.i(TAG, "Correct FTP download: " + fileName + " from host: " + host);
        } else {
            Log.e(TAG, "Failed FTP download: " + fileName + " from host: " + host);
        }

        onFinishListener.finish(isSuccess);
    }

    private void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ex) {
            Log.d(TAG, "Close after FTP download: " + ex.getMessage());
        }
    }

    private boolean isPossibleToClearContentOfDirectory(File file) {
        // True only for a directory that already has at least one entry.
        return file.isDirectory() && file != null && file.list() != null && file.list().length > 0;
    }
}
