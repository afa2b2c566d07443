/*
 * Saves a bitmap off the main thread. onPreExecute shows the given dialog, doInBackground creates
 * the parent folders and writes the JPEG, and onPostExecute calls the listener on the main thread.
 * A failed write is only printed, and the listener is called either way, so it cannot tell success
 * from failure.
 */
package com.obvelin.framedesign.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the bitmap as a JPEG to the output path while the progress dialog shows, then tells the
 * listener.
 */
public class EditorSaveResultAsyncTask extends AsyncTask<Void, Void, Void> {

    public interface OnSaveCompletedListener {
        void onSaveCompleted();
    }

    private Bitmap bitmap;
    private String outputPath;
    private OnSaveCompletedListener listener;
    private ProgressDialog progressDialog;

    public EditorSaveResultAsyncTask(Activity activity, Bitmap bitmap, String outputPath,
                                     OnSaveCompletedListener listener, ProgressDialog progressDialog) {
        this.bitmap = bitmap;
        this.outputPath = outputPath;
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The folder is created if missing.
        File file = new File(outputPath);
        // If the folders cannot be made, opening the stream throws FileNotFoundException, an
        // IOException caught below.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The listener dismisses the dialog.
        listener.onSaveCompleted();
    }
}
