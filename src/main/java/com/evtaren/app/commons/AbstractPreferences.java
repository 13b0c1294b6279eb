package com.evtaren.app.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The stored settings that ads and billing read and write, on the app's default
 * SharedPreferences. Each app makes its own.
 */
public abstract class AbstractPreferences {

    private static final String SKIP_ADS = "skip_ads";
    private static final String VIP_MODE = "vip_mode";
    private static final String LAST_INTERSTITIAL_SHOWN_MS = "last_interstitial_shown_ms";

    private final SharedPreferences preferences;

    protected AbstractPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Whether the user is subscribed, so no ads are shown. */
    public boolean skipAds() {
        return preferences.getBoolean(SKIP_ADS, false);
    }

    public void setSkipAds(boolean skipAds) {
        preferences.edit().putBoolean(SKIP_ADS, skipAds).apply();
    }

    public boolean getVipMode() {
        return preferences.getBoolean(VIP_MODE, false);
    }

    public void saveVipMode(boolean vipMode) {
        preferences.edit().putBoolean(VIP_MODE, vipMode).apply();
    }

    public long getLastInterstitialShownMs() {
        return preferences.getLong(LAST_INTERSTITIAL_SHOWN_MS, 0);
    }

    /** Stores now as the time the last interstitial was shown. */
    public void setLastInterstitialShownMs() {
        preferences.edit().putLong(LAST_INTERSTITIAL_SHOWN_MS, System.currentTimeMillis()).apply();
    }
}
