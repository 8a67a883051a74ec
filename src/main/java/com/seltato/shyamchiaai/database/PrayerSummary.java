/*
 * Plain mutable fields, filled only by PrayersDB.getPrayerSummary; wordCount counts every
 * whitespace-separated word of the body.
 */
package com.seltato.shyamchiaai.database;

/**
 * What a chapter's row shows: its opening words, author and word count, and whether it is locked
 * ("true" or "false").
 */
public class PrayerSummary {
    public String openingWords;
    public String author;
    public int wordCount;
    public String locked;
}
