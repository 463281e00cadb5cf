/*
 * Gives read access to a Bible text held in SQLite: book lists by testament, book names, chapter
 * counts, single verses and whole chapters, plus title/message favourites. ensureDatabase copies
 * the bundled asset into place when the file cannot be opened, and openCopiedDatabase then stores
 * a read-only handle in database that every query method dereferences. Favourite inserts and
 * deletes go through the helper's own writable handle instead. getVerse chains toAbbreviation, a
 * zero-padded verse key and getBookName to turn a "<Book>_<chapter>_<verse>" name into text plus a
 * reference. close releases both handles.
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper over the "hymnsDb" file at schema version 3, whose contents come from the asset
 * "ervne.sqlite3"; onCreate adds only the favourites table. All read queries use the handle set
 * by openCopiedDatabase, which must run first.
 */
public class BibleDatabase extends SQLiteOpenHelper {
    private static String dbName = "hymnsDb";
    /**
     * Static, so every instance shares it and each constructor call overwrites it with the same
     * folder.
     */
    private static String dbPath;
    private final Context context;
    /**
     * Null until openCopiedDatabase runs; the query methods use it without a check, so calling
     * them earlier throws NullPointerException.
     */
    private SQLiteDatabase database;

    public BibleDatabase(Context mContext) {
        // The helper compares this version with the file's stored version only when it opens the
        // file itself through getWritableDatabase, not when database is opened directly.
        super(mContext, dbName, null, 3);
        // Derives the databases folder from the files folder by replacing "files" in the path,
        // e.g. "/data/user/0/<package>/files" becomes "/data/user/0/<package>/databases/".
        dbPath = mContext.getFilesDir().getAbsolutePath().replace("files", "databases") + File.separator;
        this.context = mContext;
    }

    /**
     * Treats any failure to open the file read-write as absence; a successful handle is closed at
     * once, so the check leaves nothing open.
     */
    private boolean databaseExists() {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(dbPath + dbName, null,
                    SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            Log.d("DB not exist", "The database does not exist");
        }

        if (db != null) {
            db.close();
        }
        return db != null;
    }

    /**
     * Streams the asset over the database file in 1024-byte chunks; an IOException is printed and
     * not rethrown, so ensureDatabase returns normally even when the copy stops part way.
     */
    private void copyDatabaseFromAssets(){

        Log.i("Database",
                "New database is being copied to device!");
        byte[] buffer = new byte[1024];
        OutputStream myOutput = null;
        int length;
        // Open your local db as the input stream
        InputStream myInput = null;
        try {
            myInput = context.getAssets().open("ervne.sqlite3");
            // transfer bytes from the inputfile to the
            // outputfile
            myOutput = new FileOutputStream(dbPath + dbName);
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // length bytes actually read.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            // Close the streams
            myOutput.close();
            myOutput.flush();

            myInput.close();
            Log.i("Database",
                    "New database has been copied to device!");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the file is absent, getWritableDatabase creates it and its folder, and the asset is then
     * copied over it once, so books and verses come only from the asset.
     */
    public void ensureDatabase() throws IOException {
        if (!databaseExists()) {
            // Closing the helper's handle before the copy keeps it from staying open on a file
            // that is about to be overwritten.
            this.getWritableDatabase().close();
            copyDatabaseFromAssets();
        }
    }

    /**
     * Removes every row with an equal title through the writable handle; a title with no rows
     * changes nothing and raises no error.
     */
    public void deleteFavourite(String title) {
        String sql = "delete from favourites where title=?";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql, new Object[]{title});
    }

    /**
     * An SQLException from the insert is logged and swallowed, so the caller cannot tell a failed
     * insert from a successful one.
     */
    public void addFavourite(String title, String message) {
        // Reopens the read handle before every insert.
        openCopiedDatabase();
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("message", message);

        try {
            db.insertOrThrow("favourites", null, cv);
        } catch (SQLException e) {
            String error = e.getMessage();
            Log.d("SQLITE exception", error);
            e.printStackTrace();
        }
    }

    /**
     * Looks up the "human" column for an osis code; if several rows match the loop keeps the last
     * one, and no match returns "".
     */
    public String getBookName(String osis) {
        String query = "SELECT human FROM books "
                + " where osis = ?";
        String bookName = "";
        Cursor cursor = database.rawQuery(query, new String[]{osis});
        if (cursor != null) { // protect against null
            if (cursor.moveToFirst()) {
                do {
                    int columnIndex = cursor
                            .getColumnIndex("human");
                    bookName = cursor.getString(columnIndex);

                } while (cursor.moveToNext());

            }
            cursor.close();
        }
        return bookName;
    }

    /**
     * The array is sized from the row count before the loop, so it holds exactly one osis code per
     * book in ascending number order.
     */
    public String[] getBookOsisNames() {
        String query = "SELECT * FROM books ORDER BY number ASC";
        Cursor cursorTitles = database.rawQuery(query, null);
        String[] bookTitles = new String[cursorTitles.getCount()];
        int i = 0;
        if (cursorTitles != null) { // protect against null
            while (cursorTitles.moveToNext()) {
                int columnIndex = cursorTitles
                        .getColumnIndex("osis");
                bookTitles[i++] = cursorTitles
                        .getString(columnIndex);
            }
            cursorTitles.close();
        }
        return bookTitles;
    }


    /**
     * verseName must look like "<Book>_<chapter>_<verse>"; for example "Romans_8_28" queries book
     * "Rom", verse "8.028" and appends " (<human name> 8:28)". Fewer than three parts throws
     * ArrayIndexOutOfBoundsException, and a non-numeric third part throws NumberFormatException.
     */
    public String getVerse(String verseName) {
        String[] splits = verseName.split("_");
        String book = toAbbreviation(splits[0]);
        String chapter = splits[1];
        // Parsing drops leading zeros, so "028" becomes 28 both in the key and in the reference.
        int verseNumber = Integer.parseInt(splits[2]);
        // Zero-pads the verse to three digits to match the stored keys: chapter "8" and verse 28
        // give "8.028"; a verse of 1000 or more is not padded.
        String verseKey = chapter + "." + String.format("%03d",verseNumber).trim();
        Log.d("book", book);
        Log.d("Verse", verseKey);
        String verse = "";
        String query = "SELECT unformatted FROM verses "
                + " where book = ? AND verse = ?";
        // The book argument is the abbreviation, so an unlisted book name queries with "".
        Cursor cursor = database.rawQuery(query, new String[]{book, verseKey});
        if (cursor != null) { // protect against null
            if (cursor.moveToFirst()) {
                do {
                    int columnIndex = cursor
                            .getColumnIndex("unformatted");
                    verse = cursor.getString(columnIndex);
                } while (cursor.moveToNext());

            }
            cursor.close();
        }
        // When no verse row matches, only the reference is returned, e.g. " (<name> 8:28)", with
        // "" for the name too if the book code is unknown.
        String reference = " ("+getBookName(book)+" "+chapter+":"+verseNumber+")";
        return verse+reference;
    }
    /**
     * Returns the chapter's verses in verse order, each as {verse number, text}; the keys are
     * "<chapter>.<three-digit verse>", so "8.028" gives {"28", text}.
     */
    public String[][] getChapterVerses(String book, String chapter) {
        String query = "SELECT verse, unformatted FROM verses "
                + " where book = ? AND verse LIKE ? ORDER BY verse";
        // The "." in the pattern keeps chapter 8 from matching keys such as "18.001"; ordering by
        // the text key matches numeric order because the verse parts are all padded to three
        // digits.
        Cursor cursor = database.rawQuery(query, new String[]{book, chapter + ".%"});
        String[][] verses = new String[cursor.getCount()][];
        int i = 0;
        while (cursor.moveToNext()) {
            String key = cursor.getString(0);
            // Takes the part after the dot and parses it to strip padding: "8.028" gives "028",
            // then 28, then "28".
            String number = String.valueOf(Integer.parseInt(key.substring(key.indexOf('.') + 1)));
            verses[i++] = new String[]{number, cursor.getString(1)};
        }
        cursor.close();
        return verses;
    }
    /**
     * Same query as getBookOsisNames but returns the "human" display names, so the two arrays line
     * up index by index.
     */
    public String[] getBookNames() {
        String query = "SELECT * FROM books ORDER BY number ASC";
        Cursor cursorTitles = database.rawQuery(query, null);
        String[] bookTitles = new String[cursorTitles.getCount()];
        int i = 0;
        if (cursorTitles != null) { // protect against null
            while (cursorTitles.moveToNext()) {
                int columnIndex = cursorTitles
                        .getColumnIndex("human");
                bookTitles[i++] = cursorTitles
                        .getString(columnIndex);
            }
            cursorTitles.close();
        }
        return bookTitles;
    }


    /**
     * Closes the direct read handle first, then the helper's own connection; database is not reset
     * to null.
     */
    @Override
    public synchronized void close() {

        if (database != null)
            database.close();

        super.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the helper creates a new file, so it builds the favourites table in the
        // file that ensureDatabase then overwrites with the asset.
        db.execSQL("create table favourites(id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT, message TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs when the helper opens a file whose stored version is below 3; dropping and
        // recreating the table discards every saved favourite.
        db.execSQL("DROP TABLE IF EXISTS " + "favourites");
        // Create tables again
        onCreate(db);

    }

    /**
     * Reads the "chapters" column for one osis code; an unknown code leaves the cursor empty and
     * returns 0.
     */
    public int getChapterCount(String book) {
        String query = "SELECT * FROM books WHERE osis = ?";
        Cursor cursorTitles = database.rawQuery(query, new String[]{book});
        cursorTitles.getCount();
        int chapters=0;
        if (cursorTitles != null) { // protect against null
            while (cursorTitles.moveToNext()) {
                int columnIndex = cursorTitles
                        .getColumnIndex("chapters");
                chapters  = cursorTitles
                        .getInt(columnIndex);
            }
            cursorTitles.close();
        }
        return chapters;
    }

    public String[] getNewTestamentOsisNames() {
        // Skips the first 39 books by number and takes the next 27, so a table with fewer rows
        // returns a shorter array.
        String query = "SELECT * FROM books ORDER BY number ASC LIMIT 27 OFFSET 39";
        Cursor cursorTitles = database.rawQuery(query, null);
        String[] titles = new String[cursorTitles.getCount()];
        int count = 0;
        if (cursorTitles != null) { // protect against null
            while (cursorTitles.moveToNext()) {
                int columnIndex = cursorTitles
                        .getColumnIndex("osis");
                titles[count++] = cursorTitles.getString(columnIndex);
            }
            cursorTitles.close();
        }
        return titles;
    }

    /**
     * Reads through the read-only handle, so openCopiedDatabase must have run; returns 0 when no
     * row has that title.
     */
    public int countFavouriteTitle(String title) {
        String query = "SELECT * FROM favourites WHERE title = ?";
        Cursor cursor = database.rawQuery(query, new String[]{title});
        int numberOfTitles = cursor.getCount();
        cursor.close();
        Log.d("Number of titles",
                String.valueOf(numberOfTitles));
        return numberOfTitles;
    }

    public String[] getNewTestamentNames() {
        String query = "SELECT * FROM books ORDER BY number ASC LIMIT 27 OFFSET 39";
        Cursor cursorTitles = database.rawQuery(query, null);
        String[] titles = new String[cursorTitles.getCount()];
        int count = 0;
        if (cursorTitles != null) { // protect against null
            while (cursorTitles.moveToNext()) {
                int columnIndex = cursorTitles
                        .getColumnIndex("human");
                titles[count++] = cursorTitles.getString(columnIndex);
            }
            cursorTitles.close();
        }
        return titles;
    }
    /**
     * Maps exact, case-sensitive English book names to codes used in the books and verses tables;
     * both "Psalm" and "Psalms" give "Ps", and any unlisted spelling such as "psalms" returns "".
     */
    public String toAbbreviation(String text){
        String acronym = "";
        if(text.equals("John")){
            acronym = "John";
        }else if(text.equals("Malachi")){
            acronym = "Mal";
        }else if(text.equals("Joshua")){
            acronym = "Josh";
        }else if(text.equals("Isaiah")){
            acronym = "Isa";
        }else if(text.equals("Romans")){
            acronym = "Rom";
        }else if(text.equals("Revelation")){
            acronym = "Rev";
        }else if(text.equals("2 Corinthians")){
            acronym = "2Cor";
        }else if(text.equals("Psalm")||text.equals("Psalms")){
            acronym = "Ps";
        }else if(text.equals("1 Corinthians")){
            acronym = "1Cor";
        }else if(text.equals("Jeremiah")){
            acronym = "Jer";
        }else if(text.equals("Hebrews")){
            acronym = "Heb";
        }else if(text.equals("2 Peter")){
            acronym = "2Pet";
        }else if(text.equals("1 Peter")){
            acronym = "1Pet";
        }else if(text.equals("Philippians")){
            acronym = "Phil";
        }else if(text.equals("Galatians")){
            acronym = "Gal";
        }else if(text.equals("James")){
            acronym = "Jas";
        }else if(text.equals("2 Timothy")){
            acronym = "2Tim";
        }else if(text.equals("1 Timothy")){
            acronym = "1Tim";
        }else if(text.equals("1 Thessalonians")){
            acronym = "1Thess";
        }else if(text.equals("2 Thessalonians")){
            acronym = "2Thess";
        }else if(text.equals("Acts")){
            acronym = "Acts";
        }else if(text.equals("Luke")){
            acronym = "Luke";
        }else if(text.equals("Micah")){
            acronym = "Mic";
        }else if(text.equals("Matthew")){
            acronym = "Matt";
        }else if(text.equals("Ephesians")){
            acronym = "Eph";
        }else if(text.equals("1 John")){
            acronym = "1John";
        }else if(text.equals("2 John")){
            acronym = "2John";
        }else if(text.equals("3 John")){
            acronym = "3John";
        }else if(text.equals("Proverbs")){
            acronym = "Prov";
        }else if(text.equals("Mark")){
            acronym = "Mark";
        }else if(text.equals("Deuteronomy")){
            acronym = "Deut";
        }else if(text.equals("Nahum")){
            acronym = "Nah";
        }else if(text.equals("Exodus")){
            acronym = "Exod";
        }else if(text.equals("1 Chronicles")){
            acronym = "1Chr";
        }else if(text.equals("2 Chronicles")){
            acronym = "2Chr";
        }else if(text.equals("Zephaniah")){
            acronym = "Zeph";
        }else if(text.equals("Habakkuk")){
            acronym = "Hab";
        }else if(text.equals("Leviticus")){
            acronym = "Lev";
        }else if(text.equals("Numbers")){
            acronym = "Num";
        }else if(text.equals("Lamentations")){
            acronym = "Lam";
        }else if(text.equals("Genesis")){
            acronym = "Gen";
        }else if(text.equals("1 Samuel")){
            acronym = "1Sam";
        }else if(text.equals("2 Samuel")){
            acronym = "2Sam";
        }else if(text.equals("Job")){
            acronym = "Job";
        }else if(text.equals("Jude")){
            acronym = "Jude";
        }else if(text.equals("Titus")){
            acronym = "Titus";
        }else if(text.equals("Colossians")){
            acronym = "Col";
        }else if(text.equals("Zechariah")){
            acronym = "Zech";
        }else if(text.equals("Daniel")){
            acronym = "Dan";
        }else if(text.equals("Ezekiel")){
            acronym = "Ezek";
        }else if(text.equals("Ecclesiastes")){
            acronym = "Eccl";
        }else if(text.equals("Philemon")){
            acronym = "Phlm";
        }
        return acronym;
    }

    public String[] getOldTestamentOsisNames() {
        // Takes the first 39 books in number order, the same range that the New Testament queries
        // skip.
        String query = "SELECT * FROM books ORDER BY number ASC LIMIT 39";
        Cursor cursorTitles = database.rawQuery(query, null);
        String[] titles = new String[cursorTitles.getCount()];
        int count = 0;
        if (cursorTitles != null) { // protect against null
            while (cursorTitles.moveToNext()) {
                int columnIndex = cursorTitles
                        .getColumnIndex("osis");
                titles[count++] = cursorTitles.getString(columnIndex);
            }
            cursorTitles.close();
        }
        return titles;
    }

    public String[] getOldTestamentNames() {
        // Same 39 rows as getOldTestamentOsisNames, returning display names instead of codes.
        String query = "SELECT * FROM books ORDER BY number ASC LIMIT 39";
        Cursor cursorTitles = database.rawQuery(query, null);
        String[] titles = new String[cursorTitles.getCount()];
        int count = 0;
        if (cursorTitles != null) { // protect against null
            while (cursorTitles.moveToNext()) {
                int columnIndex = cursorTitles
                        .getColumnIndex("human");
                titles[count++] = cursorTitles.getString(columnIndex);
            }
            cursorTitles.close();
        }
        return titles;
    }

    /**
     * Opens the copied file read-only into database, closing the handle that an earlier call left.
     */
    public void openCopiedDatabase() {
        // Closing first keeps repeated calls, such as one from each addFavourite, from leaving
        // earlier handles open.
        if (database != null)
            database.close();
        database = SQLiteDatabase
                .openDatabase(dbPath + dbName, null,
                        SQLiteDatabase.OPEN_READONLY);
    }
}
