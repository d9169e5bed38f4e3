/* Stand-in for the ad SDK's AdSize: a banner size in dp. */
package com.google.android.gms.ads;

public class AdSize {
    /**
     * The standard 320x50 banner.
     */
    public static final AdSize g = new AdSize(320, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
