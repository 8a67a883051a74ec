/*
 * Builds a plain single-choice ListView over PrayersDB.getLanguages and stores a tap in Prefs.
 * Nothing reloads here: the chapter lists read Prefs.get().getLanguage() each time their view is
 * made, so they pick up the change when their tab is shown again.
 */
package com.seltato.shyamchiaai;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.seltato.shyamchiaai.database.PrayersDB;

import java.util.List;

/**
 * The Languages tab: the data's languages with the selected one checked. A tap selects another, and
 * the chapter lists show its chapters from then on.
 */
public class LanguagesFragment extends Fragment {

    static LanguagesFragment newInstance() {
        return new LanguagesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<Language> languages = PrayersDB.get().getLanguages();
        ListView list = new ListView(inflater.getContext());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(),
                android.R.layout.simple_list_item_single_choice, languages));
        // Matches by code because the stored language and the list entries are separate objects;
        // with no stored choice this is the first language, so row 0 starts checked.
        String selected = Prefs.get().getLanguage().code;
        for (int i = 0; i < languages.size(); i++) {
            list.setItemChecked(i, languages.get(i).code.equals(selected));
        }
        // The single-choice ListView moves the check mark itself; the listener only persists the
        // language picked at that position.
        list.setOnItemClickListener((parent, view, position, id) -> Prefs.get().setLanguage(languages.get(position)));
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        PrayerListFragment.resetToolbar(this, getString(R.string.languages));
    }
}
