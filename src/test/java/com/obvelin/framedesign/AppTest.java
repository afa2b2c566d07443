package com.obvelin.framedesign;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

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

    private PausedExecutorService background = new PausedExecutorService();

    @Before
    public void holdTasks() {
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs the tasks' background work, then what they hand back to the main thread. */
    void runTasks() {
        background.runAll();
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
}
