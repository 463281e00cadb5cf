/*
 * The launcher activity first makes sure the bundled database is in place. It then reads the book
 * display names and their OSIS abbreviations in one pass and shows the names in a plain ListView.
 * A tap starts ChaptersActivity with the name as "title" and the abbreviation as "message", which
 * relies on both arrays sharing one index order. Every launch also schedules a repeating daily
 * broadcast to AlarmReceiver.
 */
package com.ng.nepali;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ng.nepali.database.BibleDatabase;

import java.io.IOException;
import java.util.Calendar;

/**
 * The launcher: lists the books in number order, opens a book's chapters, and schedules the
 * daily verse.
 */
public class MainFragment extends AppCompatActivity {
  private BibleDatabase database;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    database = new BibleDatabase(this);
    try {
      database.ensureDatabase();
    } catch (IOException ioe) {
      // A failed copy stops the app, since every screen reads from this database.
      throw new Error("Unable to create database");
    }
    database.openCopiedDatabase();
    // Both arrays are read before close, so the click listener below needs no open database.
    final String[] names = database.getBookNames();
    final String[] osisNames = database.getBookOsisNames();
    database.close();

    ListView books = new ListView(this);
    books.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    books.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(MainFragment.this, ChaptersActivity.class);
        // One position indexes both arrays; for example, 44 gives "Romans" and "Rom", as
        // ReadingPathTest checks.
        i.putExtra("title", names[position]);
        i.putExtra("message", osisNames[position]);
        startActivity(i);
      }
    });
    setContentView(books);
    scheduleDailyVerse();
  }

  /**
   * Repeats every day from the next 8 o'clock; the same PendingIntent replaces an earlier alarm.
   */
  private void scheduleDailyVerse() {
    // Worked case: at 09:30, 08:00 today is already past, so one day is added and the first alarm
    // is at 08:00 tomorrow. At 07:00 it stays today. Seconds and milliseconds are kept from the
    // current time.
    Calendar first = Calendar.getInstance();
    first.set(Calendar.HOUR_OF_DAY, 8);
    first.set(Calendar.MINUTE, 0);
    if (first.before(Calendar.getInstance())) {
      first.add(Calendar.DAY_OF_YEAR, 1);
    }
    PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    // RTC does not wake the device; an alarm that falls due while it sleeps is delivered when it
    // next wakes.
    alarmManager.setRepeating(AlarmManager.RTC, first.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
  }
}
