/*
 * Loads a drawable resource through the support library so it works across API levels.
 */
package com.evtaren.app.commons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

public final class CompatHelper {

    public static final String TAG = CompatHelper.class.getSimpleName();

    private CompatHelper() { }

    public static Drawable getDrawable(Context context, @DrawableRes int resId) {
        // DrawableCompat.wrap returns a drawable that can take support-library tinting calls.
        return DrawableCompat.wrap(ContextCompat.getDrawable(context, resId));
    }
}
