/*
 * Wraps one AdMob banner and one shared interstitial for a single activity. create() builds the
 * helper and attaches the exit dialog helper, then init() adds a smart banner to the given
 * container when banners are enabled and always goes on to set up the interstitial, whose first
 * load is delayed by one second. On leaving, showInterstitialBeforeExit() shows the interstitial
 * only if it is loaded and none was shown in the last 45 seconds, a time kept in the preferences;
 * otherwise it shows the exit dialog at once. Closing the interstitial also opens the exit dialog.
 * The lifecycle methods act on the banner only.
 */
package com.evtaren.app.commons;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Provides an AdMob banner and a shared interstitial.
 * 1. Create with create()
 * 2. init() with the banner container and banner ad unit id
 * 3. Forward onPause(), onResume() and onDestroy()
 * 4. showInterstitialBeforeExit() when leaving; it falls back to the exit dialog
 */
public class AdsHelper {

    /**
     * Used as the interstitial unit id, and passed to MobileAds.initialize by
     * initSharedInterstitial.
     */
    protected static final String MEDIATED_SHARED_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";

    private static final String TAG = AdsHelper.class.getSimpleName();

    private Activity activity;
    private AbstractPreferences preferences;
    /**
     * Both flags are fixed at construction; with bannerEnabled false adView stays null, so the
     * lifecycle methods and background setters do nothing.
     */
    private boolean bannerEnabled;
    private boolean interstitialEnabled;

    private AdView adView;
    private InterstitialAd interstitialAd;

    /**
     * Stays null when the protected constructor is used directly; every use null-checks it, so no
     * exit dialog appears then.
     */
    private ExitDialogHelper exitDialogHelper;

    /**
     * Leaves exitDialogHelper null; create() is the path that sets it.
     */
    protected AdsHelper(Activity activity, AbstractPreferences preferences, boolean bannerEnabled, boolean interstitialEnabled) {
        this.activity = activity;
        this.preferences = preferences;
        this.bannerEnabled = bannerEnabled;
        this.interstitialEnabled = interstitialEnabled;
    }

    public static AdsHelper create(Activity activity, AbstractPreferences preferences, boolean bannerEnabled, boolean interstitialEnabled, ExitDialogHelper exitDialogHelper) {
        AdsHelper adsHelper = new AdsHelper(activity, preferences, bannerEnabled, interstitialEnabled);
        adsHelper.exitDialogHelper = exitDialogHelper;
        return adsHelper;
    }

    public void onPause() {
        if (adView != null) adView.pause();
    }

    public void onResume() {
        if (adView != null) adView.resume();
    }

    public void onDestroy() {
        if (adView != null) adView.destroy();
    }

    /**
     * The timestamp is written before show() so the 45 s window starts at this show; when the ad
     * cannot be shown, the dialog gets bannerEnabled, whereas after a closed ad it gets false.
     */
    public void showInterstitialBeforeExit() {
        if (interstitialAd != null && interstitialAd.isLoaded() && !isShowingInterstitialTooOften(preferences)) {
            preferences.setLastInterstitialShownMs();
            interstitialAd.show();
        } else {
            if (exitDialogHelper != null) exitDialogHelper.showDialog(bannerEnabled);
        }
    }

    public static boolean isShowingInterstitialTooOften(AbstractPreferences preferences){
        // The default minimum gap between interstitials is 45000 ms, i.e. 45 seconds.
        return isShowingInterstitialTooOften(preferences, 45000);
    }

    public static boolean isShowingInterstitialTooOften(AbstractPreferences preferences, long intervalInMs){
        long lastShownMs = preferences.getLastInterstitialShownMs();
        // Example: last shown at 100000 ms and now 130000 ms gives 30000 < 45000, so it is too
        // often; a clock set back gives a negative gap, which also counts as too often.
        long ellapsedTime = System.currentTimeMillis() - lastShownMs;
        return ellapsedTime < intervalInMs;
    }

    public boolean isInterstitialLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Call once after create(); container must be non-null when banners are enabled, and a failing
     * loadAd is only logged.
     */
    public void init(ViewGroup container, String bannerAdId) {
        if (bannerEnabled) {
            adView = new AdView(activity);
            adView.setAdUnitId(bannerAdId);
            adView.setAdSize(AdSize.SMART_BANNER);
            container.addView(adView);
            AdRequest adRequest = createAdRequest(activity);
            try { adView.loadAd(adRequest); } catch (Throwable e) { Log.e(TAG, "error.", e); }
        }

        addInterstitial();
    }

    /**
     * Calling this again replaces interstitialAd with a new instance and schedules another load.
     */
    public void addInterstitial() {
        if (interstitialEnabled) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(MEDIATED_SHARED_INTERSTITIAL_ID);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() { }

                @Override
                public void onAdClosed() {
                    // Runs after the user dismisses a shown interstitial, so the exit flow
                    // continues with the dialog.
                    if (exitDialogHelper != null) exitDialogHelper.showDialog(false);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) { Log.d(TAG, "Failed to receive interstitial. errorCode: " + errorCode); }

                @Override
                public void onAdLeftApplication() { }

                @Override
                public void onAdOpened() { }
            });
            loadInterstitial(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setAdViewBgColor(int color) {
        if (adView != null) {
            // setBackgroundColor is only reached on API 16 and above; below that the call does
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                adView.setBackgroundColor(color);
            }
        }
    }

    public void setAdViewBg(Drawable drawable) {
        if (adView != null) {
            adView.setBackground(drawable);
        }
    }

    public static AdRequest createAdRequest(Activity activity) {
        // FLAG_DEBUGGABLE is set for debuggable builds, so only those add the extra test devices
        // below.
        boolean testMode = (0 != (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        // Create an ad request. Check logcat output for the hashed device ID to get test ads on a physical device.
        AdRequest.Builder builder = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        if (testMode) addTestDevices(builder);
        return builder.build();
    }

    /**
     * Adds the emulator and a fixed set of hashed device ids, so requests from those devices get
     * test ads.
     */
    public static void addTestDevices(AdRequest.Builder builder) {
        builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        builder.addTestDevice("8D5BE3F727B719EB582843F2BA6AC590");
        builder.addTestDevice("D7FDFC996AF9EBCD7428609A5D8FF960");
        builder.addTestDevice("1704E4A08EEF559FADAA1D3F2CD5C1E9");
        builder.addTestDevice("7EC5C41671DCB7CD88687B03DC06EDEF");
    }

    // When delayed, the interstitial is loaded one second later unless the activity is finishing.
    private void loadInterstitial(boolean pause) {
        if (!pause) {
            loadInterstitialAd(createAdRequest(activity));
        } else {
            // new Handler() binds to the calling thread's looper, so this must run on a thread
            // with one; the finishing check skips loading for an activity that is closing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        loadInterstitialAd(createAdRequest(activity));
                    }
                }
            }, 1000);
        }
    }

    /**
     * Only reached after addInterstitial() has set interstitialAd; any load error is logged, not
     * thrown.
     */
    private void loadInterstitialAd(AdRequest adRequest) {
        try {
            interstitialAd.loadAd(adRequest);
        } catch (Throwable e) {
            Log.e(TAG, "error.", e);
        }
    }

    public static void initSharedInterstitial(Context context) {
        try {
            MobileAds.initialize(context, MEDIATED_SHARED_INTERSTITIAL_ID);
            // Sets the app volume to zero, so ads play muted; any failure here is only logged.
            MobileAds.setAppVolume(0.00f);
        } catch (Throwable e) {
            Log.e(TAG, "error.", e);
        }
    }

    /**
     * Same as initSharedInterstitial but with the caller's id.
     */
    public static void initAdUnit(Context context, String adUnitId) {
        try {
            MobileAds.initialize(context, adUnitId);
            MobileAds.setAppVolume(0.00f);
        } catch (Throwable e) {
            Log.e(TAG, "error.", e);
        }
    }
}
