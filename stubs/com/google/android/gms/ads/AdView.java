/*
 * Stand-in for the Google Mobile Ads SDK's banner view. There is no ad network here: nothing ever
 * loads, so the listener's onAdLoaded is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Fetches nothing; the SDK's loadAd requests an ad and notifies the listener.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
