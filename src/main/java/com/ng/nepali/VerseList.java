/*
 * Holds the fixed pool of daily-verse keys. DailyVerseTest reads the stored "dailyVerse"
 * preference as an index into this array, so reordering the entries changes what a stored index
 * names.
 */
package com.ng.nepali;

/**
 * The verses that the daily notification picks from, as "<Book>_<chapter>_<verse>" for
 * BibleDatabase.getVerse.
 */
public class VerseList {
    /**
     * Public and not final, so any code can replace or edit it. Both "Psalm" and "Psalms" resolve
     * through getVerse, and BibleDatabaseTest checks that every entry is in the asset.
     */
    public static String[] verses = {
            "Romans_8_28", "John_3_16", "Jeremiah_29_11", "Philippians_4_13", "Proverbs_3_5",
            "Isaiah_41_10", "Psalm_23_1", "Psalms_46_1", "Joshua_1_9", "Matthew_11_28",
            "Matthew_6_33", "2 Corinthians_5_17", "1 Corinthians_13_4", "Hebrews_11_1",
            "Galatians_5_22", "James_1_5", "1 Peter_5_7", "2 Timothy_1_7", "1 John_4_19",
            "Ephesians_2_8", "Lamentations_3_22", "Micah_6_8", "Deuteronomy_31_6",
            "Revelation_21_4", "Genesis_1_1", "Luke_1_37", "Mark_10_27", "Acts_1_8",
            "Colossians_3_23", "1 Thessalonians_5_16", "Zephaniah_3_17", "Nahum_1_7"
    };
}
