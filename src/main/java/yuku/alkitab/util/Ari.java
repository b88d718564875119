/*
 * Packs a book, chapter and verse into the low three bytes of an int and reads them back.
 */
package yuku.alkitab.util;

/**
 * A verse address packed in one int: book id in bits 16-23, chapter in bits 8-15, verse in bits 0-7.
 */
public class Ari {
    public static int encode(int bookId, int chapter_1, int verse_1) {
        // Each part is masked to 8 bits: encode(42, 3, 16) is 0x2A0310, and a chapter of 257 keeps
        // only its low byte and decodes as 1.
        return (bookId & 0xff) << 16 | (chapter_1 & 0xff) << 8 | (verse_1 & 0xff);
    }

    public static int toBook(int ari) {
        return (ari >> 16) & 0xff;
    }

    public static int toChapter(int ari) {
        return (ari >> 8) & 0xff;
    }

    public static int toVerse(int ari) {
        return ari & 0xff;
    }
}
