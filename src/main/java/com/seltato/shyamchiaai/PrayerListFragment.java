/*
 * Each subclass only supplies loadIds and title(). onCreateView shows the loading dialog and hands
 * loadIds to App.runInBackground, and the result comes back to the adapter on the UI thread.
 * onResume relabels the shared toolbar.
 */
package com.seltato.shyamchiaai;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltato.shyamchiaai.database.PrayersDB;

import java.util.ArrayList;

/**
 * A tab that lists chapters of the selected language in CategoryPrayersAdapter. The ids are loaded in
 * the background each time the view is made, which is each time the tab shows. Opening a chapter shows
 * an interstitial, records it in Recents and pushes the reading screen.
 */
abstract class PrayerListFragment extends Fragment implements OnPrayerSelectedListener {

    abstract ArrayList<Long> loadIds(Language language);

    abstract int title();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // Read once and passed both to the adapter and to loadIds, so the rows and the ids always
        // belong to the same language even if the selection changes during the load.
        Language language = Prefs.get().getLanguage();
        CategoryPrayersAdapter adapter = new CategoryPrayersAdapter(language, this);
        list.setAdapter(adapter);
        // Shown before the background task is queued and dismissed only after the ids reach the
        // adapter, so the dialog spans the whole load.
        MainActivity.getInstance().loading(inflater.getContext());
        // The lambdas convert to WorkerRunnable and UiRunnable; the worker does the database query
        // and the UI step touches views, which only the main thread may do.
        App.runInBackground(() -> {
            ArrayList<Long> ids = loadIds(language);
            App.runOnUiThread(() -> {
                adapter.setPrayerIds(ids);
                MainActivity.getInstance().dissmissLoading();
            });
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        resetToolbar(this, getString(title()));
    }

    /**
     * The toolbar belongs to the activity, so each screen clears it as it resumes.
     */
    static Toolbar resetToolbar(Fragment fragment, CharSequence title) {
        Toolbar toolbar = fragment.requireActivity().findViewById(R.id.toolbar);
        // Clearing must come before a screen adds its items; otherwise a previous screen's Share
        // or bookmark item would stay on the toolbar.
        toolbar.getMenu().clear();
        toolbar.setTitle(title);
        // Removes the back arrow a reading screen may have set.
        toolbar.setNavigationIcon(null);
        return toolbar;
    }

    @Override
    public void onPrayerSelected(long id) {
        // Order: the interstitial is requested first, then the recent is recorded synchronously,
        // so the Recents tab sees it the next time it loads.
        MainActivity.getInstance().showInterstitial();
        PrayersDB.get().addRecent(id);
        // replace destroys this list's view and addToBackStack lets Back restore it; onCreateView
        // then runs again and reloads the ids.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, PrayerFragment.newInstance(id))
                .addToBackStack(null)
                .commit();
    }
}
