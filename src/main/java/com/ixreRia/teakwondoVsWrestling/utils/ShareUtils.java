/*
 * Wraps the app's default SharedPreferences to keep the fetched config: a URL string and the
 * zipped and allowed flags. Each setter commits with apply(), so the value can be read back at
 * once.
 */
package com.ixreRia.teakwondoVsWrestling.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ShareUtils {

    private static final String URL = "url";
    /**
     * No getter exists for this key, so SmartUtilsTest reads it straight from the preferences
     * under this same string.
     */
    private static final String ZIPPED = "zipped";
    private static final String ALLOWED = "allowed";

    private final SharedPreferences preferences;

    public ShareUtils(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getUrl() {
        // Null until setUrl stores a value; the test expects null after a config fetch fails.
        return preferences.getString(URL, null);
    }

    public void setUrl(String url) {
        preferences.edit().putString(URL, url).apply();
    }

    public void setZipped(boolean zipped) {
        preferences.edit().putBoolean(ZIPPED, zipped).apply();
    }

    public boolean isAllowed() {
        // Defaults to false, so nothing counts as allowed until a config has been stored.
        return preferences.getBoolean(ALLOWED, false);
    }

    public void setAllowed(boolean allowed) {
        preferences.edit().putBoolean(ALLOWED, allowed).apply();
    }
}
