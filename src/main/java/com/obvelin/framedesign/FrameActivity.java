/*
 * Lets the user set a photo under a decorative frame, move, zoom and rotate the photo by touch,
 * pick frames from app assets, and save the result as a PNG. onCreate picks the photo path from
 * the launching intent, loads it asynchronously into the bottom ImageView, and shows the first
 * "love" frame asset in the top ImageView. onTouch turns one- and two-finger gestures into a
 * Matrix applied to the photo view. A category popup slides open and shut by animating its height,
 * and its entries switch the asset prefix and frame count that the Prev and Next buttons step
 * through. Saving runs ProgressTask, which snapshots the layout, writes a cropped and resized PNG,
 * then opens PreviewActivity with the file path.
 */
package com.obvelin.framedesign;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obvelin.framedesign.utils.AsyncTaskUtils;
import com.obvelin.framedesign.utils.Constants;
import com.obvelin.framedesign.utils.MediaScanUtils;
import com.obvelin.framedesign.utils.OpenBitmapAsyncTask;
import com.obvelin.framedesign.utils.Storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * The activity itself is the touch listener, and onCreate attaches it only to the bottom photo
 * view, so the frame view on top is never moved.
 */
public class FrameActivity extends AppCompatActivity implements View.OnTouchListener  {

    /**
     * Intent extra key; onCreate reads its value into outputPath.
     */
    public static final String OUTPUT_PATH = "OUTPUT_PATH";
    protected static final String TAG = "FILTER";
    // These matrices will be used to scale points of the image
    private Matrix matrix = new Matrix();
    private Matrix matrixTest = new Matrix();
    /**
     * Snapshot of matrix taken when a gesture starts; each move rebuilds matrix from it, so
     * offsets and scale are measured from the gesture start rather than added up per event.
     */
    private Matrix savedMatrix = new Matrix();

    // The 3 states (events) which the user is trying to perform
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    String path = null;
    /**
     * DRAG on the first finger down, ZOOM when a second finger lands more than 10 px away, NONE
     * once a secondary finger lifts.
     */
    private int mode = NONE;

    // these PointF objects are used to record the point(s) the user is touching
    private PointF start = new PointF();
    private PointF start1Up = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger spacing when ZOOM began, the divisor for the zoom factor; starting at 1 keeps it
     * nonzero before any measurement.
     */
    private float oldDist = 1f;
    /**
     * Angle of the two-finger line, in degrees, when the second finger went down.
     */
    private float startRotation = 0f;
    /**
     * Non-null only between a second finger landing and a finger lifting; onTouch uses it as the
     * flag that allows rotation.
     */
    private float[] lastEvent = null;

    // the photo being framed
    ImageView view;
    ImageView topView;

    // the image loader task
    private OpenBitmapAsyncTask openTask;

    int key = 0;
    // the input photo URI or path
    private String selectedPhoto;

    // the final edited photo URI or path
    private String editedPhoto;

    // the output path passed in by the caller
    private String outputPath;

    // the progress dialog shown while opening the photo
    private ProgressDialog processDialog;

    // the opened input photo
    protected Bitmap mOriginalBitmap;
    // the current frame overlay bitmap
    private Bitmap mFrameBitmap;

    Bitmap image;
    TextView title;
    ImageView btnCat;
    ImageView btnPrev;
    ImageView btnNext;
    ImageView btnSave, btnBack;
    TextView tvWedding, tvHording, tvBirthday, tvFlower, tvChristmas, tvHalloween, tvLove;
    RelativeLayout rview;
    LinearLayout llAdmob;

    /**
     * Each category case sets nof, the asset prefix and the action bar title, then the shared tail
     * below shows that category's first frame.
     */
    private View.OnClickListener onClickslider = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.tvlove:
                    try {
                        // nof counts every entry in the asset folder, and frames are loaded as
                        // prefix plus 1..nof plus ".png". If listing throws, nof keeps the
                        // previous category's count.
                        String[] list = getAssets().list("love");
                        nof = list.length;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    assetname = "love/l";
                    getSupportActionBar().setTitle(tvLove.getText().toString());
                    break;
                case R.id.tvwedding:
                    try {
                        String[] list = getAssets().list("wedding");
                        nof = list.length;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    assetname = "wedding/w";
                    getSupportActionBar().setTitle(tvWedding.getText().toString());
                    break;
                case R.id.tvhording:

                    try {
                        String[] list = getAssets().list("hording");
                        nof = list.length;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    assetname = "hording/h";
                    getSupportActionBar().setTitle(tvHording.getText().toString());
                    break;
                case R.id.tvflower:

                    try {
                        String[] list = getAssets().list("flower");
                        nof = list.length;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    assetname = "flower/f";
                    getSupportActionBar().setTitle(tvFlower.getText().toString());
                    break;
                case R.id.tvbirthday:
                    try {
                        String[] list = getAssets().list("birthday");
                        nof = list.length;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    assetname = "birthday/hb";
                    getSupportActionBar().setTitle(tvBirthday.getText().toString());
                    break;
                case R.id.tvchrismas:

                    try {
                        String[] list = getAssets().list("chrismas");
                        nof = list.length;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    assetname = "chrismas/c";
                    getSupportActionBar().setTitle(tvChristmas.getText().toString());
                    break;
                case R.id.tvhalloween:

                    try {
                        String[] list = getAssets().list("halloween");
                        nof = list.length;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    assetname = "halloween/hw";
                    getSupportActionBar().setTitle(tvHalloween.getText().toString());
                    break;


            }

            // Resets to frame 1; for example, choosing wedding loads "wedding/w1.png". The popup
            // is hidden at once, without the collapse animation.
            id = 1;
            path = assetname + id + ".png";
            mFrameBitmap = loadAssetBitmap(path);
            topView.setImageBitmap(mFrameBitmap);
            popup.setVisibility(View.GONE);

        }

    };

    String assetname;
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.ivSlider:
                    // The category button toggles the popup by its current visibility.
                    if (popup.getVisibility() == View.GONE)
                        expand();
                    else
                        collapse();
                    break;

                case R.id.ivPrev:

                    // Keeps id within 1..nof; at frame 1, Prev does nothing.
                    if (id > 1) {
                        --id;
                        path = assetname + id + ".png";
                        mFrameBitmap = loadAssetBitmap(path);
                        topView.setImageBitmap(mFrameBitmap);
                    }
                    break;
                case R.id.ivNext:
                    // With nof = 12 and id = 12, Next is ignored; otherwise it loads the following
                    // numbered asset.
                    if (id < nof) {
                        ++id;
                        path = assetname + id + ".png";
                        mFrameBitmap = loadAssetBitmap(path);
                        topView.setImageBitmap(mFrameBitmap);
                    }
                    break;

            }
        }

    };

    /**
     * Static, so it is shared by every instance and outlives the activity within the process;
     * onCreate and the category handler reset it to 1.
     */
    public static int id = 1;
    // number of frames in the current category
    int nof = 0;

    /**
     * Public static values written by onTouch: the last measured finger angle and the last zoom
     * factor.
     */
    public static float newRot = 0f;
    public static float scale;
    ValueAnimator mAnimator;
    private final float WIDTH = 600;
    private final float HEIGHT = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        view = (ImageView) findViewById(R.id.bottomFrame);
        // Touches on the photo view drive onTouch.
        view.setOnTouchListener(this);

        topView = (ImageView) findViewById(R.id.topFrame);
        llAdmob = (LinearLayout) findViewById(R.id.llAdmob);

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        rview = (RelativeLayout) findViewById(R.id.RelativeLayout1);

        btnNext = (ImageView) findViewById(R.id.ivNext);
        btnNext.setOnClickListener(onClick);
        btnPrev = (ImageView) findViewById(R.id.ivPrev);
        btnPrev.setOnClickListener(onClick);

        popup = (Transparent) findViewById(R.id.popup_window);
        // The popup's natural height is only known after layout, so it is read in a pre-draw
        // callback.
        ViewTreeObserver vto = popup.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes this body run only once.
                popup.getViewTreeObserver().removeOnPreDrawListener(this);
                popup.setVisibility(View.GONE);

                // UNSPECIFIED specs let the popup measure its full content height regardless of
                // the parent. The expand animator is built once from that height, so expand always
                // opens to it.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);

                popup.measure(widthSpec, heightSpec);

                mAnimator = slideAnimator(0, popup.getMeasuredHeight());

                return true;
            }
        });

        btnCat = (ImageView) findViewById(R.id.ivSlider);
        btnCat.setOnClickListener(onClick);

        tvWedding = (TextView) findViewById(R.id.tvwedding);
        tvWedding.setOnClickListener(onClickslider);
        tvHording = (TextView) findViewById(R.id.tvhording);
        tvHording.setOnClickListener(onClickslider);
        tvBirthday = (TextView) findViewById(R.id.tvbirthday);
        tvBirthday.setOnClickListener(onClickslider);
        tvFlower = (TextView) findViewById(R.id.tvflower);
        tvFlower.setOnClickListener(onClickslider);
        tvChristmas = (TextView) findViewById(R.id.tvchrismas);
        tvChristmas.setOnClickListener(onClickslider);
        tvHalloween = (TextView) findViewById(R.id.tvhalloween);
        tvHalloween.setOnClickListener(onClickslider);
        tvLove = (TextView) findViewById(R.id.tvlove);
        tvLove.setOnClickListener(onClickslider);

        // Spinner dialog handed to the full-size open task to show while it loads.
        processDialog = new ProgressDialog(this);
        processDialog.setMessage(getString(R.string.editor_process_dialog_message));
        processDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        processDialog.setIndeterminate(true);

        // get output path
        outputPath = getIntent().getStringExtra(OUTPUT_PATH);
        Intent receivedIntent = getIntent();
        String receivedAction = receivedIntent.getAction();
        String receivedType = receivedIntent.getType();
        Bundle extras = getIntent().getExtras();
        // check when other apps share photos to this app
        if (receivedAction != null && receivedAction.equals(Intent.ACTION_SEND)) {
            // check file type
            if (receivedType.startsWith("image/") || receivedType.startsWith("*/*")) {
                // get input photo as URI
                if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                    // EXTRA_STREAM carries the shared content Uri; Storage turns it into a file
                    // path.
                    Uri photoUri = (Uri) extras.get(Intent.EXTRA_STREAM);
                    // get the real file path from this Uri
                    selectedPhoto = Storage.getPathFromUri(photoUri, this);
                }
            }
        }
        // check when other apps execute to this app
        else if (receivedAction != null &&
                (receivedAction.equals(Intent.ACTION_VIEW)
                        || receivedAction.equals(Intent.ACTION_EDIT)
                        || receivedAction.equals(Intent.ACTION_PICK))) {
            // VIEW, EDIT and PICK deliver the photo as the intent's data Uri; with no data,
            // selectedPhoto stays null.
            Uri photoUri = receivedIntent.getData();
            if (photoUri != null) {
                selectedPhoto = Storage.getPathFromUri(photoUri, this);
            }
        } else {
            // Plain launches must carry extras holding the path under Constants.SELECTED_PHOTO,
            // since extras is read here without a null check.
            selectedPhoto = extras.getString(Constants.SELECTED_PHOTO);
        }

        // open the original photo
        openTask = new OpenBitmapAsyncTask.Builder(this, selectedPhoto)
                .setProgress(processDialog)
                .setImageView(view)
                .setBitmapOpenedListener(new OpenBitmapAsyncTask.OnBitmapOpenedListener() {
                    @Override
                    public void onBitmapOpened(Bitmap bitmap) {
                        // Keeps the decoded full-size bitmap once the task delivers it.
                        mOriginalBitmap = bitmap;
                    }
                })
                .build();
        // Both loads run through AsyncTaskUtils, so the UI thread is not blocked while decoding.
        AsyncTaskUtils.executeTask(openTask);
        // open thumbnail photo
        OpenBitmapAsyncTask thumbTask = new OpenBitmapAsyncTask.Builder(this, selectedPhoto)
                .setRequestSize(150, 150)
                .setBitmapOpenedListener(new OpenBitmapAsyncTask.OnBitmapOpenedListener() {
                    @Override
                    public void onBitmapOpened(Bitmap bitmap) {
                        mOriginalBitmap = bitmap;
                    }
                })
                .build();
        // Requests a 150x150 decode. Its listener writes the same mOriginalBitmap field as the
        // full-size task, so the field holds whichever bitmap is delivered last.
        AsyncTaskUtils.executeTask(thumbTask);


        // Love is the default category: its frame count, prefix and first frame are set up here as
        // a category tap would.
        try {
            String[] list = getAssets().list("love");
            nof = list.length;
        } catch (Exception e) {
            e.printStackTrace();
        }

        id = 1;
        assetname = "love/l";
        path = assetname + id + ".png";
        mFrameBitmap = loadAssetBitmap(path);
        topView.setImageBitmap(mFrameBitmap);
        getSupportActionBar().setTitle("Love Frames");

        // Banner and interstitial requests start here; the interstitial is later shown only from
        // onBackClick.
        initAds();
        initInterstitialAd();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        ImageView view = (ImageView) v;

        // handle touch events here
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // A new gesture snapshots the matrix and anchor point; clearing lastEvent blocks
            // rotation until a second finger lands.
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Fingers 10 px apart or closer are ignored for zoom, so mode stays DRAG and no
                // snapshot is taken.
                oldDist = (float) spacing(event);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }

                // Finger coordinates are recorded even below the zoom threshold; only the non-null
                // check on lastEvent is used later.
                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                startRotation = rotation(event);

                break;
            case MotionEvent.ACTION_POINTER_UP:

                // Lifting any secondary finger stops all movement until the next ACTION_DOWN, even
                // if one finger is still down.
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Offset from the first touch point; touching at (100,100) and moving to
                    // (130,90) translates by (30,-10) from the saved matrix.
                    matrix.set(savedMatrix);

                    float dx = event.getX() - start.x;
                    float dy = event.getY() - start.y;
                    matrix.postTranslate(dx, dy);
                } else if (mode == ZOOM) {
                    // Scale is relative to the start spacing: 100 px growing to 150 px gives 1.5,
                    // applied about the midpoint saved at ZOOM start.
                    float newDist = (float) spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }

                    // Rotation needs exactly two pointers and adds the whole angle change since
                    // the second finger landed.
                    if (lastEvent != null && event.getPointerCount() == 2) {
                        newRot = rotation(event);
                        float r = newRot - startRotation;

                        float[] values = new float[9];
                        matrix.getValues(values);
                        // Android Matrix value layout: index 2 is x translation, 5 is y
                        // translation, 0 is x scale.
                        float tx = values[2];
                        float ty = values[5];
                        float sx = values[0];
                        // The pivot is the translation offset plus half the view width and height,
                        // both times the x scale entry; the halves use integer division.
                        float xc = (view.getWidth() / 2) * sx;
                        float yc = (view.getHeight() / 2) * sx;
                        matrix.postRotate(r, tx + xc, ty + yc);

                        matrixTest.set(matrix);
                    }

                }
                break;
        }

        // The matrix is applied after every event, including DOWN and UP, which leave it
        // unchanged.
        view.setImageMatrix(matrix);
        Drawable d = view.getDrawable();
        d.getBounds();

        // Returning true claims the gesture, so the following MOVE and UP events keep coming to
        // this listener.
        return true;
    }

    /**
     * Determine the space between the first two fingers
     */
    private double spacing(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1; fingers at (0,0) and (30,40) are 50 px
        // apart.
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Average of the two pointers; (0,0) and (30,40) give (15,20).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Calculate the degree to be rotated by.
     *
     * @param event
     * @return Degrees
     */
    private float rotation(MotionEvent event) {
        // atan2 of pointer 0 minus pointer 1; with pointer 0 at (0,0) and pointer 1 at (10,10) it
        // returns -135 degrees.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    private enum EditorState {
        APPLYABLE, DONEABLE
    }

    /**
     * Inner, non-static task, so it reads and writes the activity's fields. The Fragment type
     * arguments are unused and the task is started with no parameters.
     */
    public class ProgressTask extends AsyncTask<Fragment, Void, Fragment> {
        Context context;
        Bitmap bmp;

        private ProgressTask(Context context) {
            // Only the application context is kept, and it is used to build the preview intent.
            this.context = context.getApplicationContext();
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // The layout is drawn here, on the main thread, and each task writes its own copy.
            rview.setDrawingCacheEnabled(true);
            rview.buildDrawingCache();
            bmp = rview.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
            rview.destroyDrawingCache();
        }

        @Override
        protected Fragment doInBackground(Fragment... arg0) {
            // Runs off the main thread; saveImg sets editedPhoto, which onPostExecute reads back
            // on the main thread.
            saveImg(bmp);
            return null;
        }

        @Override
        protected void onPostExecute(Fragment result) {
            // saveFrameLayout clears editedPhoto when writing fails; the user stays on this screen.
            // Otherwise the preview gets the file path under "BMP".
            progressBar.setVisibility(View.GONE);
            if (editedPhoto == null) {
                Toast.makeText(getApplicationContext(), "Save failed!", Toast.LENGTH_LONG).show();
                return;
            }
            Toast toast = Toast.makeText(getApplicationContext(),
                    "Saved successfully!", Toast.LENGTH_LONG);
            toast.show();

            Intent intent = new Intent(context,
                    PreviewActivity.class);
            intent.putExtra("BMP",
                    editedPhoto);
            startActivity(intent);
        }
    }

    private ProgressBar progressBar;
    int flag = 0;

    /**
     * Picks an unused file name in the app folder and writes the snapshot there.
     */
    private void saveImg(Bitmap bmp) {
        flag = 1;

        // Output folder is the external storage root plus Constants.APP_FOLDER; mkdirs creates it
        // if missing.
        String rootDir = Environment.getExternalStorageDirectory() + File.separator + Constants.APP_FOLDER;
        File myDir = new File(rootDir);
        myDir.mkdirs();
        Random generator = new Random();
        int n = 10000;
        // Names run from Image-0 to Image-9999. A number already in the folder is drawn again, so
        // no earlier save is replaced.
        do {
            String fname = "Image-" + generator.nextInt(n) + ".png";
            file = new File(myDir, fname);
        } while (file.exists());


        // The path is recorded before writing; saveFrameLayout sets it back to null if the write
        // fails.
        editedPhoto = file.getAbsolutePath();
        saveFrameLayout(bmp, editedPhoto);

    }

    File file = null;

    Bitmap newbit;
    /**
     * Crops, resizes and encodes bmp to path as PNG; any exception is caught here and reported
     * through editedPhoto.
     */
    public void saveFrameLayout(Bitmap bmp, String path) {

        try (FileOutputStream fileOutputStream = new FileOutputStream(path)) {

            // Pixels whose int value equals 0x00 count as empty margin and are cut off all four
            // sides.
            newimg = cropBitmapToBoundingBox(bmp, 0x00);

            // The longest side becomes 1024 px.
            Bitmap convertedImage = getResizedBitmap(newimg, 1024);
            // PNG is lossless, so the quality value of 100 has no effect. A failed write, such as a
            // full disk, makes compress return false.
            if (!convertedImage.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                throw new IOException("Could not write " + path);
            }
            fileOutputStream.flush();
            fileOutputStream.close();

        }

        catch (Exception e) {
            e.printStackTrace();
            editedPhoto = null;
        }
        finally {

            // The snapshot is recycled whether or not the write succeeded, and the media scan
            // below also runs either way.
            bmp.recycle();

            // add photo to media scanner
            MediaScanUtils.scanAndAddFiles(this, path);

        }

    }

    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio; 2000x1000 has ratio 2,
     * giving 1024x512. Smaller images are enlarged the same way.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float)width / (float) height;
        // A ratio of exactly 1 takes the else branch, so an 800x800 image becomes 1024x1024.
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Finds the bounding box of pixels different from unusedSpaceColor with four scans: top rows,
     * left columns, bottom rows and right columns, then crops to it.
     */
    public Bitmap cropBitmapToBoundingBox(final Bitmap picToCrop,
                                          final int unusedSpaceColor) {
        int minX = 0;
        int maxX = 0;
        int minY = 0;
        int maxY = 0;
        // Reads every pixel into one row-major array, so index i is row i / width, column i %
        // width.
        int[] pixelArray = new int[picToCrop.getHeight() * picToCrop.getWidth()];
        picToCrop.getPixels(pixelArray, 0, picToCrop.getWidth(), 0, 0, picToCrop.getWidth(), picToCrop.getHeight());

        // The first hit in row-major order gives the top margin as its row number.
        for (int i = 0; i < pixelArray.length; i++) {
            if (pixelArray[i] != unusedSpaceColor) {
                minY = (i / picToCrop.getWidth());
                break;
            }
        }

        // Walks column by column, top to bottom; setting j to width ends the outer loop after the
        // first hit.
        for (int j = 0; j < picToCrop.getWidth(); j++) {
            for (int i = j; i < pixelArray.length; i += picToCrop.getWidth()) {
                if (pixelArray[i] != unusedSpaceColor) {
                    minX = (i % picToCrop.getWidth());
                    j = picToCrop.getWidth();
                    break;
                }
            }
        }

        for (int i = pixelArray.length - 1; i >= 0; i--) {
            if (pixelArray[i] != unusedSpaceColor) {
                // Width 100, 10000 pixels, last hit at index 9849: (9999 - 9849) / 100 = 1 row
                // trimmed.
                maxY = (pixelArray.length - 1 - i) / picToCrop.getWidth();
                break;
            }
        }

        // Walks backwards up each column; setting j to -1 ends the outer loop after the first hit.
        for (int j = pixelArray.length - 1; j >= 0; j--) {
            for (int i = j; i >= 0; i -= picToCrop.getWidth()) {
                if (pixelArray[i] != unusedSpaceColor) {
                    // Stored as the right margin's width: a hit in column 89 of a 100-wide bitmap
                    // gives maxX = 10.
                    maxX = picToCrop.getWidth() - 1 - (i % picToCrop.getWidth());
                    j = -1;
                    break;
                }
            }
        }

        // The width subtracts both margins: width 100 with minX 5 and maxX 10 gives 85. If no
        // pixel differs, every margin stays 0 and the full bitmap comes back.
        return Bitmap.createBitmap(picToCrop,
                minX,
                minY,
                picToCrop.getWidth() - minX - maxX,
                picToCrop.getHeight() - minY - maxY);
    }

    /**
     * Category popup; its height is animated, and it is GONE when closed.
     */
    Transparent popup = null;
    /**
     * Relies on mAnimator having been built by the pre-draw listener in onCreate.
     */
    private void expand() {
        //set Visible
        popup.setVisibility(View.VISIBLE);

        mAnimator.start();
    }

    private void collapse() {
        // Starts from the current height, so a popup caught mid-animation collapses from where it
        // is.
        int finalHeight = popup.getHeight();

        // This local animator shadows the field, so the stored expand animator is left untouched.
        ValueAnimator mAnimator = slideAnimator(finalHeight, 0);

        mAnimator.addListener(new Animator.AnimatorListener() {
            // The last frame leaves the height at 0, but the view is also set to GONE so the
            // popup's visibility check sees it as closed.
            @Override
            public void onAnimationEnd(Animator animator) {
                //Height=0, but it set Visibility to GONE
                popup.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        mAnimator.start();
    }

    /**
     * Builds an int animator whose every frame writes the current value into the popup's layout
     * height.
     */
    private ValueAnimator slideAnimator(int start, int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (int) valueAnimator.getAnimatedValue();

                // Reassigning the params makes the popup lay itself out again with the new height.
                ViewGroup.LayoutParams layoutParams = popup.getLayoutParams();
                layoutParams.height = value;
                popup.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Cropped bitmap from the last save, kept in a field.
     */
    Bitmap newimg;

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * Finishes first, then sets the slide-out transition and shows the interstitial if one has
     * loaded.
     */
    public void onBackClick() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        displayInterstitial();

    }

    /**
     * Decodes an asset path such as "love/l1.png"; returns null when the asset cannot be opened or
     * decoded.
     */
    private Bitmap loadAssetBitmap(String name) {
        AssetManager mgr = FrameActivity.this.getAssets();
        Bitmap fileBitmap = null;
        InputStream is;
        try {
            is = mgr.open(name);
            fileBitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return fileBitmap;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Each tap starts a new save task and writes a new file.
        if (id == R.id.action_save) {
            new ProgressTask(getApplicationContext()).execute();
        }
        // The action bar Up button behaves like Back.
        if (id == android.R.id.home) {
            onBackClick();
        }
        return super.onOptionsItemSelected(item);
    }

    private AdView adView;
    AdRequest adRequest;
    /**
     * Creates the banner in code, adds it to the llAdmob container and requests an ad.
     */
    private void initAds() {
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Constants.AD_UNIT_ID);

        LinearLayout layout = (LinearLayout) findViewById(R.id.llAdmob);
        layout.addView(adView);

        // Initiate a generic request to load it with an ad
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        AdListener googleAdListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // The container is made visible only after an ad has loaded.
                    llAdmob.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.e("e", "" + e);
                }

            }
        };
        adView.setAdListener(googleAdListener);
    }

    /**
     * One interstitial request is made per activity creation.
     */
    private void initInterstitialAd() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(Constants.AD_UNIT_ID_INT);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    private InterstitialAd interstitial;
    public void displayInterstitial() {
        // If the interstitial has not loaded yet, nothing is shown and the activity still closes.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

}
