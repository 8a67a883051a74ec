// Stand-in for Google Mobile Ads' banner sizes: only the smart banner, as a height in pixels.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Fixed at 100 pixels here; the library's smart banner sizes itself to the screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(100);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
