/*
 * Drives FrameActivity through Robolectric. Each test opens it with a photo, lets AppTest run the
 * decode, and checks the screen by reading bitmaps back from its ImageViews. The opening, category
 * panel, next and previous, touch, save and back paths each get a test, and
 * cropBitmapToBoundingBox is also called directly on small bitmaps. assertFrame compares the top
 * view with an asset pixel by pixel, so a frame counts as shown only if its exact bitmap is
 * displayed.
 */
package com.obvelin.framedesign;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvelin.framedesign.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FrameActivityTest extends AppTest {

    private FrameActivity open(Intent intent) {
        // setup runs the lifecycle up to visible; runTasks then finishes the tasks held during it,
        // so the photo is shown on return.
        FrameActivity activity = Robolectric.buildActivity(FrameActivity.class, intent).setup().get();
        runTasks();
        return activity;
    }

    // As MainActivity opens it after a crop.
    private FrameActivity open(File photo) {
        return open(new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class)
                .putExtra(Constants.SELECTED_PHOTO, photo.getPath()));
    }

    /**
     * At 120x80 the photo is smaller than the screen and is decoded unscaled, as the sharing
     * test's width of 120 shows.
     */
    private FrameActivity open() throws IOException {
        return open(photo("photo.jpg", 120, 80));
    }

    private static Bitmap shown(FrameActivity activity, int id) {
        // The casts expect a BitmapDrawable; any other drawable fails the test with a
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private static void assertFrame(String asset, FrameActivity activity) throws IOException {
        Bitmap frame = BitmapFactory.decodeStream(activity.getAssets().open(asset));
        // sameAs requires equal size, config and pixels.
        assertTrue(asset, shown(activity, R.id.topFrame).sameAs(frame));
    }

    private static void idleAnimations() {
        // A second of clock time lets the panel's show and hide animations end before visibility
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // Job 5: a 1280x960 photo is decoded at half size for the 320x470 screen.
    @Test
    public void opensThePhotoUnderTheLoveFrame() throws IOException {
        FrameActivity activity = open(photo("large.jpg", 1280, 960));
        // The bottom view shows the decoded bitmap itself, so its size is the decode's.
        assertEquals(640, shown(activity, R.id.bottomFrame).getWidth());
        assertEquals(480, shown(activity, R.id.bottomFrame).getHeight());
        assertFrame("love/l1.png", activity);
        assertEquals("Love Frames", activity.getSupportActionBar().getTitle());
        // The latest dialog is closed once the held tasks have run.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        LinearLayout ads = (LinearLayout) activity.findViewById(R.id.llAdmob);
        // The ad container has one child yet stays hidden.
        assertEquals(1, ads.getChildCount());
        assertEquals(View.GONE, ads.getVisibility());
    }

    // Job 6
    @Test
    public void opensPhotosSentOrViewedFromOtherApps() throws IOException {
        Uri photo = Uri.fromFile(photo("shared.jpg", 120, 80));
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(photo, "image/jpeg");
        for (Intent intent : new Intent[]{send, view}) {
            // Resolution goes through the manifest's filters, so both the SEND and the VIEW intent
            // must land on FrameActivity.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertEquals(FrameActivity.class.getName(), info.activityInfo.name);
            // The resolved component makes the intent explicit, as it would be when the platform
            // launches it.
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            // Here the photo arrives as a file Uri, not as the SELECTED_PHOTO extra.
            assertEquals(120, shown(open(intent), R.id.bottomFrame).getWidth());
        }
    }

    // Job 7
    @Test
    public void categoryPanelOpensClosesAndShowsEachCategory() throws IOException {
        FrameActivity activity = open();
        View panel = activity.findViewById(R.id.popup_window);
        View slider = activity.findViewById(R.id.ivSlider);
        // The panel starts hidden, and each slider click toggles it.
        assertEquals(View.GONE, panel.getVisibility());
        slider.performClick();
        idleAnimations();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(panel.getHeight() > 0);
        slider.performClick();
        idleAnimations();
        assertEquals(View.GONE, panel.getVisibility());

        // labels and frames are parallel: label i must show frame i, the first frame of that
        // category.
        int[] labels = {R.id.tvwedding, R.id.tvhording, R.id.tvflower, R.id.tvbirthday,
                R.id.tvchrismas, R.id.tvhalloween, R.id.tvlove};
        String[] frames = {"wedding/w1.png", "hording/h1.png", "flower/f1.png", "birthday/hb1.png",
                "chrismas/c1.png", "halloween/hw1.png", "love/l1.png"};
        for (int i = 0; i < labels.length; i++) {
            // The panel is reopened every round, since picking a category closes it.
            slider.performClick();
            idleAnimations();
            TextView label = (TextView) activity.findViewById(labels[i]);
            label.performClick();
            assertFrame(frames[i], activity);
            assertEquals(label.getText(), activity.getSupportActionBar().getTitle());
            assertEquals(View.GONE, panel.getVisibility());
        }
    }

    // Job 8
    @Test
    public void nextAndPrevStepThroughTheCategorysFrames() throws IOException {
        FrameActivity activity = open();
        View next = activity.findViewById(R.id.ivNext);
        View prev = activity.findViewById(R.id.ivPrev);
        next.performClick();
        assertFrame("love/l2.png", activity);
        // A second next stays on l2 and a second prev stays on l1, so stepping stops at both ends
        // rather than wrapping.
        next.performClick();
        assertFrame("love/l2.png", activity);
        prev.performClick();
        assertFrame("love/l1.png", activity);
        prev.performClick();
        assertFrame("love/l1.png", activity);
    }

    // Job 9
    @Test
    public void dragsZoomsAndRotatesThePhoto() throws IOException {
        ImageView photo = (ImageView) open().findViewById(R.id.bottomFrame);
        float[] values = new float[9];
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 50));
        photo.getImageMatrix().getValues(values);
        // The values are absolute, so the photo must start with no translation for the move from
        // (10,10) to (30,50) to give (20,40).
        assertEquals(20, values[Matrix.MTRANS_X], 0.01);
        assertEquals(40, values[Matrix.MTRANS_Y], 0.01);
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30, 50));

        // Side by side 100 px apart, then one above the other 200 px apart: twice the size,
        // turned a quarter.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Pointer index 1 goes into the index bits: the second finger touches down.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // The line between the fingers turns from (100,0) to (0,200): length 100 becomes 200 with
        // a quarter turn, so 2 times cos 90 gives MSCALE_X 0 and 2 times sin 90 gives MSKEW_Y 2.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 300));
        photo.getImageMatrix().getValues(values);
        assertEquals(0, values[Matrix.MSCALE_X], 0.01);
        assertEquals(2, values[Matrix.MSKEW_Y], 0.01);
    }

    // Job 10
    @Test
    public void saveWritesTheFramedPhotoAndOpensThePreview() throws IOException {
        FrameActivity activity = open();
        // The save task is held until runTasks, which lets the drag below happen between the tap
        // and the write.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // The save keeps the screen as it was at the tap, though the photo is dragged off meanwhile.
        View photo = activity.findViewById(R.id.bottomFrame);
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 1000, 1000));
        runTasks();
        assertEquals("Saved successfully!", ShadowToast.getTextOfLatestToast());
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the saved file's path in the BMP extra.
        File saved = new File(preview.getStringExtra("BMP"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Fab Frame"), saved.getParentFile());
        assertTrue(saved.getName().matches("Image-\\d+\\.png"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(1024, Math.max(image.getWidth(), image.getHeight()));
        // Trimmed to the content: the photo at the top left (its red has no green, unlike the
        // frame's), the frame's border at the bottom right.
        int corner = image.getPixel(0, 0);
        assertTrue(Color.red(corner) > 200 && Color.green(corner) < 20);
        // getPixel gives 0 only for fully transparent black, which the bottom right must not be.
        assertNotEquals(0, image.getPixel(image.getWidth() - 1, image.getHeight() - 1));
    }

    @Test
    public void saveThatCannotWriteSaysSoAndStays() throws IOException {
        // A file where the "Fab Frame" folder should be: nothing can be written under it.
        new File(Environment.getExternalStorageDirectory(), "Fab Frame").createNewFile();
        // With that file in place the folder cannot be made, so the write fails.
        FrameActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        runTasks();
        assertEquals("Save failed!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static Bitmap cropAround(int... points) {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < points.length; i += 2) {
            bitmap.setPixel(points[i], points[i + 1], Color.BLUE);
        }
        // Every unmarked pixel is 0, the value passed as the second argument; the method runs on a
        // bare instance with no lifecycle.
        return new FrameActivity().cropBitmapToBoundingBox(bitmap, 0x00);
    }

    @Test
    public void boundingBoxKeepsContentAtEveryEdge() {
        // Content reaching the last column and the last row.
        Bitmap corners = cropAround(0, 0, 9, 9);
        // (0,0) and (9,9) span the whole 10x10.
        assertEquals(10, corners.getWidth());
        assertEquals(10, corners.getHeight());
        // The last content pixel in column 0 of the last row.
        Bitmap leftmost = cropAround(4, 2, 0, 9);
        // Columns 0 to 4 and rows 2 to 9 give 5 by 8.
        assertEquals(5, leftmost.getWidth());
        assertEquals(8, leftmost.getHeight());
        // Content in a single column.
        Bitmap column = cropAround(5, 3, 5, 6);
        // Rows 3 to 6 give height 4, and the cropped row 3 is the original row 6 at column 5.
        assertEquals(1, column.getWidth());
        assertEquals(4, column.getHeight());
        assertEquals(Color.BLUE, column.getPixel(0, 3));
    }

    // Job 11
    @Test
    public void backAndUpLeaveTheFrameScreen() throws IOException {
        FrameActivity activity = open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // A fresh activity is opened for Up, since the first one is already finishing.
        activity = open();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
