package com.seltato.shyamchiaai;

/**
 * Receives the chosen prayer's id.
 */
interface OnPrayerSelectedListener {
    void onPrayerSelected(long id);
}
