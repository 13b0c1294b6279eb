/*
 * Static helpers for Android tasks: ending the app, clearing the fragment back stack, checking the
 * own package name, typed view lookups, posting work to the main thread, launching other apps or
 * their store pages, opening a publisher search in the store, and showing a point on a map. None
 * of them keeps state.
 */
package com.evtaren.app.commons;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public final class AppHelper {

    public static final String TAG = AppHelper.class.getSimpleName();

    private AppHelper() { }

    public static void finishActivityAndKillProcess(Activity activity) {
        activity.finish();
        // Kills the own process right after finish(), so lifecycle callbacks that would follow
        // finish() may not run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Removes ALL fragments from current viewContainer.
     * Clears the back stack.
     * When multiple back stack entries that match the specified name are found on the backstack,
     * they are all popped.
     */
    public static void clearBackStack(FragmentManager fm) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and the Immediate variant
        // does it before returning.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Returns false when the own package info cannot be read.
     */
    public static boolean forSamsungAppStore(Context context) {
        boolean samsung = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String packageName = packageInfo.packageName;
            // A plain substring test on the app's own package name.
            samsung = packageName.contains(".ssung.");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "error", e);
        }
        return samsung;
    }

    public static <T extends View> T findById(View inflatedView, int resId) {
        // Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment, and
        // an unknown id gives null.
        return (T) inflatedView.findViewById(resId);
    }

    public static <T extends View> T findById(Activity activity, int resId) {
        return (T) activity.findViewById(resId);
    }

    public static <T extends View> T findById(Dialog dialog, int resId) {
        return (T) dialog.findViewById(resId);
    }

    /**
     * Runs a block of code on the main thread
     */
    public static void runOnMainThread(Context context, Runnable runnable) {
        // A null context drops the runnable; otherwise it is always posted, so it runs later even
        // when called on the main thread.
        if (context != null) {
            Handler handler = new Handler(context.getMainLooper()); // Ensure we run on the main thread
            handler.post(runnable);
        }
    }

    public static boolean isAppInstalled(Context ctx, String packageName) {
        PackageManager pm = ctx.getPackageManager();
        try {
            // Only the lookup matters; NameNotFoundException means the package is absent.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startApp(Context ctx, String packageName) {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
        // No launch intent (not installed or no launcher activity) falls back to the package's
        // store page.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
        }
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void gotoMyApps(final Context context) {
        try {
            Uri uri = Uri.parse("market://search?q=pub:Example Developer");
            Intent myAppIntent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(myAppIntent);
        } catch (Throwable e) {
            runOnMainThread(context, new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Unable to access Google Play", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Android intent to view location on Google Maps.
     */
    public static void viewOnMapIntent(Context context, String lng, String lat, String label) {
        // Latitude comes first in the query despite the parameter order: lat "40.4", lng "-3.7",
        // label "Office" gives q=40.4,-3.7(Office).
        String url = "http://maps.google.com/maps?q=" + lat + "," + lng + "(" + label + ")&iwloc=A&hl=es";
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
