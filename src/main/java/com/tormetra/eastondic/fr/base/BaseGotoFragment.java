package com.tormetra.eastondic.fr.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the go-to screen's pages.
 */
public abstract class BaseGotoFragment extends Fragment {
    public interface GotoFinishListener {
        /**
         * The user chose a place: chapter_1 and verse_1 are 1-based, verse_1 0 when no verse was chosen.
         */
        void onGotoFinished(int gotoKind, int bookId, int chapter_1, int verse_1);
    }
}
