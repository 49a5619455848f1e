/*
 * Initializes three interstitial ad networks, spaces out ad displays, and fetches a remote JSON
 * config that decides whether the game is enabled. init calls initAds first, then starts a
 * background config fetch only when the game is not yet enabled or no valid URL is stored. The
 * fetch writes the URL, a zipped flag and an allowed flag into ShareUtils, and checkGameEnable
 * reads that allowed flag back. showAds and showUnityAds share one static last-show timestamp, so
 * a show from any network delays the others too.
 */
package com.ixreRia.teakwondoVsWrestling.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.UnityAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class SmartUtils {

    private static final String URL_ALLOW = "http://config.example/index.php";
    private static final String UNITY_INTERSTITIAL_ADS = "YOUR_UNITY_GAME_ID";
    private static final String ADMOB_INTERSTITIAL_ADS = "ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN";
    private static final String FACEBOOK_INTERSTITIAL_ADS = "";
    //6 seconds
    private static final long BETWEEN_DURATION_FACEBOOK = 60000 / 10;

    // after this moment the game is always enabled, before it the remote config decides
    private static final long GAME_ENABLE = 1483393728512L;

    //8 seconds
    private static final long BETWEEN_DURATION_UNITY = 80000 / 10;

    //12 seconds
    private static final long BETWEEN_DURATION_ADMOB = 120000 / 10;

    /**
     * Holds the time of the last allowed show across all three gates, with -1 meaning none yet.
     * The first gate called only records the time and allows, and each later gate compares against
     * this same value.
     */
    private static long oldShow = -1;
    private static com.google.android.gms.ads.InterstitialAd interstitialAd;
    private static com.facebook.ads.InterstitialAd facebookInterstitialAd;

    /**
     * The config fetch is asynchronous, so init returns before ShareUtils is updated, and checks
     * made right after it still see the old stored values.
     */
    public static void init(final Context activity) {
        initAds(activity);
        if (!checkGameEnable(activity) || !StringUtils.valid(new ShareUtils(activity).getUrl())) {
            getConfig(activity);
        }
    }

    public static void getConfig(final Context activity) {
        AsyncTaskExecutor.executeConcurrently(new AsyncTask<Object, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... params) {
                try {
                    // A null result means a failed request or a status other than 200 or 201, and
                    // it leads to the false return below.
                    String result = getContent(URL_ALLOW, 15000);
                    if (result != null) {
                        JSONObject dict = new JSONObject(result);
                        if (activity != null) {
                            new ShareUtils(activity).setUrl(dict.optString("data"));
                            new ShareUtils(activity).setZipped(dict.optInt("zipped") == 1);
                        }
                        // optInt gives 0 for a missing or non-numeric key, so the game counts as
                        // enabled only when the server explicitly sends 1.
                        return dict.optInt("enable") == 1;
                    }
                } catch (Exception e) {
                    // A JSON parse error also lands here and yields false, and onPostExecute then
                    // still stores that false.
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean allowed) {
                super.onPostExecute(allowed);
                if (activity != null) {
                    new ShareUtils(activity).setAllowed(allowed);
                }
            }
        });
    }

    public static boolean checkGameEnable(Context context) {
        // Once the device clock passes GAME_ENABLE the stored flag no longer matters, and before
        // that moment only the flag from the last config fetch decides.
        return System.currentTimeMillis() > GAME_ENABLE ||  new ShareUtils(context).isAllowed();
    }

    private static String getContent(String url, int timeout) {
        HttpURLConnection c = null;
        try {
            URL u = new URL(url);
            c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.setRequestProperty("Content-length", "0");
            c.setUseCaches(false);
            c.setAllowUserInteraction(false);
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.connect();
            int status = c.getResponseCode();

            // Other statuses fall out of the switch to the null return at the end, without reading
            // the body.
            switch (status) {
                case 200:
                case 201:
                    BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Each line gets a newline appended, so a body of "a\nb" with no final
                        // newline comes back as "a\nb\n".
                        sb.append(line).append("\n");
                    }
                    br.close();
                    return sb.toString();
            }

        } catch (MalformedURLException ex) {
            return null;
        } catch (IOException ex) {
            return null;
        } finally {
            // Runs on every exit path, including the return from inside the switch, so the
            // connection is released after the body is read.
            if (c != null) {
                try {
                    c.disconnect();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE));

        boolean simReady;
        // Only SIM_STATE_READY yields true, and every other state, including unknown or unlisted
        // ones, yields false.
        switch (telephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                simReady = false;
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                simReady = false;
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                simReady = false;
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                simReady = false;
                break;
            case TelephonyManager.SIM_STATE_READY:
                simReady = true;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                simReady = false;
                break;
            default:
                simReady = false;
                break;
        }
        return simReady;
    }

    public static void initAds(Context context) {
        initUnity(context);
        initAdmob(context);
        initFacebookAds(context);
    }

    private static void initUnity(Context activity) {
        // The cast throws ClassCastException unless the context is an Activity, so init and
        // initAds need an Activity.
        UnityAds.initialize((Activity) activity, UNITY_INTERSTITIAL_ADS, null);
    }

    public static void initFacebookAds(Context context) {
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(context, FACEBOOK_INTERSTITIAL_ADS);
        facebookInterstitialAd.loadAd();
    }

    private static boolean admobEnable() {
        boolean enable = true;
        if (oldShow == -1) {
            oldShow = System.currentTimeMillis();
        } else {
            // Example: if a Unity show set oldShow at 0 ms, an AdMob call at 10000 ms gives 10000
            // < 12000 and is refused, while a call at 13000 ms is allowed and resets oldShow to
            // 13000.
            enable = System.currentTimeMillis() - oldShow >= BETWEEN_DURATION_ADMOB;
            if (enable) {
                oldShow = System.currentTimeMillis();
            }
        }
        return enable;
    }

    private static boolean unityEnable() {
        boolean enable = true;
        if (oldShow == -1) {
            oldShow = System.currentTimeMillis();
        } else {
            enable = System.currentTimeMillis() - oldShow >= BETWEEN_DURATION_UNITY;
            if (enable) {
                oldShow = System.currentTimeMillis();
            }
        }
        return enable;
    }

    private static boolean facebookEnable() {
        boolean enable = true;
        if (oldShow == -1) {
            oldShow = System.currentTimeMillis();
        } else {
            enable = System.currentTimeMillis() - oldShow >= BETWEEN_DURATION_FACEBOOK;
            if (enable) {
                oldShow = System.currentTimeMillis();
            }
        }
        return enable;
    }

    private static void initAdmob(Context activity) {
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
        interstitialAd.setAdUnitId(ADMOB_INTERSTITIAL_ADS);
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void showAds(Context context) {
        // admobEnable runs before the loaded check, so it can advance oldShow even when no AdMob
        // ad is ready. The Unity and Facebook branches check readiness first and only advance the
        // gate when they can actually show.
        if (admobEnable() && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (UnityAds.isReady() && unityEnable()) {
            UnityAds.show((Activity) context);
        } else if (facebookInterstitialAd.isAdLoaded() && facebookEnable()) {
            facebookInterstitialAd.show();
        }
    }

    /**
     * Skips AdMob and Facebook but still uses the shared timestamp, so it both respects and resets
     * the spacing used by showAds.
     */
    public static void showUnityAds(Context context) {
        if (UnityAds.isReady() && unityEnable()) {
            UnityAds.show((Activity) context);
        }
    }

    /**
     * On close, the listener requests a new ad so that interstitialAd.isLoaded can become true
     * again for the next showAds call. The other callbacks only call super.
     */
    private static AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }
    };
}
