// Stand-in for the Facebook Audience Network SDK's InterstitialAd; no ad service is rebuilt here.
// With no network to ask, an ad loads at once; show() logs a line under "FacebookAds" and uses the ad up.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private static final String TAG = "FacebookAds";

    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
        loaded = true;
        Log.i(TAG, "loaded");
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Log.i(TAG, "shown");
    }
}
