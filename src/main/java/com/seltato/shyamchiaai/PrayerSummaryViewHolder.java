/*
 * Looks each prayer_summary view up once, when the row is first made, so binding a recycled row
 * only sets text and visibility. The adapter fills these fields; locked carries the summary's
 * "true"/"false" text and locker is the lock image.
 */
package com.seltato.shyamchiaai;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The views of a prayer_summary row. locked is a hidden text holding "true" or "false"; locker is the
 * lock, hidden until the adapter shows it.
 */
class PrayerSummaryViewHolder extends RecyclerView.ViewHolder {
    final TextView openingWords;
    final TextView detail;
    final TextView wordCount;
    final TextView locked;
    final View locker;

    PrayerSummaryViewHolder(View itemView) {
        super(itemView);
        openingWords = itemView.findViewById(R.id.openingWords);
        detail = itemView.findViewById(R.id.detail);
        wordCount = itemView.findViewById(R.id.wordCount);
        locked = itemView.findViewById(R.id.locked);
        locker = itemView.findViewById(R.id.locker);
    }
}
