/*
 * Static helpers that pass an address to a map app or a phone number to the dialer through
 * implicit intents, showing a short toast instead of throwing when no installed app accepts the
 * intent.
 */
package com.evtaren.app.commons;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * This class is used to launch third party apps
 */
public class IntentUtil {

    /**
     * Private so that only the static methods are used.
     */
    private IntentUtil() {
    }

    public static void showLocation(Context context, String address) {
        // The geo:0,0?q= form asks for a search by text rather than by coordinates; Uri.encode
        // escapes spaces, so "1 Main St" becomes "1%20Main%20St".
        String uriStr = "geo:0,0?q=" + Uri.encode(address);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app to show the map", Toast.LENGTH_SHORT).show();
        }
    }

    public static void dialNumber(Context context, String number) {
        // ACTION_DIAL only pre-fills the dialer and places no call; trim drops surrounding spaces,
        // and a null number throws here.
        String uriStr = "tel:" + number.trim();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uriStr));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app to dial the number", Toast.LENGTH_SHORT).show();
        }
    }
}
