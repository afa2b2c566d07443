/*
 * Base class for the Robolectric tests, run with native graphics so bitmaps hold real pixels
 * through compress, decode and getPixel. Before each test the AsyncTask executor is swapped for a
 * paused one, so work a screen starts waits until runTasks. runTasks then runs the queued
 * background work and idles the main looper, so each task's onPostExecute follows. photo and touch
 * build the inputs that the subclasses feed in.
 */
package com.obvelin.framedesign;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: real pixels, image files that they make, and the app's AsyncTasks held
 * until a test runs them to their end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own empty queue.
     */
    private PausedExecutorService background = new PausedExecutorService();

    @Before
    public void holdTasks() {
        // Runs before the test body, so tasks started during an activity's setup are already held.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs the tasks' background work, then what they hand back to the main thread. */
    void runTasks() {
        background.runAll();
        // Background results are posted to the main looper, so it must be idled after runAll for
        // the post-execute steps to run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A red JPEG of the given size on external storage. */
    static File photo(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    /** A touch event with one pointer for each x, y pair. */
    static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
