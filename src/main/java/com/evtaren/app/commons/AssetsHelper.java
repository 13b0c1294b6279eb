/*
 * Reads a whole file from the app's assets into a String, decoding it with the given charset or
 * UTF-8.
 */
package com.evtaren.app.commons;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsHelper {

    public static String assetToString(Context context, String fileName) throws IOException {
        return assetToString(context, fileName, "UTF-8");
    }

    public static String assetToString(Context context, String fileName, String charset) throws IOException {
        StringBuilder buf = new StringBuilder();
        BufferedReader in = null;
        try {
            InputStream json = context.getAssets().open(fileName);
            in = new BufferedReader(new InputStreamReader(json, charset));
            String str;
            while ((str = in.readLine()) != null) {
                // Each line gets "\n", so \r\n endings become \n, any non-empty result ends with a
                // newline, and an empty asset gives "".
                buf.append(str).append("\n");
            }
        } finally {
            // A failure to close is only printed; open or read errors still reach the caller.
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buf.toString();
    }
}
