/*
 * Builds an exit-confirmation dialog that can embed a medium-rectangle banner ad preloaded when
 * the helper is constructed. Every shorter constructor ends in the four-argument one, which
 * creates the AdView and starts loading it at once when ads are enabled. The ad listener sets
 * adLoaded, and showDialog attaches the ad only when ads are enabled, the caller asks for them and
 * loading has finished. Pressing OK, or closing an ad the user opened, finishes the activity and
 * kills the process through AppHelper. Cancel only dismisses the dialog and tells the optional
 * listener.
 */
package com.evtaren.app.commons;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ExitDialogHelper {

    /**
     * Ad unit the one- and two-argument constructors pass down when the caller names none.
     */
    public static final String SHARED_320x250_ADS_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String logTag = ExitDialogHelper.class.getSimpleName();

    protected Activity activity;
    private boolean adsEnabled;
    private AdView adView;
    /**
     * Set only by onAdLoaded, so it stays false when loading fails or throws, and showDialog then
     * shows the dialog without an ad.
     */
    private boolean adLoaded;
    private OnExitCancelListener exitListener;
    /**
     * Layout that currently holds adView, kept so the view can be detached before a later
     * showDialog adds it to a new body; a View with a parent cannot be added to another.
     */
    private ViewGroup adContainer;

    public ExitDialogHelper(Activity activity) {
        this(activity, true);
    }

    public ExitDialogHelper(Activity activity, boolean adsEnabled) {
        this(activity, adsEnabled, SHARED_320x250_ADS_ID);
    }

    public ExitDialogHelper(Activity activity, boolean adsEnabled, String adUnitId) {
        this(activity, adsEnabled, adUnitId, null);
    }

    /**
     * adListener and exitListener may stay unset: adView exists only when adsEnabled is true, and
     * exitListener is null when a shorter constructor is used.
     */
    public ExitDialogHelper(final Activity activity, boolean adsEnabled, String adUnitId, OnExitCancelListener exitListener) {
        this.activity = activity;
        this.adsEnabled = adsEnabled;
        this.exitListener = exitListener;
        if (adsEnabled) {
            adView = new AdView(activity);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // An ad the user opened leads to exit once it closes, the same result as
                    // pressing OK.
                    AppHelper.finishActivityAndKillProcess(activity);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLoaded() {
                    ExitDialogHelper.this.adLoaded = true;
                }
            });
            // A failure inside the ad SDK is only logged, so construction still succeeds and the
            // dialog later appears without an ad.
            try {
                adView.loadAd(AdsHelper.createAdRequest(activity));
            } catch (Throwable t) {
                Log.e(logTag, "error: ", t);
            }
        }
    }

    /**
     * withAds lets a caller suppress the ad for a single call even when ads are enabled and
     * loaded.
     */
    public void showDialog(boolean withAds) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View bodyView = inflater.inflate(R.layout.exit_dialog_body, null);
        if (adsEnabled && withAds && adLoaded) {
            RelativeLayout adsLayout = (RelativeLayout) bodyView.findViewById(R.id.ads_container);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Each call inflates a fresh body, so the single shared adView must leave the previous
            // body before it can be reused.
            if (adContainer != null) {
                adContainer.removeView(adView);
            }
            adsLayout.addView(adView, lp);
            adsLayout.setVisibility(View.VISIBLE);
            adContainer = adsLayout;
        }

        View titleView = inflater.inflate(R.layout.exit_dialog_title, null);
        TextView titleTextView = (TextView) titleView.findViewById(R.id.title);
        titleTextView.setText(activity.getString(R.string.confirm_exit));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(bodyView)
                .setCustomTitle(titleView)
                .setInverseBackgroundForced(true)
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                // Null when the helper came from a shorter constructor, in which
                                // case cancelling only closes the dialog.
                                if (exitListener != null) exitListener.exitCancelled();
                            }
                        })
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Stop the activity
                                AppHelper.finishActivityAndKillProcess(activity);
                            }
                        });

        final Dialog dialog = builder.create();

        // A finishing activity's window may already be going away, so the dialog is built but not
        // shown then.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
