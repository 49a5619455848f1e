/*
 * Robolectric tests of SmartUtils, driven by launching MainActivity. Config fetches reach a local
 * ConfigServer through the JVM proxy properties. AsyncTask work waits in a paused executor until a
 * test runs it, and then the main looper is idled. Ad tests read ShadowLog, where each stub SDK
 * logs "loaded" and "shown" lines under its own tag. SmartUtils keeps static state, so setUp
 * rewinds its last-shown time before every test.
 */
package com.ixreRia.teakwondoVsWrestling;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.ixreRia.teakwondoVsWrestling.utils.ShareUtils;
import com.ixreRia.teakwondoVsWrestling.utils.SmartUtils;

import config.ConfigServer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SmartUtilsTest {

    /**
     * Holds the AsyncTask work queued by the code under test until runAll(), so each test decides
     * when a background fetch happens.
     */
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(executor);
        setLastAdShown(-1); // no ad shown yet: SmartUtils's clock lives on from test to test
    }

    /**
     * Writes the private static oldShow through reflection; the null receiver works only because
     * the field is static.
     */
    private static void setLastAdShown(long time) throws Exception {
        Field oldShow = SmartUtils.class.getDeclaredField("oldShow");
        oldShow.setAccessible(true);
        oldShow.setLong(null, time);
    }

    private static MainActivity launch() {
        // setup() takes the activity through its lifecycle, so onCreate, and with it
        // SmartUtils.init, runs before this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private MainActivity start(ConfigServer server) {
        // Sends the app's plain-HTTP requests to the local server whatever host the config URL
        // names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        MainActivity activity = launch();
        // Background work must run first; the idle that follows then runs its main-thread results.
        executor.runAll();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static List<String> shownAds() {
        // Keeps the tags of "shown" lines in log order, so the list names the networks that
        // showed, one entry per show.
        return ShadowLog.getLogs().stream().filter(item -> item.msg.startsWith("shown")).map(item -> item.tag).toList();
    }

    @Test
    public void startFetchesConfigOnce() throws Exception {
        String url = "https://data.example/game.zip";
        MainActivity activity;
        // Sample config: enable=1 and zipped=1 with a data URL; the asserts below expect exactly
        // these values stored.
        try (ConfigServer server = new ConfigServer("{\"enable\":1,\"data\":\"" + url + "\",\"zipped\":1}")) {
            activity = start(server);
        }
        ShareUtils shareUtils = new ShareUtils(activity);
        assertEquals(url, shareUtils.getUrl());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("zipped", false));
        assertTrue(shareUtils.isAllowed());
        assertTrue(SmartUtils.checkGameEnable(activity));

        // the server is gone: a second start must not fetch, or allowed turns false
        ConfigServer stopped = new ConfigServer("");
        // Closing before the start leaves nothing listening on that port, so any fetch would fail.
        stopped.close();
        start(stopped);
        assertTrue(shareUtils.isAllowed());
    }

    @Test
    public void badConfigAllowsNothing() throws Exception {
        ShareUtils shareUtils = new ShareUtils(RuntimeEnvironment.getApplication());
        ConfigServer notJson = new ConfigServer("<html>not json</html>");
        for (int i = 0; i < 2; i++) { // a body that is not JSON, then no server listening
            // Set true first, so that a false afterwards proves the failed fetch cleared it.
            shareUtils.setAllowed(true);
            start(notJson);
            assertFalse(shareUtils.isAllowed());
            assertNull(shareUtils.getUrl());
            notJson.close();
        }
    }

    @Test
    public void showAdsShowsAdmobAndReloadsIt() {
        MainActivity activity = launch();
        SmartUtils.showAds(activity);
        assertEquals(List.of("AdMob"), shownAds());
        List<ShadowLog.LogItem> admob = ShadowLog.getLogsForTag("AdMob");
        // The last AdMob line being "loaded" means another loadAd came after show.
        assertTrue(admob.get(admob.size() - 1).msg.startsWith("loaded"));

        SmartUtils.showAds(activity); // at once: inside every network's gap
        assertEquals(List.of("AdMob"), shownAds());
    }

    /**
     * Moves the last-shown time back instead of waiting, so each call lands in a chosen gap
     * window.
     */
    @Test
    public void showAdsFallsBackByGap() throws Exception {
        MainActivity activity = launch();
        setLastAdShown(System.currentTimeMillis() - 9000); // past Unity's 8 s, inside AdMob's 12 s
        SmartUtils.showAds(activity);
        setLastAdShown(System.currentTimeMillis() - 7000); // past Facebook's 6 s only
        SmartUtils.showAds(activity);
        assertEquals(List.of("UnityAds", "FacebookAds"), shownAds());
    }

    @Test
    public void showUnityAdsShowsVideoOnce() {
        MainActivity activity = launch();
        SmartUtils.showUnityAds(activity);
        SmartUtils.showUnityAds(activity);
        // The Unity stub stays ready after show, so a single entry means SmartUtils itself
        // declined the second call.
        assertEquals(List.of("UnityAds"), shownAds());
    }

    @Test
    public void hasSimCardOnlyWhenReady() {
        MainActivity activity = launch();
        TelephonyManager telephonyManager = activity.getSystemService(TelephonyManager.class);
        // The shadow changes the SIM state in place, so READY must give true and ABSENT false on
        // the same manager.
        shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_READY);
        assertTrue(SmartUtils.hasSimCard(activity));
        shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(SmartUtils.hasSimCard(activity));
    }
}
