/*
 * Reads and writes one SharedPreferences file named "prefs". get returns a new wrapper each call,
 * so no state lives in a Prefs object itself and every read sees the latest applied value.
 */
package com.seltato.shyamchiaai;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltato.shyamchiaai.database.PrayersDB;

import java.util.List;

/**
 * The stored settings: whether the product is bought, whether ads show, and the selected language. A
 * new user has not bought, has ads on, and reads the data's first language.
 */
public class Prefs {
    private final SharedPreferences preferences =
            App.getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);

    static Prefs get() {
        return new Prefs();
    }

    Boolean usePurchasedStatus() {
        return preferences.getBoolean("purchased", false);
    }

    void setPurchasedStatus(boolean purchased) {
        // apply writes to disk asynchronously, but the in-memory value changes at once, so an
        // immediate read through a new Prefs already sees it.
        preferences.edit().putBoolean("purchased", purchased).apply();
    }

    Boolean useAdsStatus() {
        return preferences.getBoolean("ads", true);
    }

    void setAdsStatus(boolean ads) {
        preferences.edit().putBoolean("ads", ads).apply();
    }

    /**
     * Builds the result from the current database rows, so the Language returned is always one
     * PrayersDB knows.
     */
    Language getLanguage() {
        List<Language> languages = PrayersDB.get().getLanguages();
        // Null when nothing was stored; code.equals(null) is false, so the loop falls through to
        // the first language.
        String code = preferences.getString("language", null);
        for (Language language : languages) {
            if (language.code.equals(code)) {
                return language;
            }
        }
        // Also the answer when the stored code is no longer in the data; an empty languages table
        // makes this get(0) throw.
        return languages.get(0);
    }

    void setLanguage(Language language) {
        preferences.edit().putString("language", language.code).apply();
    }
}
