/*
 * Displays one saved favourite passed in through the "title" and "message" extras. The user can
 * toggle it in and out of the favourites, share it as plain text and pinch to resize the text.
 * onCreate strips italic tags from the message and renders the rest as HTML. It also opens
 * BibleDatabase for the activity's whole life, because the favourite button queries and edits it
 * on every tap, and onDestroy closes it. The share intent is built in onCreateOptionsMenu, once
 * the menu's ShareActionProvider exists, from the content saved by onCreate. Touch events reaching
 * the activity feed a ScaleGestureDetector whose listener rescales the text.
 */
package com.ng.nepali;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ng.nepali.database.BibleDatabase;

import java.io.IOException;

public class FavouritesContent extends AppCompatActivity implements View.OnTouchListener{
  TextView contentView;
  /**
   * Null until onCreateOptionsMenu assigns it, so updateShareIntent must not run before the menu
   * is created.
   */
  private ShareActionProvider shareProvider = null;
  /**
   * Holds the message with italic tags removed, set in onCreate and read when the share text is
   * built.
   */
  String content = "";
  ScaleGestureDetector scaleDetector;
  private BibleDatabase database;
  private AdView adView;
  private FrameLayout adContainer;
  @SuppressLint("NewApi")
  @SuppressWarnings("deprecation")
  public static Spanned fromHtml(String html) {
    Spanned result;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    } else {
      result = Html.fromHtml(html);
    }
    return result;
  }
  /**
   * Uppercases the first character and any character after a space, apostrophe, hyphen or slash,
   * and lowercases all others. For example, "JOHN o'neil" becomes "John O'Neil". Empty input gives
   * an empty string, and null input throws on toCharArray.
   */
  public static String toTitleCase(final String input) {

    final StringBuilder titleCase = new StringBuilder();
    boolean nextTitleCase = true;

    for (char c : input.toCharArray()) {
      if (nextTitleCase) {
        c = Character.toUpperCase(c);
      } else {
        c = Character.toLowerCase(c);
      }

      titleCase.append(c);
      // Capitalize the character after a space, apostrophe, hyphen or slash
      nextTitleCase = " '-/".indexOf(c) >= 0;
    }

    return titleCase.toString();
  }
  private AdSize createAdSize() {
    // Determine the screen width (less decorations) to use for the ad width.
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float widthPixels = outMetrics.widthPixels;
    float density = outMetrics.density;

    // The adaptive banner takes its width in dp. For example, 1440 px at density 3.5 gives 411.
    int adWidth = (int) (widthPixels / density);

    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
  }

  private void loadBannerAd() {
    AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
    AdSize adSize = createAdSize();
    adView.setAdSize(adSize);

    adView.loadAd(adRequest);
  }

  /**
   * Multiplies the current text size by each gesture step's factor. The new size is not saved, so
   * it lasts only while this activity is shown.
   */
  public class FavouritesPinchZoomListener extends
    ScaleGestureDetector.SimpleOnScaleGestureListener {
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      float mCurrentTextSize = contentView.getTextSize();
      Log.d("TextSizeStart", String.valueOf(mCurrentTextSize));

      float factor = detector.getScaleFactor();
      Log.d("Factor", String.valueOf(factor));

      // getTextSize is in pixels, so 48 px times a factor of 1.05 gives 50.4 px. Setting it back
      // with COMPLEX_UNIT_PX keeps the units matched, whereas the default sp unit would scale the
      // value by density a second time.
      float product = mCurrentTextSize * factor;
      Log.d("TextSize", String.valueOf(product));

      contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, product);

      Log.d("TextSizeEnd", String.valueOf(contentView.getTextSize()));
      return true;
    }
  }
  public void updateShareIntent(){
    Intent shareintent = new Intent(Intent.ACTION_SEND);
    shareintent.setType("text/plain");
    // fromHtml turns the markup into styled text. Concatenating that Spanned with strings keeps
    // only its characters, so the shared text is plain. The R.string.get text and a store link
    // built from this package name are appended after it.
    shareintent.putExtra(Intent.EXTRA_TEXT, fromHtml(content.replaceAll("<i>","").
      replaceAll("</i>","")) + getResources().getString(R.string.get) + " "
        + Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
    shareProvider.setShareIntent(shareintent);
  }
  @SuppressLint("RestrictedApi")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setContentView(R.layout.contents);

    Intent intent = getIntent();
    final String title = intent.getStringExtra("title");
    // The "message" extra must be present, or replaceAll throws here. Italic tags are removed once
    // so the same text is displayed, stored as a favourite and shared.
    final String message = intent.getStringExtra("message").replaceAll("<i>","").replaceAll("</i>","");
    // The "title" extra must be non-null too, since toTitleCase calls toCharArray on it.
    getSupportActionBar().setTitle(toTitleCase(title));
    Log.d("Title", title);
    database = new BibleDatabase(this);
    try {
      database.ensureDatabase();
    }catch(IOException ioe){
      throw new Error("Unable to create database");
    }

    try{
      // Kept open until onDestroy, because the click listener below uses the connection on every
      // tap.
      database.openCopiedDatabase();
    }catch(SQLException sqle){
      throw sqle;
    }

    contentView=findViewById(R.id.maintxt);
    contentView.setGravity(Gravity.CENTER);
    contentView.setText(fromHtml(message));
    contentView.setGravity(Gravity.LEFT);
    content=message;

    scaleDetector = new ScaleGestureDetector(this,
      new FavouritesPinchZoomListener());

    final FloatingActionButton fab =  findViewById(R.id.fab);
    final int iconfav,iconunfav,iconid;
    final int sdkint=Build.VERSION.SDK_INT;
    iconfav=R.drawable.fav;
    iconunfav=R.drawable.unfav;
    // The starting icon comes from the stored data, so a title already saved shows the filled fav
    // icon.
    if (database.countFavouriteTitle(title)>0){
      iconid=iconfav;

    }
    else{
      iconid=iconunfav;
    }
    fab.setImageDrawable(ContextCompat.getDrawable(this, iconid));
    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        int mydrawable;
        // Re-queries on each tap instead of keeping a flag, so the toggle always follows what is
        // stored. If the title is present it is deleted and the unfav icon shown; if absent, the
        // title and stripped message are added and the fav icon shown.
        if (database.countFavouriteTitle(title)>0){
          database.deleteFavourite(title);

          Toast.makeText(FavouritesContent.this,"Hymn removed from favourites",Toast.LENGTH_LONG).show();
          if (sdkint>Build.VERSION_CODES.KITKAT) {
            mydrawable=iconunfav;
          } else {
            mydrawable=iconunfav;
          }
        }
        else{
          database.addFavourite(title,message);
          Toast.makeText(FavouritesContent.this,"Hymn added to favourites",Toast.LENGTH_LONG).show();
          if (sdkint>Build.VERSION_CODES.KITKAT) {
            mydrawable=iconfav;
          } else {
            mydrawable=iconfav;
          }
        }
        fab.setImageDrawable(ContextCompat.getDrawable(FavouritesContent.this, mydrawable));

      }
    });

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
  protected void onDestroy() {
    // Closes the connection held open since onCreate.
    database.close();
    super.onDestroy();
  }
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.share_menu, menu);
    // Locate MenuItem with ShareProvider
    MenuItem item = menu.findItem(R.id.menu_share);
    // The provider comes from the share_menu item. Only after this assignment can
    // updateShareIntent set the intent.
    shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
    updateShareIntent();
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()){
      case android.R.id.home:
        // Up navigation to MainFragment with FLAG_ACTIVITY_CLEAR_TOP. The item then still goes to
        // the superclass.
        Intent intent = new Intent(this, MainFragment.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Passes the event to the pinch detector and reports it handled.
    scaleDetector.onTouchEvent(event);
    return true;
  }
  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {
    // The activity only receives events here that no view in the layout consumed. Those are passed
    // to the detector too.
    scaleDetector.onTouchEvent(motionEvent);
    return true;
  }

}
