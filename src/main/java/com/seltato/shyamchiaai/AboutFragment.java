/*
 * Shows an about screen with the app name, a description, a buy button priced from
 * MainActivity.PRICE, and a list of entries that each open their store page when tapped. onCreate
 * copies the list returned by MainActivity.getInstance().addMenuItemsFromJson() into three
 * parallel arrays. onCreateView hands those arrays to the list adapter and reads them again on a
 * tap, so it relies on onCreate having run first. onResume resets the shared toolbar and, once the
 * app is purchased, hides the ad container and shows the pro-user text. getAboutData builds
 * entries from the shared JSON in MainActivity.appData.
 */
package com.seltato.shyamchiaai;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutFragment extends Fragment {
    List<AboutDataEnitity> aboutdataList;
    static final String TAG = "about";
    /**
     * Parallel arrays indexed by list position, where index i of each comes from entry i of
     * aboutdataList.
     */
    String[] appTitle;
    String[] appDicription;
    String[] packageIds;

    /**
     * Create a new instance of this fragment
     *
     * @return A new instance of AboutFragment.
     */
    static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        aboutdataList =MainActivity.getInstance().addMenuItemsFromJson();
        appTitle = new String[aboutdataList.size()];
        appDicription = new String[aboutdataList.size()];
        packageIds = new String[aboutdataList.size()];
        for (int i = 0; i < aboutdataList.size(); i++) {
            // appTitle takes each entry's description, appDicription its title and packageIds its
            // path, and the adapter receives them in that argument order.
            appTitle[i] = aboutdataList.get(i).getDescription();
            appDicription[i] = aboutdataList.get(i).getTitle();
            packageIds[i] = aboutdataList.get(i).getPath();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_about, container, false);
        TextView app_name_txt = result.findViewById(R.id.app_name);
        TextView description = result.findViewById(R.id.description);
        Button buynow = result.findViewById(R.id.buynow);
        buynow.setText(String.format(getResources().getString(R.string.buy), MainActivity.PRICE));
        app_name_txt.setText(getString(R.string.app_name));
        description.setText(getString(R.string.app_disc));
        ListView applist = result.findViewById(R.id.listView1);

        // Size the list to show every entry at once
        ViewGroup.LayoutParams params = applist.getLayoutParams();
        // Each entry is given 272 pixels of height, so three entries make the list 816 pixels tall
        // and an empty list gets zero height.
        params.height = aboutdataList.size() * 272;
        applist.setLayoutParams(params);

        CustomCountryList adapter = new CustomCountryList(getActivity(), appTitle, appDicription, packageIds);
        applist.setOnItemClickListener((parent, view, position, id) -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageIds[position])));
        });
        buynow.setOnClickListener(v -> {
            MainActivity.getInstance().ShowPopup();
        });
        applist.setAdapter(adapter);

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.getMenu().clear();
            toolbar.setTitle(getString(R.string.about));
            toolbar.setNavigationIcon(null);
        }
        // getView() is read here, so this depends on onCreateView having returned a view; when not
        // purchased, both views keep their layout defaults.
        if(MainActivity.getInstance().isPurchased){
            ((LinearLayout) getView().findViewById(R.id.adContainer)).setVisibility(View.GONE);
            ((TextView) getView().findViewById(R.id.prouserText)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * If MainActivity.appData is null, it is first set to one built-in entry, and later calls
     * reuse it. Each value maps "name" to title, "subtitle" to description and "path" to path.
     * Values whose JSON fails to parse are logged and left out.
     */
    public List<AboutDataEnitity> getAboutData() {

        List<AboutDataEnitity> dataListobj= new ArrayList<>();

        // Seeding happens only while appData is null, so data already assigned there, and the seed
        // itself on later calls, is reused.
        if(MainActivity.appData==null){

            try {
                JSONObject obj = new JSONObject();
                obj.put("path","com.sudoku.braingame");
                obj.put("subtitle","Sudoku - Brain Games | Puzzles Game - Sudoku is A Brain Challenging Number Game");
                obj.put("name","Sudoku - Brain Games | Puzzles Game");

                JSONObject appdatacopu = new JSONObject();
                appdatacopu.put("com_sudoku_braingame",obj);
                MainActivity.appData =appdatacopu;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Iterator<String> keys =  MainActivity.appData.keys();

        while(keys.hasNext()) {
            String key = keys.next();
            try {
                Object value =  MainActivity.appData.get(key);

                Log.d(TAG, "onDataChange: " + value);
                AboutDataEnitity dataobj = new AboutDataEnitity();
                // Re-parsing the value's string form accepts a value stored either as a JSONObject
                // or as a string holding JSON.
                JSONObject appobj = new JSONObject(value.toString());
                dataobj.setTitle((String)appobj.get("name") );
                dataobj.setDescription(appobj.getString("subtitle"));
                dataobj.setPath(appobj.getString("path"));
                dataListobj.add(dataobj);
            } catch (JSONException e) {
                Log.e(TAG, "onDataChange: ", e);
            }

        }

        // Entries come out in whatever order appData.keys() yields them.
        return dataListobj;
    }
}
