/*
 * Downloads one URL into a file under AppPaths.cacheDir while a horizontal progress dialog shows
 * the percentage. The constructor encodes the file name and creates the cache directory.
 * execute(url) shows the dialog and copies the response body on a worker thread. Back on the UI
 * thread it reports through DownloadCallback and closes the dialog.
 */
package com.privavio.catfaceimage.core.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.privavio.catfaceimage.core.base.util.AppPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadTask extends AsyncTask<String, Integer, String> {

    public interface DownloadCallback {
        void onSuccess();

        void onFailure();
    }

    ProgressDialog progressDialog;
    String fileName;
    DownloadCallback listener;
    private Context context;

    /**
     * fileName is stored after AppPaths.encodeName, and doInBackground uses it unchanged, so
     * callers pass the plain name. The dialog is built on the given context, so that context has
     * to be able to show dialogs.
     */
    public FileDownloadTask(Context context, DownloadCallback listener, String fileName) {
        this.listener = listener;
        this.context = context;
        this.fileName = AppPaths.encodeName(fileName);
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setMessage("Downloading file. Please wait...");
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        AppPaths.createDir(AppPaths.cacheDir);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... urls) {
        int count;
        String result = null;
        // check file exist
        File f = new File(AppPaths.cacheDir + File.separator + fileName);
        // An existing file returns null, which onPostExecute treats as success. So a file is
        // fetched only once per cache name, with no request made.
        if (f.exists()) {
            return null;
        }
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            // download
            URL url = new URL(urls[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // A status other than 200 becomes an error string. Any non-null result means failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                result = "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            } else {
                // getContentLength returns -1 when the server sends no length. In that case no
                // progress is published and the bar stays at 0.
                int lengthOfFile = connection.getContentLength();
                input = connection.getInputStream();
                output = new FileOutputStream(AppPaths.cacheDir + File.separator + fileName);
                byte data[] = new byte[4096];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (lengthOfFile > 0) {
                        // Computes the percent of bytes received in long arithmetic before the
                        // cast. For example, 2048 of 8192 bytes gives 25.
                        int percent = (int) (total * 100 / lengthOfFile);
                        publishProgress(percent);
                    }
                    output.write(data, 0, count);
                }
            }
        } catch (Exception e) {
            // The exception text becomes the result, so any thrown error ends in onFailure.
            result = e.toString();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
            // A failed or cancelled download leaves no partial file for the exists check above.
            if (result != null || isCancelled()) {
                f.delete();
            }
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        // a non-null result carries the error message
        if (result != null) {
            listener.onFailure();
        } else {
            listener.onSuccess();
        }
        // The callback runs before the dialog is dismissed.
        progressDialog.dismiss();
    }
}
