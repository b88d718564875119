/*
 * Shows a grid of numbered chapters for one book inside a host GotoActivity that implements
 * ChapterPageEventHandler. onCreateView picks the book from arguments, or falls back to the first
 * consecutive book and chapter 1. onActivityCreated then installs the adapter once the view
 * exists. The host switches books through displayChapter or displaySingleChapter, and tapping the
 * underlined book name clears the selection so the host can show books again. Tapping a chapter
 * stores its 1-based number, may finish the goto at once when the verse-asking preference is off,
 * and then notifies the host.
 */
package com.tormetra.eastondic.fr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.eastondic.R;
import com.tormetra.eastondic.S;
import com.tormetra.eastondic.U;
import com.tormetra.eastondic.ac.GotoActivity;
import com.tormetra.eastondic.fr.base.BaseGotoFragment;
import com.tormetra.eastondic.storage.Prefkey;

import yuku.afw.V;
import yuku.afw.storage.Preferences;
import yuku.alkitab.model.Book;

public class ChapterFragment extends Fragment {
    /**
     * Argument keys written by createArgs and read back in onCreateView.
     */
    private static final String EXTRA_bookId = "bookId";
    private static final String EXTRA_chapter = "chapter";
    public static final String TAG = "ChapterFragment";

    TextView lSelectedBook;
    RecyclerView gridChapter;

    Book[] books;
    /**
     * May be null after the book label is tapped or when getBook finds no book;
     * displaySelectedBook dereferences it.
     */
    Book selectedBook;
    int selectedChapter;
    ChapterAdapter chapterAdapter;

    /**
     * Set only in onAttach when the host is a GotoActivity; otherwise it stays null and every
     * callback through it would throw.
     */
    ChapterPageEventHandler chapterPageEventHandler;

    public interface ChapterPageEventHandler {
        void onChapterSelected(Book book, int chapter_1);
        void onSingleChapterSelected(Book book, int chapter_1);

        void transitionChapterToBook();
    }

    /**
     * A book with exactly one chapter is handed to onSingleChapterSelected without rebuilding the
     * grid, though the selection fields are still updated.
     */
    public void displayChapter(Book book, int chapter) {
        if (book == null) return;
        selectedBook = book;
        selectedChapter = chapter;
        if (book.chapter_count == 1) {
            chapterPageEventHandler.onSingleChapterSelected(book, chapter);
            return;
        }
        chapterAdapter = new ChapterAdapter(book);
        gridChapter.setAdapter(chapterAdapter);
        displaySelectedBook();
    }

    /**
     * Same as displayChapter without the one-chapter shortcut, so the host can still show a grid
     * for a single-chapter book.
     */
    public void displaySingleChapter(Book book, int chapter) {
        if (book == null) {
            return;
        }

        selectedBook = book;
        selectedChapter = chapter;
        chapterAdapter = new ChapterAdapter(book);
        gridChapter.setAdapter(chapterAdapter);
        displaySelectedBook();
    }

    public static Bundle createArgs(int book, int chapter_0) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_bookId, book);
        args.putInt(EXTRA_chapter, chapter_0);
        return args;
    }



    /**
     * The colour is picked by bookId for a dark background, and selectedBook must be non-null
     * here.
     */
    protected void displaySelectedBook() {
        lSelectedBook.setText(underline(selectedBook.shortName));
        lSelectedBook.setTextColor(U.getForegroundColorOnDarkBackgroundByBookId(selectedBook.bookId));

    }

    private CharSequence underline(CharSequence s) {
        SpannableStringBuilder res = SpannableStringBuilder.valueOf(s);
        // The span covers the whole name, from 0 to its length, with no extra flags.
        res.setSpan(new UnderlineSpan(), 0, s.length(), 0);
        return res;
    }
    /**
     * Resets chapter to 0 and leaves the page switch to the host.
     */
    private View.OnClickListener lSelectedBook_click = v -> {
        // remove selection and tell it's time to display books again
        selectedBook = null;
        selectedChapter = 0;
        chapterPageEventHandler.transitionChapterToBook();
    };
    GridLayoutManager createLayoutManagerForNumbers() {
        // The column count is a resource, so it can differ by screen configuration.
        return new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.goto_grid_numeric_num_columns));
    }

    abstract class GridAdapter extends RecyclerView.Adapter<VH> {
        /**
         * Override this to define the text shown on the view. Return {@link CharSequence} for formatting.
         */
        abstract CharSequence textForView(int position);

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The cell layout's root must be a TextView, because onBindViewHolder casts itemView
            // to one.
            return new VH(getActivity().getLayoutInflater().inflate(R.layout.item_goto_grid_cell, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(textForView(position));
            textView.setTextColor(textColorForView());
        }

        /**
         * A hook for subclasses; ChapterAdapter keeps the black default.
         */
        int textColorForView() {
            return Color.BLACK;
        }
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.fragment_grid_chapter, container, false);

        lSelectedBook = V.get(res, R.id.lChapterSelectedBook);

        gridChapter = V.get(res, R.id.gridChapter);
        gridChapter.setLayoutManager(createLayoutManagerForNumbers());


        lSelectedBook.setOnClickListener(lSelectedBook_click);

        Bundle b = getArguments();
        if (b != null) {
            // Missing keys default to 0.
            int bookId = b.getInt(EXTRA_bookId, 0);
            int chapter_0 = b.getInt(EXTRA_chapter, 0);
            selectedBook = S.activeVersion.getBook(bookId);
            selectedChapter = chapter_0;
        } else {
            // Without arguments, the first book of the active version and chapter 1 are shown.
            books = S.activeVersion.getConsecutiveBooks();
            selectedBook = books[0];
            selectedChapter = 1;

        }

        return res;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here rather than in onCreateView, using whichever book onCreateView
        // chose.
        books = S.activeVersion.getConsecutiveBooks();
        chapterAdapter = new ChapterAdapter(selectedBook);
        gridChapter.setAdapter(chapterAdapter);
        displaySelectedBook();
    }

    public class VH extends RecyclerView.ViewHolder {
        public VH(@NonNull View itemView) {
            super(itemView);
        }
    }

    class ChapterAdapter extends GridAdapter {
        private final Book book;

        public ChapterAdapter(Book book) {
            this.book = book;
        }


        @Override
        public int getItemCount() {
            // One cell per chapter, so a book with 50 chapters shows cells 1 to 50.
            return book.chapter_count;
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            super.onBindViewHolder(holder, position);

            holder.itemView.setOnClickListener(v -> {
                // Positions are 0-based and chapters 1-based, so position 0 selects chapter 1.
                selectedChapter = position + 1;
                // finish right away when no verse is to be asked for
                if (!Preferences.getBoolean(Prefkey.gotoAskForVerse, true)) {
                    ((BaseGotoFragment.GotoFinishListener) getActivity()).onGotoFinished(3, selectedBook.bookId, selectedChapter, 0);
                 }
                // Runs even when onGotoFinished was just called, so the host sees both callbacks
                // in that case.
                ChapterFragment.this.chapterPageEventHandler.onChapterSelected(book, selectedChapter);
            });

        }

        @Override
        CharSequence textForView(int position) {
            // Position 4 is labelled "5", matching the chapter number stored on tap.
            return String.valueOf(position + 1);
        }

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Only Activity hosts are considered, and of those only GotoActivity, whose cast throws
        // ClassCastException if it lacks the interface; the exception is printed and the handler
        // stays null.
        if (activity instanceof Activity) {
            Activity a = (Activity) activity;
            try {
                if (a instanceof GotoActivity) {
                    this.chapterPageEventHandler = (ChapterPageEventHandler) a;
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            if (activity instanceof GotoActivity) {
                this.chapterPageEventHandler = (ChapterPageEventHandler) activity;
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
}
