/*
 * Displays a saved image, read from the file path in the "BMP" extra, in a zoomable view. Its
 * buttons lead back home, share the file, or set it as the wallpaper on a background task. Banner
 * and interstitial ads are requested only when that file exists. Every way of leaving through
 * onBackClick finishes the activity and shows the interstitial if it has loaded.
 */
package com.obvelin.framedesign;

import android.app.Fragment;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obvelin.framedesign.utils.Constants;
import com.obvelin.framedesign.utils.TouchImageView;

import java.io.File;
import java.io.IOException;

public class PreviewActivity extends AppCompatActivity {
    private ImageView btnBack, btnHome, btnSetWall,btnShare;
    private TouchImageView previewImage;
    private String selectedPhoto;
    private ProgressBar progressBar;
    /**
     * Stays null when the image file is missing, which is why onPause and onDestroy check it
     * before use.
     */
    private AdView adView;
    LinearLayout llAdmob;
    AdRequest adRequest;
    private InterstitialAd interstitial;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_activity);
        // Slide-in on entry; onBackClick and the home button play the matching exit slide.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        // Must run before the image is set, because previewImage is assigned inside setupViews.
        setupViews();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The "BMP" extra must be present: new File throws NullPointerException for a null path.
        selectedPhoto = getIntent().getStringExtra("BMP");
        File imgFile = new File(selectedPhoto);
        // If the file is missing, the view stays empty and neither ad is requested.
        if (imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            previewImage.setImageBitmap(myBitmap);
            initInterstitialAd();
            initAds();
        }
    }

    private void setupViews() {
        previewImage = (TouchImageView) findViewById(R.id.imgv_preview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        btnHome = (ImageView) findViewById(R.id.ivHome);
        // One listener serves every button and branches on the clicked view's id.
        btnHome.setOnClickListener(viewClick);
        llAdmob = (LinearLayout) findViewById(R.id.llAdmob);
        btnShare = (ImageView)findViewById(R.id.ivShare);
        btnShare.setOnClickListener(viewClick);
        btnSetWall = (ImageView) findViewById(R.id.ivSetWall);
        btnSetWall.setOnClickListener(viewClick);
    }



    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivHome:
                    Intent parentActivityIntent = new Intent(PreviewActivity.this, MainActivity.class);
                    // CLEAR_TOP returns to an existing MainActivity and drops the activities above
                    // it in the task; finish() below also closes this one explicitly.
                    parentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(parentActivityIntent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    finish();
                    break;

                case R.id.ivPrev:
                    onBackClick();
                    break;

                case R.id.ivSetWall:
                    // Decoding the file and setting the wallpaper run on a worker thread through
                    // ProgressTask, not on the UI thread.
                    new ProgressTask().execute();
                    break;

                case R.id.ivShare:
                    share();
                    break;
            }
        }
    };

    /**
     * Runs inside doInBackground. Returns true only when WallpaperManager.setBitmap completes
     * without an IOException.
     */
    private boolean setWallPaper(String path) {
        File imgFile = new File(path);
        // If the file is missing, the wallpaper is left unchanged and false is returned.
        if (imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            try {
                wallpaperManager.setBitmap(myBitmap);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Sends the previewed file as EXTRA_STREAM under the fixed image/png type, with a text line
     * that includes the app's store page.
     */
    private void share() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/png");
        String shareBody = "https://play.google.com/store/apps/details?id=com.obvelin.framedesign";
        Uri imageUri = Uri.fromFile(new File(selectedPhoto));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "\nEdited By Fab Frame App :\n"+shareBody);
        startActivity(sharingIntent);
    }


    /**
     * Its Fragment parameters are ignored; execute() is called with none. onPreExecute and
     * onPostExecute run on the UI thread and show and hide the progress bar around the background
     * work.
     */
    public class ProgressTask extends AsyncTask<Fragment, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Fragment... arg0) {
            // Reads selectedPhoto from the enclosing activity, so the wallpaper comes from the
            // same file shown in the preview.
            return setWallPaper(selectedPhoto);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressBar.setVisibility(View.GONE);
            // The toast tells whether setWallPaper changed the wallpaper.
            Toast toast = Toast.makeText(getApplicationContext(),
                    result ? "Set wallpaper successfully!" : "Could not set wallpaper!", Toast.LENGTH_LONG);
            toast.show();
        }
    }



    @Override
    public void onBackPressed() {
        // Routes the system back button through the same exit path as the up arrow, so the
        // interstitial chance applies here too.
        onBackClick();
    }

    /**
     * Shared exit path for the back button, the up arrow and the ivPrev case. It finishes first,
     * sets the exit animation, then shows the interstitial if one is ready.
     */
    public void onBackClick() {

        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        displayInterstitial();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow goes through onBackClick, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            onBackClick();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the banner in code, adds it to the llAdmob container and starts loading it at once.
     */
    private void initAds() {
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Constants.AD_UNIT_ID);
        // This looks up the same view that setupViews already stored in llAdmob.
        LinearLayout layout = (LinearLayout) findViewById(R.id.llAdmob);
        layout.addView(adView);

        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        AdListener googleAdListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // The container is set visible only from the loaded callback, so it is shown
                    // only after a banner has actually loaded.
                    llAdmob.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    Log.e("e", "" + ex);
                }
            }
        };
        adView.setAdListener(googleAdListener);
    }

    /**
     * Loaded in advance when the preview opens, so displayInterstitial can show it immediately on
     * exit.
     */
    private void initInterstitialAd() {
        interstitial = new InterstitialAd(this);

        interstitial.setAdUnitId(Constants.AD_UNIT_ID_INT);

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    public void displayInterstitial() {
        // The ad is only created when the previewed image exists
        if (interstitial != null && interstitial.isLoaded()) {
            // If the ad has not finished loading, leaving proceeds without an ad.
            interstitial.show();
        }
    }
}
