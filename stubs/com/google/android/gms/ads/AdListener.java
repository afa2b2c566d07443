/*
 * Stand-in for the Google Mobile Ads SDK's ad listener: the stand-in views never call it.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }
}
