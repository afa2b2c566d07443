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

    private Context context;
    private String path;
    private ProgressDialog progress;
    private ImageView imageView;
    private int requestWidth;
    private int requestHeight;
    private OnBitmapOpenedListener listener;

    private OpenBitmapAsyncTask(Builder builder) {
        context = builder.context;
        path = builder.path;
        progress = builder.progress;
        imageView = builder.imageView;
        requestWidth = builder.requestWidth;
        requestHeight = builder.requestHeight;
        listener = builder.listener;
    }

    @Override
    protected void onPreExecute() {
        if (progress != null) {
            progress.show();
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        int width = requestWidth;
        int height = requestHeight;
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        // A bounds-only decode gives the size that the sample size is worked out from.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = BitmapUtils.calculateSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (progress != null) {
            progress.dismiss();
        }
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        if (listener != null) {
            listener.onBitmapOpened(bitmap);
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

        public OpenBitmapAsyncTask build() {
            return new OpenBitmapAsyncTask(this);
        }
    }
}
