/*
 * Gives PrayerListFragment every chapter id of the selected language in id order, and uses the app
 * name as the title.
 */
package com.seltato.shyamchiaai;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.seltato.shyamchiaai.database.PrayersDB;

import java.util.ArrayList;

/**
 * The Prayers tab: every chapter of the selected language, and a Share item on the toolbar.
 */
public class CategoriesFragment extends PrayerListFragment {

    static CategoriesFragment newInstance() {
        return new CategoriesFragment();
    }

    @Override
    ArrayList<Long> loadIds(Language language) {
        return PrayersDB.get().getPrayerIds(language.code);
    }

    @Override
    int title() {
        return R.string.app_name;
    }

    @Override
    public void onResume() {
        // super.onResume runs resetToolbar, which clears the menu, so Share must be added after it
        // or it would be wiped; it becomes item 0, the item JobsTest clicks.
        super.onResume();
        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.getMenu().add("Share")
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                .setOnMenuItemClickListener(item -> {
                    MainActivity.getInstance().share();
                    return true;
                });
    }
}
