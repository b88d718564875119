package com.tormetra.eastondic.ac;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tormetra.eastondic.R;
import com.tormetra.eastondic.S;
import com.tormetra.eastondic.ac.base.BaseActivity;
import com.tormetra.eastondic.fr.ChapterFragment;
import com.tormetra.eastondic.fr.base.BaseGotoFragment;

import yuku.afw.V;
import yuku.alkitab.model.Book;
import yuku.alkitab.util.Ari;

/**
 * Go to: the books, then the chosen book's chapters; the chosen place goes back as EXTRA_ari.
 */
public class GotoActivity extends BaseActivity implements ChapterFragment.ChapterPageEventHandler, BaseGotoFragment.GotoFinishListener {
    public static final String EXTRA_ari = "ari";

    ListView lsBooks;
    View panelChapters;
    ChapterFragment chapterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goto);
        lsBooks = V.get(this, R.id.lsBooks);
        panelChapters = V.get(this, R.id.panelChapters);

        Book[] books = S.activeVersion.getConsecutiveBooks();
        String[] names = new String[books.length];
        for (int i = 0; i < books.length; i++) names[i] = books[i].shortName;
        lsBooks.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lsBooks.setOnItemClickListener((parent, view, position, id) -> {
            lsBooks.setVisibility(View.GONE);
            panelChapters.setVisibility(View.VISIBLE);
            chapterFragment.displayChapter(books[position], 1);
        });

        chapterFragment = new ChapterFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.panelChapters, chapterFragment, ChapterFragment.TAG).commitNow();
    }

    @Override
    public void onChapterSelected(Book book, int chapter_1) {
        onGotoFinished(0, book.bookId, chapter_1, 0);
    }

    @Override
    public void onSingleChapterSelected(Book book, int chapter_1) {
        onGotoFinished(0, book.bookId, chapter_1, 0);
    }

    @Override
    public void transitionChapterToBook() {
        panelChapters.setVisibility(View.GONE);
        lsBooks.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGotoFinished(int gotoKind, int bookId, int chapter_1, int verse_1) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ari, Ari.encode(bookId, chapter_1, Math.max(verse_1, 1))));
        finish();
    }
}
