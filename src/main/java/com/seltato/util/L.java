/*
 * Writes info-level lines to the Android log under the tag "L".
 */
package com.seltato.util;

import android.util.Log;

/**
 * Short logging calls under one tag.
 */
public final class L {
    public static void i(String message) {
        Log.i("L", message);
    }
}
