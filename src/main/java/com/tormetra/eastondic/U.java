package com.tormetra.eastondic;

/**
 * UI helpers.
 */
public class U {
    /**
     * A light colour for a book name on a dark background: one for the Old Testament, another for the New.
     */
    public static int getForegroundColorOnDarkBackgroundByBookId(int bookId) {
        return bookId <= 38 ? 0xffffcc80 : 0xff80d8ff;
    }
}
