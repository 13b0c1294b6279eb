/*
 * Shows an interstitial ad at most once every 15 minutes per instance, and also only when the
 * shared frequency check in AdsHelper against preferences allows it. When ads are enabled,
 * construction requests the first ad, and the listener requests a new one each time an ad closes,
 * so an ad is usually preloaded by the next show call. show puts up a non-cancellable spinner,
 * waits 200 ms, records the show time in preferences, shows the ad and then dismisses the spinner.
 * The in-memory interval is measured from onAdOpened, not from the show call.
 */
package com.evtaren.app.commons;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class IntervalInterstitial2 {

    private static final String logTag = IntervalInterstitial2.class.getSimpleName();
    private Activity activity;
    private boolean adsEnabled;
    /**
     * Starts at 0, so the interval check passes on the first call; it lives only in this instance,
     * while the persisted gate is in preferences.
     */
    private long lastAdShownTime = 0;
    private ProgressDialog progressDialog;
    private String adUnitId;
    private InterstitialAd interstitialAd;
    private AbstractPreferences preferences;

    public IntervalInterstitial2(Activity activity, AbstractPreferences preferences, boolean adsEnabled) {
        this(activity, preferences, adsEnabled, "ca-app-pub-0000000000000000/1111111111");
    }

    public IntervalInterstitial2(Activity activity, AbstractPreferences preferences,
                                 boolean adsEnabled, String adUnitIdForInterval) {
        this.activity = activity;
        this.preferences = preferences;
        this.adsEnabled = adsEnabled;
        this.adUnitId = adUnitIdForInterval;
        initAd();
    }

    public void show() {
        long now = System.currentTimeMillis();
        // at most one interstitial every 15 minutes
        boolean intervalReady = now - lastAdShownTime > 900000L;
        // interstitialAd is null when ads are disabled, so show then does nothing; nothing happens
        // either when no ad has finished loading.
        if (interstitialAd != null && interstitialAd.isLoaded() && intervalReady
                && !AdsHelper.isShowingInterstitialTooOften(preferences)) {
            final Dialog dialog = showDialog();
            // new Handler() binds to the calling thread's Looper, so show must be called from a
            // thread that has one, normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Recorded before showing, so the frequency check counts the attempt even
                        // if show throws.
                        preferences.setLastInterstitialShownMs();
                        interstitialAd.show();
                    } catch (Throwable t) {
                        Log.e(logTag, "error: ", t);
                    } finally {
                        // In finally so the non-cancellable spinner cannot stay on screen after a
                        // failure.
                        dialog.dismiss();
                    }
                }
            }, 200);
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so whoever calls this must dismiss the returned
     * dialog.
     */
    public Dialog showDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        return progressDialog;
    }

    private void initAd() {
        if (adsEnabled) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(adUnitId);
            interstitialAd.setAdListener(
                    new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Requests the next ad immediately so one is ready for the following
                            // interval.
                            requestAd(false);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.d(logTag, "Failed to receive interstitial. errorCode: " + errorCode);
                        }

                        @Override
                        public void onAdOpened() {
                            // The 15-minute interval counts from when the ad actually opened.
                            lastAdShownTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
            requestAd(false);
        }
    }

    private AdRequest buildAdRequest() {
        // Extra test devices are registered only for debuggable builds; the emulator is added in
        // every build.
        boolean isDebug = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        AdRequest.Builder adRequestbuilder = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        if (isDebug) {
            AdsHelper.addTestDevices(adRequestbuilder);
        }
        return adRequestbuilder.build();
    }

    /**
     * With delay set, the load waits one second and is skipped if the activity is finishing by
     * then.
     */
    private void requestAd(boolean delay) {
        if (!delay) {
            AdRequest adRequest = buildAdRequest();
            loadAd(adRequest);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        AdRequest adRequest = buildAdRequest();
                        loadAd(adRequest);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Load errors are only logged; the listener is then never told an ad arrived, and show keeps
     * skipping until a later request succeeds.
     */
    private void loadAd(AdRequest adRequest) {
        try {
            interstitialAd.loadAd(adRequest);
        } catch (Throwable t) {
            Log.e(logTag, "error.", t);
        }
    }
}
