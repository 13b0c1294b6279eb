// Stand-in for the Google Mobile Ads SDK (not served by any registry here): an ad's size in dp.
package com.google.android.gms.ads;

public final class AdSize {

    /** Full width (-1), banner height. */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
