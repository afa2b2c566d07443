/*
 * Replacement for the image cropper library's CropImageView, which no registry here serves: an
 * ImageView that shows the image at a Uri and cuts from it the largest centred rectangle of the
 * aspect ratio that was set.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

    // the full-size image that the crop is cut from
    private Bitmap mBitmap;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUri(Uri uri) {
        try {
            InputStream is = getContext().getContentResolver().openInputStream(uri);
            mBitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        setImageBitmap(mBitmap);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
    }

    public Bitmap getCroppedImage() {
        // Ignores the on-screen crop window; the library's getCroppedImage cuts the area under the
        // window the user has positioned, not a fixed centred rectangle.
        int width = Math.min(mBitmap.getWidth(), mBitmap.getHeight() * mAspectRatioX / mAspectRatioY);
        int height = width * mAspectRatioY / mAspectRatioX;
        return Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - width) / 2,
                (mBitmap.getHeight() - height) / 2, width, height);
    }
}
