/*
 * Downloads one file over HTTP on AsyncTask's worker thread and hands it to the package installer
 * on the main thread. doInBackground streams the response to saveFileName and publishes whole
 * percents. onProgressUpdate moves the dialog's bar with them. onPostExecute dismisses the dialog
 * and, on success, opens the installer through the app's FileProvider before calling the finish
 * callback. The two static helpers check for, and ask for, the API 26 permission to install
 * packages.
 */
package com.qualario.munsic.net;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.qualario.munsic.ui.dialog.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK at the given URL to saveFileName, moving the dialog's bar in percent, then
 * dismisses the dialog, opens the installer on it and calls loadFinish(). A failed download only
 * dismisses the dialog.
 */
public class DownloadTaskJ extends AsyncTask<String, Integer, File> {
    private Context context;
    private String saveFileName;
    private ProgressDialog progressDialog;
    private APKLoadFinish apkLoadFinish;

    public DownloadTaskJ(Context context, String saveFileName, ProgressDialog progressDialog, APKLoadFinish apkLoadFinish) {
        this.context = context;
        this.saveFileName = saveFileName;
        this.progressDialog = progressDialog;
        this.apkLoadFinish = apkLoadFinish;
    }

    @Override
    protected File doInBackground(String... urls) {
        File file = new File(saveFileName);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // The length is -1 when the server sends none; then no progress is published and the
            // bar stays where it was.
            long length = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (length > 0) {
                        // done * 100 is computed in long, so large files don't overflow int; e.g.
                        // 4096 of 8192 bytes gives 50.
                        publishProgress((int) (done * 100 / length));
                    }
                }
            } finally {
                // Runs after both streams are closed, and also when reading throws.
                connection.disconnect();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // null is the failure signal onPostExecute checks; a partly written file is left where
            // it is.
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressDialog.getProgressBar().setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        progressDialog.dismiss();
        if (file == null) {
            return;
        }
        // The authority must match a FileProvider declared as the package name plus .fileprovider,
        // and the file must lie under one of its configured paths, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK is needed when context
        // is not an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        apkLoadFinish.loadFinish();
    }

    /**
     * Whether this app may ask to install packages (API 26 and up).
     */
    public static boolean isHasInstallPermissionWithO(Context context) {
        return context.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * Opens the "unknown sources" settings for this package.
     */
    public static void startInstallPermissionSettingActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface APKLoadFinish {
        void loadFinish();
    }
}
