// Stand-in for the Google Mobile Ads SDK (not served by any registry here): a view that shows a
// plain placeholder ad, a solid block with the word "Ad", loaded at once with no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public abstract class BaseAdView extends TextView {

    private AdSize adSize;
    private AdListener adListener;

    protected BaseAdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    /** The stand-in serves the same ad for every unit. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        float density = getResources().getDisplayMetrics().density;
        if (adSize.getWidth() > 0) setMinWidth((int) (adSize.getWidth() * density));
        setMinHeight((int) (adSize.getHeight() * density));
        setBackgroundColor(Color.rgb(255, 204, 0));
        setText("Ad");
        if (adListener != null) adListener.onAdLoaded();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
