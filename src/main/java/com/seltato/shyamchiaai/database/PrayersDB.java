/*
 * A SQLiteOpenHelper whose onCreate builds four tables and loads the asset on first open. Two
 * tables hold the bundled data, languages and prayers, and two hold user state, recents and
 * bookmarks, which keep only prayer ids and are joined to prayers to filter by language. Every
 * query is read through the helper's lazily opened database, from the worker thread for the lists
 * and from the UI thread for text, summaries and bookmarks.
 */
package com.seltato.shyamchiaai.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.seltato.shyamchiaai.App;
import com.seltato.shyamchiaai.Language;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * The chapters and their languages, filled from assets/prayers.json when the database is created, and
 * the reader's recents and bookmarks. Recents and bookmarks are listed in rowid order: a chapter
 * opened again is inserted anew, so it moves to the newest place.
 */
public class PrayersDB extends SQLiteOpenHelper {
    /**
     * Number of leading words getPrayerSummary keeps for the row and toolbar title.
     */
    private static final int OPENING_WORDS = 6;
    private static PrayersDB instance;
    private final Context context;

    private PrayersDB(Context context) {
        super(context, "prayers.db", null, 1);
        this.context = context;
    }

    /**
     * One database per App; a new App, as each Robolectric test starts, gets its own.
     */
    public static synchronized PrayersDB get() {
        // Compares by identity with the current App, then caches the helper.
        if (instance == null || instance.context != App.getContext()) {
            instance = new PrayersDB(App.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE languages (code TEXT PRIMARY KEY, name TEXT, rtl INTEGER)");
        db.execSQL("CREATE TABLE prayers (id INTEGER PRIMARY KEY, language TEXT, author TEXT,"
                + " locked INTEGER, body TEXT)");
        // UNIQUE on prayer_id lets each chapter appear at most once; the INSERT OR REPLACE and
        // INSERT OR IGNORE statements below rely on it.
        db.execSQL("CREATE TABLE recents (prayer_id INTEGER UNIQUE)");
        db.execSQL("CREATE TABLE bookmarks (prayer_id INTEGER UNIQUE)");
        // A failure here escapes from the first getReadableDatabase or getWritableDatabase call;
        // SQLiteOpenHelper only records the version after onCreate succeeds, so the next open
        // tries again.
        try (InputStream in = context.getAssets().open("prayers.json")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            JSONObject data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            insertRows(db, "INSERT INTO languages VALUES (?, ?, ?)", data.getJSONArray("languages"));
            // Leaves out id, so SQLite assigns ids 1, 2, 3 … in array order; JobsTest relies on
            // chapter ids matching those positions.
            insertRows(db, "INSERT INTO prayers (language, author, locked, body) VALUES (?, ?, ?, ?)",
                    data.getJSONArray("prayers"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("assets/prayers.json", e);
        }
    }

    /**
     * Each element of rows is itself an array whose items bind, in order, to the statement's ?
     * placeholders, so its length must match their count.
     */
    private static void insertRows(SQLiteDatabase db, String sql, JSONArray rows) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            JSONArray row = rows.getJSONArray(i);
            Object[] values = new Object[row.length()];
            for (int j = 0; j < values.length; j++) {
                values[j] = row.get(j);
            }
            db.execSQL(sql, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Language> getLanguages() {
        List<Language> languages = new ArrayList<>();
        // Ordered by rowid, which is the order of the JSON array, so index 0 is the first language
        // listed there and becomes the default in Prefs.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT code, name, rtl FROM languages ORDER BY rowid", null)) {
            while (c.moveToNext()) {
                languages.add(new Language(c.getString(0), c.getString(1), c.getInt(2) == 1));
            }
        }
        return languages;
    }

    /**
     * Null for an unknown id.
     */
    public PrayerSummary getPrayerSummary(long id) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT author, locked, body FROM prayers WHERE id = ?",
                new String[]{String.valueOf(id)})) {
            if (!c.moveToFirst()) {
                return null;
            }
            // Trimming first keeps leading whitespace from producing an empty first word. Example:
            // a 35-word body gives words.length 35, so wordCount is 35.
            String[] words = c.getString(2).trim().split("\\s+");
            PrayerSummary summary = new PrayerSummary();
            // Math.min keeps a chapter shorter than six words from padding with nulls; for id 3
            // this joins "When the harvest failed, Mother gave".
            summary.openingWords = TextUtils.join(" ", Arrays.copyOf(words, Math.min(OPENING_WORDS, words.length)));
            summary.author = c.getString(0);
            summary.wordCount = words.length;
            // Only a stored 1 counts as locked; any other value gives "false".
            summary.locked = String.valueOf(c.getInt(1) == 1);
            return summary;
        }
    }

    public String getPrayerText(long id) {
        // stringForQuery throws SQLiteDoneException when no row matches, unlike getPrayerSummary,
        // which returns null.
        return DatabaseUtils.stringForQuery(getReadableDatabase(), "SELECT body FROM prayers WHERE id = ?",
                new String[]{String.valueOf(id)});
    }

    public ArrayList<Long> getPrayerIds(String language) {
        return ids("SELECT id FROM prayers WHERE language = ? ORDER BY id", language);
    }

    public ArrayList<Long> getRecentIds(String language) {
        // The join drops recents of other languages; DESC on the recents rowid puts the latest
        // insert first.
        return ids("SELECT id FROM recents JOIN prayers ON id = prayer_id WHERE language = ?"
                + " ORDER BY recents.rowid DESC", language);
    }

    public ArrayList<Long> getBookmarkIds(String language) {
        // Ascending rowid puts the earliest bookmark first; a chapter removed and bookmarked again
        // moves to the end.
        return ids("SELECT id FROM bookmarks JOIN prayers ON id = prayer_id WHERE language = ?"
                + " ORDER BY bookmarks.rowid", language);
    }

    private ArrayList<Long> ids(String sql, String language) {
        ArrayList<Long> ids = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, new String[]{language})) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }

    public void addRecent(long id) {
        // On a UNIQUE conflict, REPLACE deletes the old row and inserts a new one with a higher
        // rowid. Example: opening 1, then 2, then 1 leaves rowids 2→2 and 3→1, listed as [1, 2].
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO recents (prayer_id) VALUES (?)", new Object[]{id});
    }

    public boolean isBookmarked(long id) {
        // UNIQUE keeps the count at 0 or 1.
        return DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT COUNT(*) FROM bookmarks WHERE prayer_id = ?",
                new String[]{String.valueOf(id)}) > 0;
    }

    public void setBookmarked(long id, boolean bookmarked) {
        // OR IGNORE leaves an already-bookmarked chapter at its old place, and deleting an id that
        // is not present changes nothing, so both branches are idempotent.
        getWritableDatabase().execSQL(bookmarked ? "INSERT OR IGNORE INTO bookmarks (prayer_id) VALUES (?)"
                : "DELETE FROM bookmarks WHERE prayer_id = ?", new Object[]{id});
    }
}
