/*
 * Puts the shipped asset in place before each test and opens it. The tests then pin the lookups
 * the screens and the daily verse rely on: getVerse's "text (Book c:v)" form, the Psalm alias,
 * empty results for unknown names, the 39/27 testament split, and whole-number chapter matching.
 */
package com.ng.nepali.database;

import com.ng.nepali.VerseList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The rules that the reading path and the daily verse rest on, over the shipped asset. */
@RunWith(RobolectricTestRunner.class)
public class BibleDatabaseTest {
  private BibleDatabase database;

  @Before
  public void openAsset() throws Exception {
    database = new BibleDatabase(RuntimeEnvironment.getApplication());
    // This must run before openCopiedDatabase, which opens the file that ensureDatabase puts in
    // place.
    database.ensureDatabase();
    database.openCopiedDatabase();
  }

  @Test
  public void getVersePadsTheVerseAndAppendsTheReference() {
    // The key "Psalm_23_1" resolves to the book Psalms in both the text and the reference.
    assertEquals("Sample text of Psalms 23:1, written for this sample file. (Psalms 23:1)",
        database.getVerse("Psalm_23_1"));
    assertEquals("Sample text of Romans 8:28, written for this sample file. (Romans 8:28)",
        database.getVerse("Romans_8_28"));
  }

  @Test
  public void everyDailyVerseIsInTheAsset() {
    for (String entry : VerseList.verses) {
      // A verse the asset lacks gives empty text followed by the reference, so a leading " ("
      // marks an entry that is not in the asset.
      assertFalse(entry, database.getVerse(entry).startsWith(" ("));
    }
  }

  @Test
  public void unknownNamesAndKeysGiveEmptyResults() {
    // A book the asset lacks, and a name in the wrong case, both give an empty abbreviation.
    assertEquals("", database.toAbbreviation("Judges"));
    assertEquals("", database.toAbbreviation("romans"));
    // An unknown book gives empty text and an empty book name, which leaves " ( 1:1)".
    assertEquals(" ( 1:1)", database.getVerse("Judges_1_1"));
    // An unknown abbreviation counts 0 chapters, while Ps counts all 150.
    assertEquals(0, database.getChapterCount("Nope"));
    assertEquals(150, database.getChapterCount("Ps"));
  }

  @Test
  public void testamentsSplitAfterMalachi() {
    String[] old = database.getOldTestamentOsisNames();
    String[] next = database.getNewTestamentOsisNames();
    assertEquals(39, old.length);
    // Index 38 is the 39th book, the last one in the old testament.
    assertEquals("Mal", old[38]);
    assertEquals(27, next.length);
    assertEquals("Matt", next[0]);
    assertEquals("Revelation", database.getNewTestamentNames()[26]);
    assertEquals("Genesis", database.getOldTestamentNames()[0]);
  }

  @Test
  public void chapterVersesMatchTheWholeChapterNumberOnly() {
    String[][] verses = database.getChapterVerses("Ps", "117");
    assertEquals(2, verses.length);
    assertArrayEquals(new String[]{"2", "Sample text of Psalms 117:2, written for this sample file."}, verses[1]);
    // "11" returns no rows, so it does not match the rows of 117 by prefix.
    assertEquals(0, database.getChapterVerses("Ps", "11").length);
    // The sample asset holds only verse 28 of Romans 8.
    assertEquals(1, database.getChapterVerses("Rom", "8").length);
    assertEquals("28", database.getChapterVerses("Rom", "8")[0][0]);
  }
}
