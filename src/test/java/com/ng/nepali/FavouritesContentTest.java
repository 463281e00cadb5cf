/*
 * Opens FavouritesContent with a title and an HTML message, and checks the title-cased action bar
 * text, the body with its tags stripped, and the fab icon. Toggling is checked directly against
 * the favourites table in the hymnsDb file. A second screen toggles another title to show that
 * each click touches only its own row.
 */
package com.ng.nepali;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A favourite's screen shows its text and toggles it in BibleDatabase's favourites table. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesContentTest {
  /**
   * Opens the file read-only on each call and closes it again, counting rows whose title equals
   * the given string; rows are stored under the raw "title" extra.
   */
  private static long count(FavouritesContent screen, String title) {
    SQLiteDatabase db = SQLiteDatabase.openDatabase(screen.getDatabasePath("hymnsDb").getPath(), null,
        SQLiteDatabase.OPEN_READONLY);
    try {
      return android.database.DatabaseUtils.queryNumEntries(db, "favourites", "title = ?", new String[]{title});
    } finally {
      db.close();
    }
  }

  @Test
  public void showsTheTextAndTogglesTheFavourite() {
    Intent intent = new Intent().putExtra("title", "hymn of the LORD")
        .putExtra("message", "<i>Sing</i> a new song");
    FavouritesContent screen = Robolectric.buildActivity(FavouritesContent.class, intent).setup().get();
    // Every word is capitalised and the rest lower-cased: "hymn of the LORD" becomes "Hymn Of The
    // Lord".
    assertEquals("Hymn Of The Lord", screen.getSupportActionBar().getTitle());
    // The message is shown as HTML, so the <i> tags do not appear in the text.
    assertEquals("Sing a new song", ((TextView) screen.findViewById(R.id.maintxt)).getText().toString());

    FloatingActionButton fab = screen.findViewById(R.id.fab);
    // The icon is unfav before any click because the title is not in the table yet.
    assertEquals(R.drawable.unfav, shadowOf(fab.getDrawable()).getCreatedFromResId());
    fab.performClick();
    assertEquals(1, count(screen, "hymn of the LORD"));
    assertEquals(R.drawable.fav, shadowOf(fab.getDrawable()).getCreatedFromResId());
    // A second screen toggles a different title; the counts that follow show the first row is left
    // alone.
    Robolectric.buildActivity(FavouritesContent.class, new Intent().putExtra("title", "Psalm 23")
        .putExtra("message", "The LORD is my shepherd")).setup().get().findViewById(R.id.fab).performClick();
    assertEquals(1, count(screen, "Psalm 23"));
    assertEquals(1, count(screen, "hymn of the LORD"));
    // A second click on the same fab deletes the row and flips the icon back.
    fab.performClick();
    assertEquals(0, count(screen, "hymn of the LORD"));
    assertEquals(R.drawable.unfav, shadowOf(fab.getDrawable()).getCreatedFromResId());
  }
}
