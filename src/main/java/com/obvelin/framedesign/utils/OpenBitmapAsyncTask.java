/*
 * Loads a photo for display. The Builder collects the path and context, plus an optional dialog,
 * image view, request size and listener, and build makes the task, which the caller then executes.
 * The dialog shows before the work, doInBackground decodes in two passes on a worker thread, and
 * onPostExecute dismisses the dialog, sets the view and calls the listener, skipping each one left
 * null. A failed decode gives a null bitmap, which is passed on as it is.
 */
package com.obvelin.framedesign.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Decodes the photo at a path, sampled down to the request size (the screen's size when none is
 * set), puts it into the image view and hands it to the listener.
 */
public class OpenBitmapAsyncTask extends AsyncTask<Void, Void, Bitmap> {

    public interface OnBitmapOpenedListener {
        void onBitmapOpened(Bitmap bitmap);
    }

    // what the builder was given
    private Builder builder;

    private OpenBitmapAsyncTask(Builder builder) {
        this.builder = builder;
    }

    @Override
    protected void onPreExecute() {
        if (builder.progress != null) {
            builder.progress.show();
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        int width = builder.requestWidth;
        int height = builder.requestHeight;
        // Either side at zero or less falls back to the screen's pixel size; that includes the
        // default when setRequestSize is never called.
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = builder.context.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        // A bounds-only decode gives the size that the sample size is worked out from.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the call returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(builder.path, options);
        // A sample size of 2 reads every second pixel each way, so a 1280x960 photo decodes at
        // 640x480.
        options.inSampleSize = BitmapUtils.calculateSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(builder.path, options);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (builder.progress != null) {
            builder.progress.dismiss();
        }
        if (builder.imageView != null) {
            builder.imageView.setImageBitmap(bitmap);
        }
        if (builder.listener != null) {
            builder.listener.onBitmapOpened(bitmap);
        }
    }

    public static class Builder {
        private Context context;
        private String path;
        private ProgressDialog progress;
        private ImageView imageView;
        private int requestWidth;
        private int requestHeight;
        private OnBitmapOpenedListener listener;

        public Builder(Context context, String path) {
            this.context = context;
            this.path = path;
        }

        public Builder setProgress(ProgressDialog progress) {
            this.progress = progress;
            return this;
        }

        public Builder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder setRequestSize(int width, int height) {
            requestWidth = width;
            requestHeight = height;
            return this;
        }

        public Builder setBitmapOpenedListener(OnBitmapOpenedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * An AsyncTask runs once, so each load needs its own build.
         */
        public OpenBitmapAsyncTask build() {
            return new OpenBitmapAsyncTask(this);
        }
    }
}
