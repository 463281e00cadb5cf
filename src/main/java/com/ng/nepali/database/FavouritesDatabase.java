/*
 * Stores favourites as title/message rows in its own file "hymnsDbs" at schema version 2, separate
 * from the Bible file. ensureDatabase creates the file through getWritableDatabase, which runs
 * onCreate, when opening it read-only fails. Inserts and deletes use the helper's writable handle,
 * while countFavouriteTitle reads through the handle saved by openDatabase, so openDatabase must
 * run before any count.
 */
package com.ng.nepali.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FavouritesDatabase extends SQLiteOpenHelper {
    /**
     * Same favourites schema as in BibleDatabase; title has no unique constraint, so the same
     * title can be stored more than once.
     */
    String createSql = "create table favourites(id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT, message TEXT)";
    private static String dbName = "hymnsDbs";
    /**
     * Static and shared by all instances, derived the same way as in BibleDatabase.
     */
    private static String dbPath;
    /**
     * Null until openDatabase runs; countFavouriteTitle dereferences it without a check.
     */
    private SQLiteDatabase database;

    public FavouritesDatabase(Context mContext) {
        super(mContext, dbName, null, 2);
        dbPath = mContext.getFilesDir().getAbsolutePath().replace("files", "databases") + File.separator;
    }

    private boolean databaseExists() {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(dbPath + dbName, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            Log.d("DB not exist", "The database does not exist");
        }

        if (db != null) {
            db.close();
        }
        return db != null;
    }

    public void ensureDatabase() throws IOException {
        if (!databaseExists()) {
            // The handle this returns stays open inside the helper until close is called.
            this.getWritableDatabase();
        }
    }

    public void deleteFavourite(String title) {
        String sql = "delete from favourites where title=?";
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql, new Object[]{title});
    }

    public void addFavourite(String title, String message) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("message", message);

        try {
            db.insertOrThrow("favourites", null, cv);
        } catch (SQLException e) {
            String error = e.getMessage();
            // The exception is logged only, so addFavourite returns normally whether or not the
            // row was stored.
            Log.d("SQLITE exception", error);
        }
    }

    public int countFavouriteTitle(String title) {
        String query = "SELECT * FROM favourites WHERE title = ?";
        Cursor cursor = database.rawQuery(query, new String[]{title});
        int numberOfTitles = cursor.getCount();
        cursor.close();
        Log.d("Number of titles",
                String.valueOf(numberOfTitles));
        return numberOfTitles;
    }

    /**
     * Each call replaces the stored handle without closing the one opened before it.
     */
    public void openDatabase() {
        database = SQLiteDatabase
                .openDatabase(dbPath + dbName, null,
                        SQLiteDatabase.OPEN_READONLY);
    }


    @Override
    public synchronized void close() {

        if (database != null)
            database.close();

        super.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Triggered when the stored version is below 2; all saved favourites are dropped before
        // the table is rebuilt.
        db.execSQL("DROP TABLE IF EXISTS " + "favourites");
        // Create tables again
        onCreate(db);

    }
}
