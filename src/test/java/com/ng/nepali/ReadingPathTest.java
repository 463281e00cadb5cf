/*
 * Walks the reading screens with real taps. Each screen is built, set up and its main looper
 * drained. A list row or grid cell is then clicked, and the intent recorded by the shadow activity
 * is checked and used to open the next screen. The assertions pin the extras each step passes on,
 * the counts drawn from the bundled asset, and the zoom and bookmark state that
 * MainContentsActivity keeps between openings.
 */
package com.ng.nepali;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ng.nepali.database.FavouritesDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The reading path, tapped as a user would: book list, chapter grid, verses, one verse. */
@RunWith(RobolectricTestRunner.class)
public class ReadingPathTest {
  private static <T extends Activity> T open(Class<T> screen, Intent intent) {
    // setup runs the lifecycle through visible; the idle that follows lets posted layout and
    // adapter work finish before the assertions.
    T activity = Robolectric.buildActivity(screen, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  private static Intent next(Activity from, Class<?> expected) {
    // getNextStartedActivity removes the intent it returns, so each call yields the next activity
    // started, or null when there is none, which then fails at getComponent.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(expected.getName(), intent.getComponent().getClassName());
    return intent;
  }

  private static ListView list(Activity activity) {
    // A screen that calls setContentView with a bare ListView gets that list as the first child of
    // android.R.id.content.
    return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  private static Intent verseIntent(String title, String message) {
    return new Intent().putExtra("title", title).putExtra("message", message);
  }

  @Test
  public void bookListOpensTheBooksChapterGrid() {
    MainFragment main = open(MainFragment.class, null);
    ListView books = list(main);
    // There are 66 books in number order, so Romans, the 45th, is at index 44.
    assertEquals(66, books.getCount());
    assertEquals("Romans", books.getItemAtPosition(44));
    // The listener ignores the view, so null is enough here.
    books.performItemClick(null, 44, 44);

    Intent intent = next(main, ChaptersActivity.class);
    assertEquals("Romans", intent.getStringExtra("title"));
    assertEquals("Rom", intent.getStringExtra("message"));
    ChaptersActivity chapters = open(ChaptersActivity.class, intent);
    // The title is built around the "title" extra, and the grid size comes from the chapter count
    // for the "message" abbreviation: 16 for Rom.
    assertEquals("Chapter ( Romans )", chapters.getSupportActionBar().getTitle().toString());
    assertEquals(16, ((RecyclerView) chapters.findViewById(R.id.rvNumbers)).getAdapter().getItemCount());
  }

  @Test
  public void chapterCellOpensThatChaptersVerses() {
    ChaptersActivity chapters = open(ChaptersActivity.class,
        new Intent().putExtra("title", "Psalms").putExtra("message", "Ps"));
    RecyclerView grid = chapters.findViewById(R.id.rvNumbers);
    // The grid binds only visible cells, so scrolling and idling make sure a holder exists for
    // position 22 before it is clicked.
    grid.scrollToPosition(22);
    shadowOf(Looper.getMainLooper()).idle();
    grid.findViewHolderForAdapterPosition(22).itemView.performClick();

    Intent intent = next(chapters, VersesActivity.class);
    assertEquals("Ps", intent.getStringExtra("booknumber"));
    assertEquals("Psalms", intent.getStringExtra("bookname"));
    // Position 22 gives chapter "23", because cells are numbered from 1.
    assertEquals("23", intent.getStringExtra("chapter"));
    ListView verses = list(open(VersesActivity.class, intent));
    // The sample asset holds 6 verses of Psalms 23.
    assertEquals(6, verses.getCount());
    assertEquals("1. Sample text of Psalms 23:1, written for this sample file.", verses.getItemAtPosition(0));
  }

  @Test
  public void verseRowOpensTheVerseScreen() {
    VersesActivity verses = open(VersesActivity.class, new Intent()
        .putExtra("booknumber", "Ps").putExtra("bookname", "Psalms").putExtra("chapter", "117"));
    // Row 1 is the second verse, number 2.
    list(verses).performItemClick(null, 1, 1);

    Intent intent = next(verses, MainContentsActivity.class);
    assertEquals("Psalms 117:2", intent.getStringExtra("title"));
    MainContentsActivity verse = open(MainContentsActivity.class, intent);
    assertEquals("Psalms 117:2", verse.getSupportActionBar().getTitle());
    assertEquals("Sample text of Psalms 117:2, written for this sample file.",
        ((TextView) verse.findViewById(R.id.maintxt)).getText().toString());
  }

  @Test
  public void zoomIsKeptForTheNextOpening() {
    MainContentsActivity verse = open(MainContentsActivity.class, verseIntent("John 3:16", "Text"));
    // Two zoom-ins and one zoom-out leave a net step of one. The reopened screen must show 21sp,
    // so the size has to be stored beyond the activity.
    verse.findViewById(R.id.fabZoomIn).performClick();
    verse.findViewById(R.id.fabZoomIn).performClick();
    verse.findViewById(R.id.fabZoomOut).performClick();

    TextView reopened = open(MainContentsActivity.class, verseIntent("John 3:16", "Text")).findViewById(R.id.maintxt);
    // applyDimension converts 21sp to pixels using the display density and font scale, the unit
    // that getTextSize reports.
    float expected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 21,
        verse.getResources().getDisplayMetrics());
    assertEquals(expected, reopened.getTextSize(), 0.01f);
  }

  @Test
  public void bookmarkButtonAddsThenRemovesTheVerse() {
    MainContentsActivity verse = open(MainContentsActivity.class, verseIntent("Romans 8:28", "Text"));
    FloatingActionButton fab = verse.findViewById(R.id.fab);
    assertEquals(R.drawable.unfav, shadowOf(fab.getDrawable()).getCreatedFromResId());
    fab.performClick();
    assertEquals(R.drawable.fav, shadowOf(fab.getDrawable()).getCreatedFromResId());

    // A new screen for the same title reads the saved bookmark, so its fab starts as fav.
    MainContentsActivity again = open(MainContentsActivity.class, verseIntent("Romans 8:28", "Text"));
    FloatingActionButton fabAgain = again.findViewById(R.id.fab);
    assertEquals(R.drawable.fav, shadowOf(fabAgain.getDrawable()).getCreatedFromResId());
    fabAgain.performClick();
    assertEquals(R.drawable.unfav, shadowOf(fabAgain.getDrawable()).getCreatedFromResId());
    // The database is checked directly to show that the second click removed the row and not only
    // the icon.
    FavouritesDatabase favourites = new FavouritesDatabase(again);
    favourites.openDatabase();
    assertEquals(0, favourites.countFavouriteTitle("Romans 8:28"));
  }
}
