// Stand-in for the billing library's product listing: the price text the app shows.
package com.anjlab.android.iab.v3;

public class SkuDetails {
    /**
     * Unset here; the library fills it from the store listing.
     */
    public String priceText;
}
