/*
 * Gives PrayerListFragment the language's opened chapters, newest first, and the Recents title;
 * everything else comes from the base class.
 */
package com.seltato.shyamchiaai;

import com.seltato.shyamchiaai.database.PrayersDB;

import java.util.ArrayList;

/**
 * The Recents tab: the chapters of the selected language that were opened, newest first.
 */
public class RecentsFragment extends PrayerListFragment {

    static RecentsFragment newInstance() {
        return new RecentsFragment();
    }

    @Override
    ArrayList<Long> loadIds(Language language) {
        return PrayersDB.get().getRecentIds(language.code);
    }

    @Override
    int title() {
        return R.string.recents;
    }
}
