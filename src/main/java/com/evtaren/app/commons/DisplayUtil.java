/*
 * Converts between pixels, dp and sp, reads the theme's action bar height, shows or hides the soft
 * keyboard, and caches the screen size. The static methods need no instance; an instance is only
 * needed for pxToSp, which relies on the sp-to-dp ratio read from two dimension resources in the
 * constructor.
 */
package com.evtaren.app.commons;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/** Helper class for screen resizing and density-independent. */
public class DisplayUtil {

    /**
     * Static cache shared by all callers; 0 means not yet read, and once set it is never
     * refreshed, so a later size change is not picked up.
     */
    private static int screenWidth;
    private static int screenHeight;

    private Context context;

    private float dp;
    private float sp;
    private float spScale;

    /** do not call. */
    @SuppressWarnings("unused")
    private DisplayUtil() { }

    public DisplayUtil(Context context) {
        this.context = context;
        dp = context.getResources().getDimension(R.dimen.one_dp);
        sp = context.getResources().getDimension(R.dimen.one_sp);
        // spScale is the px size of one sp over one dp: 3.6 px and 3.0 px give 1.2.
        spScale = sp / dp;
    }

    /** @return A value in dp (density-independent pixels) unit to pixels. */
    public static int dpToPx(int dp) {
        // Uses the system density and truncates: 10 dp at density 2.75 is 27.5, returned as 27.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Utility method to convert pixels to density-independent pixels. @return A integer value to represent px equivalent to dp depending on device density. */
    public static int pxToDp(Context context, int px) {
        // Rounds rather than truncates: 27 px at density 2.75 is 9.8, returned as 10.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public int pxToSp(int px) {
        // Goes px to dp, then divides by spScale: 30 px at density 3 is 10 dp, and with spScale
        // 1.25 gives 8.
        return (int) (pxToDp(context, px) / spScale);
    }

    /** @return The action bar height in pixels, or 0 if the theme has none. */
    public static int getActionBarSizePx(Context context) {
        TypedValue typedValue = new TypedValue();
        // When the attribute resolves, data holds a complex dimension that is converted to whole
        // pixels.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static void showKeyboard(final Context context, final View view) {
        // view.post runs the request once the view is attached, so the input method gets a view
        // that is on screen.
        view.post(new Runnable() {
            @Override
            public void run() {
                final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public static void hideKeyboard(final Context context, final IBinder token) {
        // new Handler() binds to the calling thread's looper, so the hide request runs later on
        // that thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(token, 0);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static int getScreenHeight(Context context) {
        // Measured only on the first call; later calls return the cached value whatever context is
        // passed.
        if (screenHeight == 0) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
        }
        return screenHeight;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static int getScreenWidth(Context context) {
        // Same caching as the height: one measurement, reused for every later call.
        if (screenWidth == 0) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        }
        return screenWidth;
    }
    
}
