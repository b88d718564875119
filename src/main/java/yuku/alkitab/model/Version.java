/*
 * Loads books and verse text from the bundled database through DBHelper, opening a fresh helper
 * and cursor for each query and closing both with try-with-resources. The book list is read once
 * and cached, and getBook and getMaxBookIdPlusOne scan that cache. Verse lookups go to the
 * database every time, keyed either by an Ari-packed address or by book and chapter.
 */
package yuku.alkitab.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormetra.eastondic.storage.DBHelper;

import java.util.ArrayList;

import yuku.afw.App;
import yuku.alkitab.util.Ari;

/**
 * A Bible version read from the bundled database: its books and the text of its verses.
 */
public class Version {
    /**
     * null until the first successful getConsecutiveBooks call.
     */
    private Book[] books;

    /**
     * All books in book id order, loaded once.
     */
    public synchronized Book[] getConsecutiveBooks() {
        if (books == null) {
            ArrayList<Book> list = new ArrayList<>();
            try (DBHelper helper = new DBHelper(App.context);
                 Cursor c = helper.getReadableDatabase().rawQuery("SELECT book_id, short_name, verse_counts FROM books ORDER BY book_id", null)) {
                while (c.moveToNext()) {
                    Book book = new Book();
                    book.bookId = c.getInt(0);
                    book.shortName = c.getString(1);
                    // The column holds one comma-separated count per chapter, so "31, 25, 24"
                    // gives chapter_count 3 and verse_counts {31, 25, 24}. A piece that is not an
                    // integer makes parseInt throw before books is set, so the next call reads the
                    // table again.
                    String[] counts = c.getString(2).split(",");
                    book.chapter_count = counts.length;
                    book.verse_counts = new int[counts.length];
                    for (int i = 0; i < counts.length; i++) {
                        book.verse_counts[i] = Integer.parseInt(counts[i].trim());
                    }
                    list.add(book);
                }
            }
            books = list.toArray(new Book[0]);
        }
        return books;
    }

    /**
     * null when the version has no book with this id.
     */
    public Book getBook(int bookId) {
        for (Book book : getConsecutiveBooks()) {
            if (book.bookId == bookId) return book;
        }
        return null;
    }

    public int getMaxBookIdPlusOne() {
        Book[] all = getConsecutiveBooks();
        // Relies on the ORDER BY book_id in the query: with ids 0 to 65 the last is 65, giving 66,
        // and no books gives 0.
        return all.length == 0 ? 0 : all[all.length - 1].bookId + 1;
    }

    /**
     * null when the verse is not in the version.
     */
    public String loadVerseText(int ari) {
        // The address is split into three query arguments; ari 0x2A0310 asks for book 42, chapter
        // 3, verse 16.
        try (DBHelper helper = new DBHelper(App.context);
             Cursor c = helper.getReadableDatabase().rawQuery("SELECT text FROM verses WHERE book_id = ? AND chapter = ? AND verse = ?",
                     new String[]{"" + Ari.toBook(ari), "" + Ari.toChapter(ari), "" + Ari.toVerse(ari)})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * The chapter's verse texts in order, or null when the version has none of them.
     */
    public String[] loadChapterText(Book book, int chapter_1) {
        ArrayList<String> list = new ArrayList<>();
        try (DBHelper helper = new DBHelper(App.context);
             Cursor c = helper.getReadableDatabase().rawQuery("SELECT text FROM verses WHERE book_id = ? AND chapter = ? ORDER BY verse",
                     new String[]{"" + book.bookId, "" + chapter_1})) {
            while (c.moveToNext()) list.add(c.getString(0));
        }
        return list.isEmpty() ? null : list.toArray(new String[0]);
    }
}
