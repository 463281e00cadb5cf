/*
 * Reads the extras bookname, chapter and booknumber, where booknumber carries the OSIS
 * abbreviation, and loads the chapter as pairs of verse number and text. Rows show "number. text".
 * A tap starts MainContentsActivity with the title "Book chapter:verse" and the verse text as
 * message.
 */
package com.ng.nepali;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ng.nepali.database.BibleDatabase;

import java.io.IOException;

/**
 * Lists one chapter's verses with their numbers; tapping a verse opens it in MainContentsActivity.
 */
public class VersesActivity extends AppCompatActivity {
  private BibleDatabase database;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    final String bookName = intent.getStringExtra("bookname");
    final String chapter = intent.getStringExtra("chapter");
    // The title reads, for example, "Psalms 23"; a missing extra shows as "null" through string
    // concatenation.
    getSupportActionBar().setTitle(bookName + " " + chapter);
    database = new BibleDatabase(this);
    try {
      database.ensureDatabase();
    } catch (IOException ioe) {
      throw new Error("Unable to create database");
    }
    database.openCopiedDatabase();
    // Each entry is {verse number, text}. The chapter must match as a whole number, so "11" does
    // not pick up the rows of 117.
    final String[][] verses = database.getChapterVerses(intent.getStringExtra("booknumber"), chapter);
    database.close();
    String[] rows = new String[verses.length];
    for (int i = 0; i < verses.length; i++) {
      // For example, {"1", "Sample text of Psalms 23:1, ..."} becomes "1. Sample text of Psalms
      // 23:1, ...".
      rows[i] = verses[i][0] + ". " + verses[i][1];
    }

    ListView list = new ListView(this);
    list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(VersesActivity.this, MainContentsActivity.class);
        // List positions line up with verses because rows was built in the same order; position 1
        // of Psalms 117 gives "Psalms 117:2".
        i.putExtra("title", bookName + " " + chapter + ":" + verses[position][0]);
        i.putExtra("message", verses[position][1]);
        startActivity(i);
      }
    });
    setContentView(list);
  }
}
