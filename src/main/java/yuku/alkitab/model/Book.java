/*
 * Holds one book as Version builds it: verse_counts[c - 1] is the verse count of chapter c, and
 * reference joins the short name and the chapter with a space.
 */
package yuku.alkitab.model;

/**
 * One book of a version. bookId is 0-based: 0-38 Old Testament, 39 and up New Testament.
 */
public class Book {
    public int bookId;
    public String shortName;
    public int chapter_count;
    public int[] verse_counts;

    public String reference(int chapter_1) {
        return shortName + " " + chapter_1;
    }
}
