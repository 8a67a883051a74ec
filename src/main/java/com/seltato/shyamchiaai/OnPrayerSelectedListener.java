package com.seltato.shyamchiaai;

/**
 * Receives the chosen prayer's position, passed as a long.
 */
interface OnPrayerSelectedListener {
    void onPrayerSelected(long position);
}
