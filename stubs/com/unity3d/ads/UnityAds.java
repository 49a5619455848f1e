// Stand-in for the Unity Ads SDK (its old static API); no ad service is rebuilt here.
// With no network to ask, a video is ready once initialized, and the next one at once; show() logs a line under "UnityAds".
package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

public class UnityAds {

    private static final String TAG = "UnityAds";

    private static boolean ready;

    public static void initialize(Activity activity, String gameId, Object listener) {
        ready = true;
        Log.i(TAG, "loaded");
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        Log.i(TAG, "shown");
    }
}
