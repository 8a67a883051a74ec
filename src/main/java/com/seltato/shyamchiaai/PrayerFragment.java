/*
 * Shows one chapter, whose id is kept in the fragment arguments so the screen can rebuild it after
 * recreation. The text is read from PrayersDB on the UI thread when the view is made. Each time
 * the screen resumes, the shared toolbar is cleared by resetToolbar and then given this screen's
 * title, back arrow and bookmark toggle.
 */
package com.seltato.shyamchiaai;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.seltato.shyamchiaai.database.PrayersDB;

/**
 * The reading screen: a chapter's whole text, scrollable and laid out in its language's direction,
 * with a back arrow and a bookmark item on the toolbar.
 */
public class PrayerFragment extends Fragment {

    /**
     * Keyed as "id"; id() reads it back with requireArguments, which throws if the fragment was
     * made without newInstance.
     */
    static PrayerFragment newInstance(long id) {
        PrayerFragment fragment = new PrayerFragment();
        Bundle args = new Bundle();
        args.putLong("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    private long id() {
        return requireArguments().getLong("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setText(PrayersDB.get().getPrayerText(id()));
        text.setTextSize(20);
        text.setPadding(32, 32, 32, 32);
        ScrollView scroll = new ScrollView(inflater.getContext());
        // The direction follows the currently selected language, which is the language of every
        // chapter the lists offer.
        scroll.setLayoutDirection(Prefs.get().getLanguage().rightToLeft ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        scroll.addView(text);
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is the chapter's first six words, taken from PrayersDB.getPrayerSummary.
        Toolbar toolbar = PrayerListFragment.resetToolbar(this, PrayersDB.get().getPrayerSummary(id()).openingWords);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> requireActivity().getSupportFragmentManager().popBackStack());
        // Added after resetToolbar cleared the menu, so it is item 0 on this screen.
        toolbar.getMenu().add(bookmarkTitle())
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                .setOnMenuItemClickListener(item -> {
                    // Reads the current state and writes its opposite, then recomputes the title
                    // from the database so the label always shows the stored state, e.g.
                    // "Bookmark" becomes "Remove bookmark" after the first tap.
                    PrayersDB.get().setBookmarked(id(), !PrayersDB.get().isBookmarked(id()));
                    item.setTitle(bookmarkTitle());
                    return true;
                });
    }

    private String bookmarkTitle() {
        return PrayersDB.get().isBookmarked(id()) ? "Remove bookmark" : "Bookmark";
    }
}
