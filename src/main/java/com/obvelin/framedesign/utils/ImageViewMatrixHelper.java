package com.obvelin.framedesign.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

public class ImageViewMatrixHelper {


    /**
     * Helper to get the matrix to mimic the scaling type fitCenter.
     *
     * @param imageView - imageView to get dimensions from.
     * @param srcBm     - bitmap to fit center.
     * @return - the matrix.
     */
    public static Matrix getFitCenterMatrix(View imageView, Bitmap srcBm) {

        Matrix matrix = new Matrix();
        matrix.reset();

        // choose the best scale so the image fits in the container.
        final float scale;
        final float dx;
        final float dy;

        final float hRatio = (float) imageView.getHeight() / srcBm.getHeight();
        final float wRatio = (float) imageView.getWidth() / srcBm.getWidth();

        // The smaller ratio wins so the whole bitmap fits. Example: a 1080x1920 view with a
        // 2000x1000 bitmap gives a scale of 0.54 and a dy of (1920-540)/2 = 690.
        if (hRatio > wRatio) {
            scale = wRatio;
            dx = 0;
            dy = (imageView.getHeight() - (srcBm.getHeight() * scale)) / 2;

        } else {
            scale = hRatio;
            dx = (imageView.getWidth() - (srcBm.getWidth() * scale)) / 2;
            dy = 0;
        }


        // Pre-concatenation makes the matrix translate times scale, so points are scaled first and
        // dx and dy stay in view pixels.
        matrix.preTranslate(dx, dy);
        matrix.preScale(scale, scale);
        return matrix;
    }


    /**
     * Helper to get the matrix to mimic the scaling type CenterCrop.
     *
     * @param imageView - imageView to get dimensions from.
     * @param srcBm     - bitmap to center crop.
     * @return - the matrix.
     */
    public static Matrix getCenterCropMatrix(View imageView, Bitmap srcBm) {

        Matrix matrix = new Matrix();
        matrix.reset();

        final float scale;
        final float dx;
        final float dy;

        final float hRatio = (float) imageView.getHeight() / srcBm.getHeight();
        final float wRatio = (float) imageView.getWidth() / srcBm.getWidth();

        // The larger ratio wins so the view is filled. The overflow gives a negative offset that
        // centers the crop. Example: the same view and bitmap give a scale of 1.92 and a dx of
        // (1080-3840)/2 = -1380.
        if (wRatio > hRatio) {
            scale = wRatio;
            dx = 0;
            dy = (imageView.getHeight() - (srcBm.getHeight() * scale)) / 2;

        } else {
            scale = hRatio;
            dx = (imageView.getWidth() - (srcBm.getWidth() * scale)) / 2;
            dy = 0;
        }

        matrix.preTranslate(dx, dy);
        matrix.preScale(scale, scale);

        return matrix;
    }
}
