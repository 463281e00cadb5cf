/*
 * Shows the chapters of one book as a grid of numbered cells and opens VersesActivity for the
 * tapped one. onCreate reads the book name from the "title" extra and the book number from
 * "message", asks BibleDatabase for the chapter count, builds labels "1" up to that count and
 * gives them to ChapterAdapter, whose taps return to onChapterClick. The database is opened and
 * closed inside onCreate, since only the count is used. A banner ad sized to the screen width goes
 * in the container below the grid.
 */
package com.ng.nepali;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ng.nepali.database.BibleDatabase;

import java.io.IOException;
import java.util.ArrayList;

public class ChaptersActivity extends AppCompatActivity implements ChapterAdapter.OnChapterClickListener {
  @Override
  public void onChapterClick(View view, int position) {
    Intent i = new Intent(ChaptersActivity.this, VersesActivity.class);
    i.putExtra("booknumber", this.bookNumber);
    i.putExtra( "bookname" , this.bookName);
    // The adapter item at the tapped position is the chapter label, for example "3" for the third
    // cell. Along with the book number and name, it tells VersesActivity which chapter to load.
    i.putExtra("chapter", adapter.getItem(position));
    startActivity(i);
  }

  ChapterAdapter adapter;
  String bookNumber;
  String bookName;
  int chapterCount;
  ArrayList<String> versesList = new ArrayList<String>();
  // Calculates the number of grid columns from the screen width
  public static int getSpanCount(Context context) {
    float columnWidth = 70f;
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    // Converts pixels to dp. For example, 1080 px at density 3.0 is 360 dp.
    float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
    // The cast truncates, so 360 / 70 = 5.14 gives 5 columns, each at least 70 dp wide.
    int spancount = (int) (dpWidth / columnWidth);
    return spancount ;
  }

  private AdView adView;

  private FrameLayout adContainer;



  private AdSize createAdSize() {
    // Determine the screen width (less decorations) to use for the ad width.
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float widthPixels = outMetrics.widthPixels;
    float density = outMetrics.density;

    // The adaptive banner takes its width in dp. For example, 1080 px at density 2.75 gives 392.
    int adWidth = (int) (widthPixels / density);

    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
  }

  /**
   * Runs only after onCreate has given adView its ad unit id and added it to adContainer.
   */
  private void loadBannerAd() {
    AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
    AdSize adSize = createAdSize();
    adView.setAdSize(adSize);

    adView.loadAd(adRequest);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.chapter_grid);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    Intent intent = getIntent();
    bookName = intent.getStringExtra("title");
    bookNumber = intent.getStringExtra("message");
    // The title goes through MainContentsActivity.fromHtml so any markup in the chapter string
    // resource is rendered.
    getSupportActionBar().setTitle(MainContentsActivity.fromHtml(getResources().getString(R.string.chapter) + " ( " + bookName + " )"));


    database = new BibleDatabase(this);
    try {
      database.ensureDatabase();
    } catch (IOException ioe) {
      throw new Error("Unable to create database");
    }
    try {
      database.openCopiedDatabase();
    } catch (SQLException sqle) {
      throw sqle;
    }
    chapterCount=database.getChapterCount(bookNumber);
    database.close();
    // One label per chapter, starting at 1. A count of 3 gives {"1","2","3"}, and a count of 0
    // gives an empty grid.
    String[] data = new String[chapterCount];
    for (int i = 1; i<=chapterCount; i++) {
      data[i-1] = Integer.toString(i);
    }

    // Lookup the recyclerview in activity layout
    RecyclerView rvNumbers = findViewById(R.id.rvNumbers);

    // Calculate the suitable span count based on the space available
    int spanCount = getSpanCount(getApplicationContext());

    // Initialise a Grid Layout Manager
    GridLayoutManager gridLayoutManager = new GridLayoutManager(
      this, spanCount);

    // Set the layout Manager
    rvNumbers.setLayoutManager(gridLayoutManager);

    // Create the chapter adapter
    adapter = new ChapterAdapter(
      this,
      data);
    // Without this registration, taps on cells would not reach onChapterClick.
    adapter.setOnChapterClickListener(this);
    rvNumbers.setAdapter(adapter);

    // Starts the Mobile Ads SDK. The completion callback is empty, and the banner is requested
    // without waiting for it.
    MobileAds.initialize(this, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {
      }
    });

    adContainer = findViewById(R.id.ad_view_container);
    adView = new AdView(this);
    adView.setAdUnitId(getString(R.string.admob_adunit));
    adContainer.addView(adView);
    loadBannerAd();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Nothing is inflated, so the menu has no items. The up arrow is still handled in
    // onOptionsItemSelected.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Up navigation starts MainFragment with FLAG_ACTIVITY_CLEAR_TOP, which removes activities
        // above an existing instance in the task. The item is then also passed to the superclass.
        Intent intent = new Intent(this, MainFragment.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  private BibleDatabase database;

}
