// Stand-in for Google Mobile Ads' entry point: no ad service can be had here; initialising only logs the app id.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    /**
     * Only logs here; the library starts the ads SDK.
     */
    public static void initialize(Context context, String appId) {
        Log.i("Ads", "initialised: " + appId);
    }
}
