/*
 * Process-wide singleton that creates a fixed pool of native express ad views up front and hands
 * them out one by one. init must run before getAdsView; it builds adCount views and starts a load
 * request on each. getAdsView returns the next unclaimed view using an atomic counter, returns
 * null once the pool is used up, and never hands out the same view twice. The static loadAds
 * overloads load an ad into a view that already sits in a layout, without using the pool.
 */
package com.evtaren.app.commons;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.StringRes;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Preloads native express ad views and hands them out one at a time.
 */
public final class NativeAdsHelper {

    private static final String logTag = NativeAdsHelper.class.getSimpleName();
    /**
     * Created eagerly when the class loads; every caller shares this one pool.
     */
    private static final NativeAdsHelper sharedInstance = new NativeAdsHelper();
    /**
     * Null until init runs, so getAdsView must not be called before it.
     */
    private ArrayList<NativeExpressAdView> adViews;
    private int adUnitIdResId;
    private int adCount;
    private Context appContext;
    private AtomicInteger nextAdIndex = new AtomicInteger(0);

    public static NativeAdsHelper getInstance() {
        return sharedInstance;
    }

    /**
     * @param adCount Total number of ads for this application. It should equal the number of times
     *                  to call ```getAdsView()``` in your code.
     */
    public void init(Context appContext, @StringRes int adUnitIdResId, int adCount) {

        // nextAdIndex is not reset here, so views already claimed before a second init still count
        // against the new pool.
        this.appContext = appContext;
        this.adUnitIdResId = adUnitIdResId;
        this.adCount = adCount;
        adViews = new ArrayList<>();

        // An adCount of zero or less leaves the pool empty, and getAdsView then always returns
        // null.
        for (int i = 0; i < adCount; i++) {
            NativeExpressAdView adView = createAdView();
            adViews.add(adView);
        }
    }

    private NativeExpressAdView createAdView() {
        NativeExpressAdView adView = new NativeExpressAdView(appContext);
        String adUnitId = appContext.getString(adUnitIdResId);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // Test devices are added to every request here, with no check for a debuggable build.
        AdsHelper.addTestDevices(adRequestBuilder);
        AdRequest adRequest = adRequestBuilder.build();
        // Fixed size of 320 by 80 dp for every pooled view.
        adView.setAdSize(new AdSize(320, 80));
        adView.setAdUnitId(adUnitId);
        loadAdView(adView, adRequest);
        return adView;
    }

    public static void loadAds(Activity activity, int adsContainerId) {
        // The id must refer to a NativeExpressAdView in the activity's current layout.
        NativeExpressAdView adView = AppHelper.findById(activity, adsContainerId);
        loadAds(adView);
    }

    public static void loadAds(NativeExpressAdView adView) {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdsHelper.addTestDevices(adRequestBuilder);
        AdRequest adRequest = adRequestBuilder.build();
        loadAdView(adView, adRequest);
    }

    private static void loadAdView(NativeExpressAdView adView, AdRequest adRequest) {
        try {
            adView.loadAd(adRequest);
        } catch (Throwable t) {
            Log.e(logTag, "error.", t);
        }
    }

    public NativeExpressAdView getAdsView() {
        // getAndAdd returns the old value and increments atomically, so concurrent callers get
        // distinct indexes; with adCount 3, calls receive 0, 1 and 2, then null.
        int index = nextAdIndex.getAndAdd(1);
        return index < adViews.size() ? adViews.get(index) : null;
    }
}
