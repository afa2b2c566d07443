/*
 * Runs the photo intake: the gallery button starts a pick, the camera button starts a capture into
 * a fresh file, and onActivityResult routes each answer by its request code. A picked or taken
 * photo's path goes to cropPhoto, which starts CropActivity for a result under
 * REQUEST_CODE_EDIT_ACTIVITY. That result's output path then opens FrameActivity. cameraFile is
 * the state shared between the camera click and its answer, so a capture must be started before
 * its result arrives.
 */
package com.obvelin.framedesign;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obvelin.framedesign.utils.Constants;
import com.obvelin.framedesign.utils.Storage;

import java.io.File;

/**
 * The launcher: a photo chosen from the gallery or taken with the camera is cropped in
 * CropActivity, then framed in FrameActivity.
 */
public class MainActivity extends AppCompatActivity {

    // the file the camera writes the photo to
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // onClick is a field, set when the activity is constructed, so it already exists here
        // although it is declared below.
        findViewById(R.id.btnGallery).setOnClickListener(onClick);
        findViewById(R.id.btnCamera).setOnClickListener(onClick);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnGallery:
                    Intent pickIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickIntent, Constants.CHOOSE_PHOTO_REQUEST_CODE);
                    break;

                case R.id.btnCamera:
                    // The camera app writes to this file, so its folder must exist first.
                    File dir = new File(Environment.getExternalStorageDirectory(), Constants.APP_FOLDER);
                    dir.mkdirs();
                    // The millisecond timestamp gives each capture a new name, so an earlier photo
                    // keeps its file.
                    cameraFile = new File(dir, Constants.CAMERA_PICTURE_PREFIX + System.currentTimeMillis() + ".jpg");
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // With EXTRA_OUTPUT the camera writes to the file itself, so the capture's
                    // answer need not carry data; its branch below reads cameraFile instead.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                    startActivityForResult(cameraIntent, Constants.CAMERA_TAKE_A_PICTURE);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, capture or crop does nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == Constants.CHOOSE_PHOTO_REQUEST_CODE) {
            // Storage gives null for a Uri it cannot map to a path, and cropPhoto then ignores it.
            cropPhoto(Storage.getPathFromUri(data.getData(), this));
        } else if (requestCode == Constants.CAMERA_TAKE_A_PICTURE) {
            cropPhoto(cameraFile.getAbsolutePath());
        } else if (requestCode == Constants.REQUEST_CODE_EDIT_ACTIVITY) {
            Intent frameIntent = new Intent(this, FrameActivity.class);
            // The path comes from CropActivity's result, under the same OUTPUT_PATH key that
            // cropPhoto passed in.
            frameIntent.putExtra(Constants.SELECTED_PHOTO, data.getStringExtra(CropActivity.OUTPUT_PATH));
            startActivity(frameIntent);
        }
    }

    /**
     * Starts CropActivity on the photo, with a new file in the cache folder for the crop.
     */
    private void cropPhoto(String path) {
        // The gallery may answer with a Uri that names no file.
        if (path == null) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), Constants.APP_CACHE_FOLDER);
        File output = new File(dir, Constants.DEFAULT_FILE_PREFIX + System.currentTimeMillis() + ".jpg");
        Intent cropIntent = new Intent(this, CropActivity.class);
        cropIntent.putExtra(CropActivity.IMAGE_PATH, path);
        cropIntent.putExtra(CropActivity.OUTPUT_PATH, output.getAbsolutePath());
        startActivityForResult(cropIntent, Constants.REQUEST_CODE_EDIT_ACTIVITY);
    }
}
