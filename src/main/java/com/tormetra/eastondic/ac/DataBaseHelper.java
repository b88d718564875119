package com.tormetra.eastondic.ac;

import android.content.Context;
import android.database.Cursor;

import com.tormetra.eastondic.storage.DBHelper;

/**
 * Book names for the audio Bible.
 */
public class DataBaseHelper extends DBHelper {
    public DataBaseHelper(Context context) {
        super(context);
    }

    /**
     * The book's full name, or "" when there is no such book.
     */
    public String getBookFullNameForAudio(int bookId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT full_name FROM books WHERE book_id = ?", new String[]{String.valueOf(bookId)})) {
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }
}
