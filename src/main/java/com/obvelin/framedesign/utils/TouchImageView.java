/*
 * Shows a bitmap through its own image matrix. setImageBitmap and size changes both refit the
 * bitmap, and touch events then move or scale that same matrix. matrix holds the current transform
 * and savedMatrix the one at the start of a gesture, with start, mid and oldDist as the gesture's
 * reference points. A refit replaces whatever the user has done.
 */
package com.obvelin.framedesign.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that fits its bitmap to the view, then zooms with two fingers and drags with one.
 */
public class TouchImageView extends ImageView {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float oldDist = 1f;
    private int mode = NONE;
    private Bitmap bitmap;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes setImageMatrix decide how the bitmap is drawn.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    // Fitting needs both the bitmap and the view's size, whichever comes last.
    private void fitCenter() {
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            // set copies the helper's values, so later post calls change only this view's matrix.
            matrix.set(ImageViewMatrixHelper.getFitCenterMatrix(this, bitmap));
            setImageMatrix(matrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // At 10 px or less the mode stays DRAG, so moves keep following the first finger.
                oldDist = spacing(event);
                // Fingers too close together give no usable zoom ratio.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    // The midpoint is the zoom's pivot: fingers at (100,100) and (200,100) give
                    // (150,100), and spreading them to 200 px apart gives scale 2 about it.
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture; the finger still down moves nothing until a new
            // ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move starts again from the matrix saved when the gesture began.
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // A down at (10,10) and a move to (30,50) translate the saved matrix by
                    // (20,40).
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float scale = spacing(event) / oldDist;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, mid.x, mid.y);
                }
                break;
        }
        setImageMatrix(matrix);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
