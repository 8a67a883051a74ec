/*
 * Adapts two parallel string arrays to list_single rows, putting the title in txt and the
 * description in subtitle.
 */
package com.seltato.shyamchiaai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The About tab's other-apps list: row i shows appTitle[i] over appDicription[i]. The package ids in
 * packageIds are read by the list's click listener, not shown.
 */
public class CustomCountryList extends ArrayAdapter<String> {
    private final String[] appTitle;
    private final String[] appDicription;

    public CustomCountryList(Context context, String[] appTitle, String[] appDicription, String[] packageIds) {
        super(context, R.layout.list_single, appTitle);
        this.appTitle = appTitle;
        this.appDicription = appDicription;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses the recycled row when one is given. The count comes from appTitle, so
        // appDicription must be at least as long, or a position past its end throws.
        View row = view != null ? view : LayoutInflater.from(getContext()).inflate(R.layout.list_single, parent, false);
        ((TextView) row.findViewById(R.id.txt)).setText(appTitle[position]);
        ((TextView) row.findViewById(R.id.subtitle)).setText(appDicription[position]);
        return row;
    }
}
