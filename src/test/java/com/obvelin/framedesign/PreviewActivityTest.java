/*
 * Drives PreviewActivity under Robolectric, launching it with an image path in the "BMP" extra,
 * then clicks or touches its views and asserts on the result. Most tests go through open(), which
 * writes a 200 by 100 photo with the inherited photo helper and keeps the file in the image field
 * for later comparison. The tests cover the fitted image and gesture zoom, the empty screen for a
 * missing file, the background wallpaper job, sharing, going home, and back or up navigation.
 */
package com.obvelin.framedesign;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvelin.framedesign.utils.ImageViewMatrixHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PreviewActivityTest extends AppTest {

    /**
     * Set only by the no-argument open(); sharesTheImageFile compares the shared Uri against it.
     */
    private File image;

    // As FrameActivity's save opens it.
    private PreviewActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("BMP", path);
        // setup() runs the activity through create, start and resume, so its views and image are
        // in place before any assertion.
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    private PreviewActivity open() throws IOException {
        image = photo("Image-1.jpg", 200, 100);
        return open(image.getPath());
    }

    // Job 12
    @Test
    public void showsTheImageFittedThenZoomsAndDrags() throws IOException {
        PreviewActivity activity = open();
        ImageView view = (ImageView) activity.findViewById(R.id.imgv_preview);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(200, bitmap.getWidth());
        // The expected matrix is computed from the same view and bitmap, so equality shows the
        // preview starts fit-centred.
        Matrix expected = ImageViewMatrixHelper.getFitCenterMatrix(view, bitmap);
        assertEquals(expected, view.getImageMatrix());

        // Two fingers from 100 px apart to 200 px apart double the size about their middle.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Putting pointer index 1 in the action's index bits reports the second finger as the one
        // going down.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // Each finger moves 50 px outward, from x 100 and 200 to 50 and 250, so the distance goes
        // from 100 to 200 and the midpoint stays at x 150.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 250, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 100));
        // postScale applies the doubling on top of the fitted matrix, so the zoom must keep the
        // fit rather than replace it.
        expected.postScale(2, 2, 150, 100);
        assertEquals(expected, view.getImageMatrix());

        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 50));
        // A drag from (10, 10) to (30, 50) is a shift of (20, 40); no ACTION_UP is sent, so the
        // pan must take effect during the move.
        expected.postTranslate(20, 40);
        assertEquals(expected, view.getImageMatrix());

        LinearLayout ads = (LinearLayout) activity.findViewById(R.id.llAdmob);
        assertEquals(1, ads.getChildCount());
        // The stub AdView never loads, so the added banner stays hidden.
        assertEquals(View.GONE, ads.getVisibility());
    }

    @Test
    public void aMissingImageLeavesTheScreenEmptyWithNoAds() {
        // This file does not exist, so the activity has no image to decode.
        PreviewActivity activity = open(new File(Environment.getExternalStorageDirectory(), "none.jpg").getPath());
        assertNull(((ImageView) activity.findViewById(R.id.imgv_preview)).getDrawable());
        // No ad view is added when there is no image.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.llAdmob)).getChildCount());
        // Back must still close the activity without an image.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // Job 13
    @Test
    public void setsTheImageAsWallpaper() throws IOException {
        PreviewActivity activity = open();
        View bar = activity.findViewById(R.id.progressBar1);
        activity.findViewById(R.id.ivSetWall).performClick();
        // The bar turning visible on the click shows the wallpaper work is queued, not done at
        // once.
        assertEquals(View.VISIBLE, bar.getVisibility());
        // runTasks, from AppTest, lets the queued work finish; the bar, wallpaper and toast change
        // only after it.
        runTasks();
        assertEquals(View.GONE, bar.getVisibility());
        // Robolectric's shadow keeps the bitmap set for the system flag, so a width of 200 shows
        // the whole image was used.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(200, wallpaper.getWidth());
        assertEquals("Set wallpaper successfully!", ShadowToast.getTextOfLatestToast());
    }

    // Job 14
    @Test
    public void sharesTheImageFile() throws IOException {
        PreviewActivity activity = open();
        activity.findViewById(R.id.ivShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        // The stream must be a plain file Uri for the very file open() wrote.
        assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Only the package name is required, so the rest of the share text can change.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.obvelin.framedesign"));
    }

    // Job 15
    @Test
    public void homeReturnsToMainActivity() throws IOException {
        PreviewActivity activity = open();
        activity.findViewById(R.id.ivHome).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Flags are compared exactly, so any extra flag fails this test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
        assertTrue(activity.isFinishing());
    }

    // Job 16
    @Test
    public void backAndUpLeaveThePreview() throws IOException {
        PreviewActivity activity = open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // A new activity is needed because the first is already finishing.
        activity = open();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
