/*
 * Shows the image whose file path arrives in the IMAGE_PATH extra in a crop view, and saves the
 * chosen region to the path given in OUTPUT_PATH. On Done, crop() hands the cropped bitmap to
 * EditorSaveResultAsyncTask. Its completion callback sets RESULT_OK with the output path, then
 * finishes. The progress dialog is built in onCreate and shared with the save task. The
 * aspect-ratio fields survive recreation through the instance-state bundle.
 */
package com.obvelin.framedesign;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.obvelin.framedesign.utils.EditorSaveResultAsyncTask;

import java.io.File;

public class CropActivity extends AppCompatActivity {

    /**
     * Extra key the caller uses to pass the source image's file path; onCreate reads it from the
     * extras bundle.
     */
    public static final String IMAGE_PATH = "image-path";
    private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
    private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
    private static final int ON_TOUCH = 1;
    private static final int ROTATE_NINETY_DEGREES = 90;
    public static String imgpath = IMAGE_PATH;
    /**
     * Used both to read the destination path from the incoming intent and to hand the same path
     * back in the result intent.
     */
    public static final String OUTPUT_PATH = "OUTPUT_PATH";
    /**
     * Equal X and Y values give a 20:20 crop window, which is a square 1:1 ratio.
     */
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 20;

    private  CropImageView cropImageView;
    Bitmap croppedImage;
    private String mImagePath;
    private String outputPath;
    private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;
    private ProgressDialog processDialog;
    private Bitmap mBitmap;
    private Uri mSaveUri = null;
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Both keys are always written here, so the bundle Android later passes to
        // onRestoreInstanceState carries both values.
        bundle.putInt(ASPECT_RATIO_X, mAspectRatioX);
        bundle.putInt(ASPECT_RATIO_Y, mAspectRatioY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        mAspectRatioX = bundle.getInt(ASPECT_RATIO_X);
        mAspectRatioY = bundle.getInt(ASPECT_RATIO_Y);
    }

    /**
     * Wraps the plain path as a file Uri, the form passed to setImageUri and kept in mSaveUri.
     */
    private Uri getImageUri(String path) {
        return Uri.fromFile(new File(path));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Crop");

        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        // Created once and reused: crop() swaps its message to the saving text and passes the same
        // dialog to the save task, and the completion callback dismisses it.
        processDialog = new ProgressDialog(this);
        processDialog.setMessage(getString(R.string.editor_process_dialog_message));
        processDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        processDialog.setIndeterminate(true);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Read straight from the intent rather than from extras, so it is fetched even when the
        // null check below skips loading the image.
        outputPath = intent.getStringExtra(OUTPUT_PATH);

        // Without extras no image is loaded and the crop view stays empty.
        if (extras != null) {
            mImagePath = extras.getString(IMAGE_PATH);
            mSaveUri = getImageUri(mImagePath);
            cropImageView.setImageUri(mSaveUri);
        }
        cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
    }

    /**
     * Returns right after execute(); the result is set and the activity finished only in
     * onSaveCompleted, once the background save is done.
     */
    private void crop() {
        croppedImage = cropImageView.getCroppedImage();

        try {
            processDialog.setMessage(getString(R.string.editor_saving_progress_dialog));
            EditorSaveResultAsyncTask saveResultAsyncTask = new EditorSaveResultAsyncTask(this, croppedImage, outputPath, new EditorSaveResultAsyncTask.OnSaveCompletedListener() {
                @Override
                public void onSaveCompleted() {
                    processDialog.dismiss();
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(OUTPUT_PATH, outputPath);
                    // A static field, so the value 1 stays visible to EditPreviewActivity after
                    // this activity finishes.
                    EditPreviewActivity.SAVEFLAG = 1;

                    // When this activity is embedded in a parent, the result must be set on the
                    // parent for the original caller to receive it.
                    if (getParent() == null) {
                        setResult(Activity.RESULT_OK, resultIntent);
                    } else {
                        getParent().setResult(Activity.RESULT_OK, resultIntent);
                    }
                    finish();
                }
            }, processDialog);

            saveResultAsyncTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.crop_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Done does not finish here; crop() finishes the activity after saving.
        if (id == R.id.action_done) {
            crop();
        }

        if (id == android.R.id.home) {
            // Home and Cancel finish without setResult, so the caller receives
            // Activity.RESULT_CANCELED.
            finish();
        }

        if (id == R.id.action_cancel) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
