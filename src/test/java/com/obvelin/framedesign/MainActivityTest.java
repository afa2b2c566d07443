/*
 * Tests MainActivity and CropActivity from the launcher to the frame screen, with a fake media
 * store registered under MediaStore.AUTHORITY before each test. Each test clicks a button, reads
 * the started intent from the shadow activity, and feeds back a result with receiveResult, which
 * calls onActivityResult. The provider's static fields carry values between the app and the test:
 * path is what a content Uri resolves to, and scanned is the file path that the capture's output
 * was handed in as.
 */
package com.obvelin.framedesign;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.obvelin.framedesign.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * The media store: it resolves the gallery's content:// answer to a file, and scans the file
     * that the platform hands it for a camera's file:// output.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so a value outlives its test; chosenPhotoGoesToCrop sets it before it is read.
         */
        static String path;
        static String scanned;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any Uri gets one row with path in the DATA column, the only column Storage reads.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Records the argument, which the camera test reads as the capture file's path.
            scanned = arg;
            Bundle out = new Bundle();
            // Answers with a content Uri under the images table in EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8"));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as a JPEG.
            return "image/jpeg";
        }

        /**
         * The write methods are stubs that change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void registerMediaStore() {
        // Runs before each test, so the activity's queries reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    private MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obvelin.framedesign");
        // Finds the launcher from the manifest and checks that it names MainActivity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup takes the activity through resume, so its layout is attached and visible.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    // Job 1: the launcher opens with its two actions.
    @Test
    public void launcherOpensWithGalleryAndCamera() {
        MainActivity activity = launch();
        assertTrue(activity.findViewById(R.id.btnGallery).isShown());
        assertTrue(activity.findViewById(R.id.btnCamera).isShown());
    }

    /**
     * Checks what cropPhoto builds: the class, the request code that routes the result back, the
     * input path, and an output .jpg in the cache folder named with the prefix.
     */
    private static void assertCropOf(String path, ShadowActivity.IntentForResult crop) {
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Constants.REQUEST_CODE_EDIT_ACTIVITY, crop.requestCode);
        assertEquals(path, crop.intent.getStringExtra(CropActivity.IMAGE_PATH));
        File output = new File(crop.intent.getStringExtra(CropActivity.OUTPUT_PATH));
        assertEquals(Constants.APP_CACHE_FOLDER, output.getParentFile().getName());
        assertTrue(output.getName().startsWith(Constants.DEFAULT_FILE_PREFIX));
        assertTrue(output.getName().endsWith(".jpg"));
    }

    // Job 2: the gallery's content:// answer, resolved by the media store, goes to CropActivity.
    @Test
    public void chosenPhotoGoesToCrop() {
        MediaStoreProvider.path = "/sdcard/DCIM/photo.jpg";
        MainActivity activity = launch();
        activity.findViewById(R.id.btnGallery).performClick();

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals(Constants.CHOOSE_PHOTO_REQUEST_CODE, pick.requestCode);

        // The provider's query ignores the Uri, so this answer resolves to
        // MediaStoreProvider.path.
        Uri answer = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(answer));
        assertCropOf(MediaStoreProvider.path, shadow.getNextStartedActivityForResult());
    }

    // Job 3: the camera's picture goes to CropActivity; a cancelled pick does nothing.
    @Test
    public void takenPhotoGoesToCropAndCancelDoesNothing() {
        MainActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(Constants.CAMERA_TAKE_A_PICTURE, capture.requestCode);
        // The capture file's path is read back from the provider's call.
        File picture = new File(MediaStoreProvider.scanned);
        assertEquals(Constants.APP_FOLDER, picture.getParentFile().getName());
        assertTrue(picture.getName().startsWith(Constants.CAMERA_PICTURE_PREFIX));

        // No data intent: MainActivity takes the path from its cameraFile field.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertCropOf(picture.getAbsolutePath(), shadow.getNextStartedActivityForResult());

        activity.findViewById(R.id.btnGallery).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // A cancelled result starts nothing, so the queue stays empty.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivityForResult());
    }

    // Job 4: Done writes the square crop and returns it; MainActivity then opens FrameActivity.
    @Test
    public void croppedPhotoGoesToFrame() throws IOException {
        File photo = photo("wide.jpg", 200, 100);
        MainActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btnGallery).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // A file Uri skips the provider: Storage returns its path directly.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropIntent = shadow.getNextStartedActivityForResult().intent;

        // Built with the exact intent MainActivity started, so CropActivity reads the paths that
        // cropPhoto set.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        shadowOf(crop).clickMenuItem(R.id.action_done);
        // The dialog stays up while the save task is held, and it closes only after runTasks.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        runTasks();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        String output = result.getStringExtra(CropActivity.OUTPUT_PATH);
        Bitmap cropped = BitmapFactory.decodeFile(output);
        // A 200x100 photo crops to a square of its shorter side, 100x100.
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());

        // Feeding the crop's result back makes MainActivity open FrameActivity with the output
        // path.
        shadow.receiveResult(cropIntent, Activity.RESULT_OK, result);
        Intent frame = shadow.getNextStartedActivity();
        assertEquals(FrameActivity.class.getName(), frame.getComponent().getClassName());
        assertEquals(output, frame.getStringExtra(Constants.SELECTED_PHOTO));
    }

    @Test
    public void cancelAndUpCloseCropWithNoResult() throws IOException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra(CropActivity.IMAGE_PATH, photo("wide.jpg", 200, 100).getPath());
        for (int item : new int[]{R.id.action_cancel, android.R.id.home}) {
            // Each item gets a fresh activity, since the first one is already finishing after its
            // click.
            CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
            shadowOf(crop).clickMenuItem(item);
            assertTrue(crop.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        }
    }
}
