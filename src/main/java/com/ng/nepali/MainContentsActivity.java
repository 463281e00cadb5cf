/*
 * Shows a single titled verse from the "title" and "message" extras, which is how the daily verse
 * notification opens it. Controls let the user bookmark, share and resize the verse. The bookmark
 * state lives in FavouritesDatabase, which onCreate opens and onDestroy closes, because the
 * bookmark button reads and writes it on every tap. Text size is stored in sp under "nameKey" in
 * the "MyPrefs" preferences, defaulting to 20. The zoom buttons change it by one and reapply it,
 * while pinch zoom resizes the view without saving. ChaptersActivity also uses the static fromHtml
 * for its title.
 */
package com.ng.nepali;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.ng.nepali.database.FavouritesDatabase;

import java.io.IOException;

public class MainContentsActivity extends AppCompatActivity implements View.OnTouchListener{
  TextView contentView;
  private ShareActionProvider shareProvider = null;
  /**
   * The raw "message" extra. It is shown as plain text and saved with a bookmark.
   */
  String verse;
  /**
   * Copy of the title for updateShareIntent. It stays empty until onCreate sets it.
   */
  String title = "";
  SharedPreferences prefs;
  String content = "";
  ScaleGestureDetector scaleDetector;
  private FavouritesDatabase database;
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
   * and lowercases the rest. For example, "1 CORINTHIANS 13:4" becomes "1 Corinthians 13:4". Null
   * input throws on toCharArray.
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
  private void decreaseTextSize() {
    // Reads the stored size (20 if none was saved) and saves one less, so 20 becomes 19. commit
    // writes it before applyTextSize reads it back.
    float zoom=prefs.getFloat("nameKey",20);
    SharedPreferences.Editor prefseditor = prefs.edit();
    prefseditor.putFloat("nameKey",zoom-1);
    prefseditor.commit();
    applyTextSize();
  }
  /**
   * Scales the view's text by each gesture step's factor. Nothing is saved, so the next
   * applyTextSize call replaces the pinched size with the stored one.
   */
  public class PinchZoomListener extends
    ScaleGestureDetector.SimpleOnScaleGestureListener {
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      float mCurrentTextSize = contentView.getTextSize();
      Log.d("TextSizeStart", String.valueOf(mCurrentTextSize));

      float factor = detector.getScaleFactor();
      Log.d("Factor", String.valueOf(factor));

      float product = mCurrentTextSize * factor;
      Log.d("TextSize", String.valueOf(product));

      // getTextSize returns pixels, so 40 px times a factor of 1.1 gives 44 px. Setting it back
      // with COMPLEX_UNIT_PX keeps the units matched, whereas sp would apply the density scale
      // again.
      contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, product);

      Log.d("TextSizeEnd", String.valueOf(contentView.getTextSize()));
      return true;
    }
  }
  private AdSize createAdSize() {
    // Determine the screen width (less decorations) to use for the ad width.
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float widthPixels = outMetrics.widthPixels;
    float density = outMetrics.density;

    int adWidth = (int) (widthPixels / density);

    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
  }

  private void loadBannerAd() {
    AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
    AdSize adSize = createAdSize();
    adView.setAdSize(adSize);

    adView.loadAd(adRequest);
  }


  private void increaseTextSize() {
    // Same read-modify-commit steps as decreaseTextSize but adding one, so 20 becomes 21 sp.
    float zoom=prefs.getFloat("nameKey",20);
    SharedPreferences.Editor prefseditor = prefs.edit();
    prefseditor.putFloat("nameKey",zoom+1);
    prefseditor.commit();
    applyTextSize();
  }
  public void updateShareIntent(){
    Intent shareintent = new Intent(Intent.ACTION_SEND);
    shareintent.setType("text/plain");

    // Builds "<b>Title</b><br>verse<br><br>", so a title of "genesis 1:1" becomes "Genesis 1:1" on
    // its own line. fromHtml turns the breaks into newlines, and concatenating with strings keeps
    // only plain characters. The R.string.get text and a store link built from this package name
    // are appended last.
    shareintent.putExtra(Intent.EXTRA_TEXT, fromHtml("<b>"+toTitleCase(title)+"</b><br>"+content+"<br><br>") + getResources().getString(R.string.get) + " "
     + Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));

    // shareProvider is set in onCreateOptionsMenu, so this must be called from there or later.
    shareProvider.setShareIntent(shareintent);
  }
  @SuppressLint("RestrictedApi")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setContentView(R.layout.contents);
    Intent intent = getIntent();
    // Must be assigned before applyTextSize runs below, since that method reads the stored size
    // from prefs.
    prefs=this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

    // This final local shadows the field. The click listener captures the local, and the field is
    // copied from it further down for updateShareIntent. It must be non-null for toTitleCase.
    final String title = intent.getStringExtra("title");
    verse = intent.getStringExtra("message");
    getSupportActionBar().setTitle(toTitleCase(title));
    Log.d("Title", title);
    database = new FavouritesDatabase(this);
    try {
      database.ensureDatabase();
    }catch(IOException ioe){
      throw new Error("Unable to create database");
    }

    try{
      // Kept open until onDestroy, because the bookmark listener uses the connection on every tap.
      database.openDatabase();
    }catch(SQLException sqle){
      throw sqle;
    }

    contentView=findViewById(R.id.maintxt);
    contentView.setGravity(Gravity.CENTER);
    // The verse is set as plain text, so tags in it are shown as written rather than rendered.
    contentView.setText(verse);
    contentView.setGravity(Gravity.LEFT);
    applyTextSize();
    content=verse;
    this.title=title;

    scaleDetector = new ScaleGestureDetector(this,
      new PinchZoomListener());
    final FloatingActionButton fab =  findViewById(R.id.fab);
    final int iconfav,iconunfav,iconid;
    final int sdkint=Build.VERSION.SDK_INT;
    iconfav=R.drawable.fav;
    iconunfav=R.drawable.unfav;
    // The starting icon comes from the stored data, so a title already bookmarked shows the filled
    // fav icon.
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
        // Re-queries on each tap, so the toggle follows the stored state. If the title is present
        // it is deleted and the unfav icon shown; if absent, the title and verse are added and the
        // fav icon shown.
        if (database.countFavouriteTitle(title)>0){
          database.deleteFavourite(title);

          Toast.makeText(MainContentsActivity.this,"Bible Verse removed from bookmark",Toast.LENGTH_LONG).show();
          if (sdkint>Build.VERSION_CODES.KITKAT) {
            mydrawable=iconunfav;
          } else {
            mydrawable=iconunfav;
          }
        }
        else{
          database.addFavourite(title, verse);
          Toast.makeText(MainContentsActivity.this,"Bible Verse added to bookmark",Toast.LENGTH_LONG).show();
          if (sdkint>Build.VERSION_CODES.KITKAT) {
            mydrawable=iconfav;
          } else {
            mydrawable=iconfav;
          }
        }
        fab.setImageDrawable(ContextCompat.getDrawable(MainContentsActivity.this, mydrawable));

      }
    });

    // The zoom buttons change the saved size one sp at a time, unlike pinch zoom, which is not
    // saved.
    FloatingActionButton fabinc =  findViewById(R.id.fabZoomIn);
    FloatingActionButton fabdec =  findViewById(R.id.fabZoomOut);
    fabinc.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        increaseTextSize();
      }
    });
    fabdec.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        decreaseTextSize();
      }
    });

    // Starts the Mobile Ads SDK. The callback is empty, and the banner request below does not wait
    // for it.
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
    // Closes the FavouritesDatabase connection held since onCreate.
    database.close();
    super.onDestroy();
  }
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.share_menu, menu);
    // Locate MenuItem with ShareProvider
    MenuItem item = menu.findItem(R.id.menu_share);
    // The provider comes from the inflated share_menu item. It must be assigned before
    // updateShareIntent runs on the next line.
    shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
    updateShareIntent();
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()){
      case android.R.id.home:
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
    // The activity only receives events here that no view consumed. Those also go to the detector.
    scaleDetector.onTouchEvent(motionEvent);
    return true;
  }
  /**
   * Looks up the text view by id and applies the stored size in sp, 20 if nothing has been saved.
   * This overrides any unsaved pinch-zoom size.
   */
  public void applyTextSize(){
    ((TextView) findViewById(R.id.maintxt)).setTextSize(TypedValue.COMPLEX_UNIT_SP,prefs.getFloat("nameKey",20));
  }
}
