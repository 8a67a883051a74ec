/*
 * Feeds a RecyclerView of prayer summaries for one language. Rows are keyed by the prayer ids
 * passed to setPrayerIds, and those ids also serve as stable item ids. Binding clears a row, loads
 * its summary from PrayersDB on a background worker, and fills the views back on the UI thread. A
 * tap on a row whose summary is marked locked, while MainActivity reports no purchase, opens a
 * dialog offering the purchase. Any other tap passes the row's prayer id to the listener. The
 * locked flag travels from the database to the click handler as the text of the holder's locked
 * view.
 */
package com.seltato.shyamchiaai;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltato.shyamchiaai.database.PrayerSummary;
import com.seltato.shyamchiaai.database.PrayersDB;
import com.seltato.shyamchiaai.thread.UiRunnable;
import com.seltato.shyamchiaai.thread.WorkerRunnable;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.ArrayList;

class CategoryPrayersAdapter extends RecyclerView.Adapter<PrayerSummaryViewHolder> {

    private final Language language;
    private final OnPrayerSelectedListener listener;

    /**
     * Starts empty so the count is zero until setPrayerIds runs, and setPrayerIds stores the
     * caller's list itself rather than a copy.
     */
    private ArrayList<Long> prayerIds = new ArrayList<>();

    private RewardedVideoAd mRewardedVideoAd;
    CategoryPrayersAdapter(Language language, OnPrayerSelectedListener listener) {
        this.language = language;
        this.listener = listener;

        // Stable ids let the UI-thread callback compare holder.getItemId() with the id its load
        // was started for.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return prayerIds.size();
    }

    @Override
    public long getItemId(int position) {
        return prayerIds.get(position);
    }

    @Override
    public PrayerSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.prayer_summary, parent, false);

        // Each row follows the language's text direction rather than the device's layout
        // direction.
        itemView.setLayoutDirection(language.rightToLeft ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

        final PrayerSummaryViewHolder holder = new PrayerSummaryViewHolder(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("aaa", "------------------------"+holder.locked.getText());
                // The comparison ignores case, so "TRUE" also counts as locked. Purchase status is
                // read at tap time, so a purchase unlocks taps without rebinding rows.
                if(((String)holder.locked.getText()).toLowerCase().equals("true")&&!MainActivity.getInstance().isPurchased){
                    // 1. Instantiate an AlertDialog.Builder with its constructor
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getInstance());

// 2. Chain together various setter methods to set the dialog characteristics
                    builder.setTitle("This is Pro Version Chapter");
                    builder.setMessage(String.format( MainActivity.getInstance().getResources()
                            .getString(R.string.buyDisc), MainActivity.PRICE));
                    builder.setNegativeButton("Buy App @"+MainActivity.PRICE,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User chose to buy the app
                                    MainActivity.getInstance().ShowPopup();
                                }
                            });
                    builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }else {
                    // The position is read at click time, not captured at creation, because a
                    // holder is reused across positions. While the list is being updated it has
                    // none, and the tap is ignored.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listener.onPrayerSelected(getItemId(position));
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(final PrayerSummaryViewHolder holder, int position) {

        // A recycled holder still shows its previous prayer, so every field and the lock icon are
        // reset before the asynchronous load fills them in.
        holder.detail.setText(null);

        holder.openingWords.setText(null);

        holder.wordCount.setText(null);

        holder.locked.setText(null);

        holder.locker.setVisibility(View.GONE);

        // Kept as a final local so both runnables check against the id of this bind rather than a
        // position that may since have changed.
        final long id = prayerIds.get(position);


        // The database read runs off the UI thread, and the views are updated back on it. A null
        // summary leaves the row blank. A summary that arrives after the holder was rebound to
        // another prayer is dropped.
        App.runInBackground(new WorkerRunnable() {
            @Override
            public void run() {

                final PrayerSummary prayerSummary = PrayersDB.get().getPrayerSummary(id);
                if (prayerSummary == null) {
                    return;
                }

                App.runOnUiThread(new UiRunnable() {
                    @Override
                    public void run() {
                        if (holder.getItemId() != id) {
                            return;
                        }
                        holder.openingWords.setText(prayerSummary.openingWords);

                        holder.detail.setText(prayerSummary.author);

                        final Context ctx = holder.openingWords.getContext();
                        // getQuantityString chooses the plural form from wordCount and also
                        // formats it into the text; in English, 1 selects the singular form and 5
                        // the plural.
                        holder.wordCount.setText(ctx.getResources().getQuantityString(R.plurals.number_of_words,
                                prayerSummary.wordCount, prayerSummary.wordCount));
                        holder.locked.setText(prayerSummary.locked);
                        // The icon is only ever made visible here, and it was hidden at bind
                        // start, so unlocked or purchased rows keep it hidden.
                        if (prayerSummary.locked.toLowerCase().equals("true") && !MainActivity.getInstance().isPurchased){
                            holder.locker.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }


    void setPrayerIds(ArrayList<Long> ids) {
        this.prayerIds = ids;
        // Every row is rebound, since the new list may differ at any position and stable ids alone
        // give no change ranges.
        notifyDataSetChanged();
    }
}
