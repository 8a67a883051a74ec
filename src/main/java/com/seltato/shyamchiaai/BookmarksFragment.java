/*
 * Gives PrayerListFragment the language's bookmarked ids, oldest bookmark first, and the Bookmarks
 * title; loading, rows and opening a chapter all come from the base class.
 */
package com.seltato.shyamchiaai;

import com.seltato.shyamchiaai.database.PrayersDB;

import java.util.ArrayList;

/**
 * The Bookmarks tab: the bookmarked chapters of the selected language.
 */
public class BookmarksFragment extends PrayerListFragment {

    static BookmarksFragment newInstance() {
        return new BookmarksFragment();
    }

    @Override
    ArrayList<Long> loadIds(Language language) {
        return PrayersDB.get().getBookmarkIds(language.code);
    }

    @Override
    int title() {
        return R.string.bookmarks;
    }
}
