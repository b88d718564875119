package com.tormetra.eastondic.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The bundled Bible data: built on first open from the SQL script in the assets, then read from it.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "bible.db";
    private static final String SCRIPT = "bible.sql";
    private final Context context;
    protected SQLiteDatabase db;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (InputStream in = context.getAssets().open(SCRIPT)) {
            String script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Statements end with a semicolon at the end of a line.
            for (String statement : script.split(";\\s*\\n")) {
                if (statement.trim().length() > 0) db.execSQL(statement);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SCRIPT, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openDataBase() {
        db = getReadableDatabase();
    }

    public long getDailyBibleCount() {
        return DatabaseUtils.queryNumEntries(db, "daily_verse");
    }

    public Cursor getDailyBibleVersesFromId(long id) {
        return db.rawQuery("SELECT d.book_id, d.chapter_id, d.verse_id, b.short_name AS book_name FROM daily_verse d"
                + " JOIN books b ON b.book_id = d.book_id WHERE d.id = ?", new String[]{String.valueOf(id)});
    }
}
