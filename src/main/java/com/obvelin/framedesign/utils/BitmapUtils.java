package com.obvelin.framedesign.utils;

import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * Computes the power-of-two sample size for decoding the bitmap, so that
     * half of each image dimension divided by it fits the requested size.
     *
     * @param options   the decode options, with the dimensions of the image.
     * @param minWidth  the requested width.
     * @param minHeight the requested height.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int minWidth,
                                          int minHeight) {
        // The outWidth and outHeight fields must already be filled, for example by a bounds-only
        // decode.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image no larger than the requested size in either dimension decodes at full size
        // (sample size 1).
        if (height > minHeight || width > minWidth) {

            final int halfHeight = (int) (height / 2f);
            final int halfWidth = (int) (width / 2f);

            // Double inSampleSize until both the half height and the half
            // width no longer exceed the requested height and width.
            while ((halfHeight / inSampleSize) > minHeight
                    || (halfWidth / inSampleSize) > minWidth) {
                // Example: a 4000x3000 image with a 1000x1000 request gives halves of 2000 and
                // 1500, so the loop stops at 2. The decode then comes out at 2000x1500, still not
                // below the request.
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
