/*
 * Robolectric tests of the Bible reader (IsiActivity) and its goto screen. The reader is reached
 * either from a dictionary entry that cites a verse or from the Bible item in the dictionary's
 * drawer. Tests read the shown book and chapter from the bGoto button's label and the verse count
 * from the static IsiActivity.lsSplit0 list. The last test calls the Ari helpers and
 * S.activeVersion directly, after reader() has started the reader.
 */
package com.tormetra.eastondic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import androidx.core.view.GravityCompat;

import com.tormetra.eastondic.ac.DailyBibleVerseActivityWithBackButton;
import com.tormetra.eastondic.ac.GotoActivity;
import com.tormetra.eastondic.ac.UserTrackByDateActivity;
import com.tormetra.eastondic.drawer_dictionary.DrawerDictionaryActivity;
import com.tormetra.eastondic.storage.Prefkey;
import com.tormetra.eastondic.widget.LeftDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yuku.afw.storage.Preferences;
import yuku.alkitab.model.Book;
import yuku.alkitab.util.Ari;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    @Before
    public void reset() {
        AppDriver.reset();
    }

    /**
     * The bGoto label holds the current book and chapter, for example "Jonah 1".
     */
    static String reference(AppDriver d) {
        return ((Button) d.top().findViewById(R.id.bGoto)).getText().toString();
    }

    /** Opens the reader from the dictionary's drawer. */
    public static AppDriver reader() {
        AppDriver d = AppDriver.launch();
        d.tap("Open navigation drawer");
        // The Bible item opens the first book of the active version at chapter 1.
        d.tap("Bible");
        return d;
    }

    @Test
    public void entryWithVerseOpensReaderThereAndEntryWithoutDoesNot() {
        AppDriver d = AppDriver.launch();
        // An entry whose text points to a verse opens the reader at that chapter: Jonah 1 has 17
        // verses, and position 2, the third verse, is scrolled to the top.
        d.tap("Joppa");
        d.tap("Joppa, beauty. A seaport on the coast of Palestine, where Jonah took ship to flee to Tarshish.");
        assertTrue(d.top() instanceof IsiActivity);
        assertEquals("Jonah 1", reference(d));
        assertEquals(17, IsiActivity.lsSplit0.getCount());
        assertEquals(2, IsiActivity.lsSplit0.getFirstVisiblePosition());
        // The first Back returns to the topic's entries, the second to the topic grid.
        d.back();
        d.back();
        d.type("ab");
        d.tap("Abba");
        // An entry without a verse reference leaves the dictionary on top.
        d.tap("Abba, an Aramaic word meaning father.");
        assertTrue(d.top() instanceof DrawerDictionaryActivity);
    }

    @Test
    public void bibleItemOpensFirstBookChapterOne() {
        AppDriver d = reader();
        assertTrue(d.top() instanceof IsiActivity);
        assertEquals("Jonah 1", reference(d));
        // Each verse row starts with its number and two spaces, then the text.
        assertTrue(IsiActivity.lsSplit0.getAdapter().getItem(0).toString().startsWith("1  Now the word of the LORD came unto Jonah"));
    }

    @Test
    public void gotoChapterAndBackToBooks() {
        AppDriver d = reader();
        // Tapping the reference label opens GotoActivity.
        d.tap("Jonah 1");
        assertTrue(d.top() instanceof GotoActivity);
        // The first tap on Jonah shows its chapters; a second tap on the same label returns to the
        // book list, where other books such as 3 John show again.
        d.tap("Jonah");
        d.tap("Jonah"); // the book label goes back to the books
        assertTrue(d.screen().contains("3 John"));
        d.tap("Jonah");
        // Choosing chapter 3 returns to the reader at Jonah 3, which has 10 verses.
        d.tap("3");
        assertTrue(d.top() instanceof IsiActivity);
        assertEquals("Jonah 3", reference(d));
        assertEquals(10, IsiActivity.lsSplit0.getCount());
    }

    @Test
    public void gotoOneChapterBookReturnsAtOnce() {
        AppDriver d = reader();
        d.tap("Jonah 1");
        // A one-chapter book skips the chapter list and returns straight to the reader at chapter
        // 1, with 14 verses.
        d.tap("3 John");
        assertEquals("3 John 1", reference(d));
        assertEquals(14, IsiActivity.lsSplit0.getCount());
    }

    @Test
    public void gotoWithoutVerseQuestionFinishesOnce() {
        // With the verse question turned off, a chapter tap must end the goto screen directly.
        Preferences.setBoolean(Prefkey.gotoAskForVerse, false);
        AppDriver d = reader();
        d.tap("Jonah 1");
        d.tap("Jonah");
        d.tap("2");
        // A stack size of 2 means only the reader sits above the dictionary: GotoActivity finished
        // and no second reader was stacked.
        assertEquals(1, d.stack.size() - 1);
        assertEquals("Jonah 2", reference(d));
    }

    @Test
    public void menuTogglesLeftDrawerWhoseItemsOpenScreens() {
        AppDriver d = reader();
        LeftDrawer drawer = d.top().findViewById(R.id.leftDrawer);
        // MENU toggles the left drawer: the first press opens it, the second closes it.
        d.menuKey();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        d.menuKey();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        Class<?>[] screens = {DailyBibleVerseActivityWithBackButton.class, DrawerDictionaryActivity.class, UserTrackByDateActivity.class};
        String[] items = {"Daily Bible Verse", "Dictionary", "Tracking"};
        // Each drawer item must open its screen; finishing that screen and settling brings the
        // reader back before the next MENU press.
        for (int i = 0; i < items.length; i++) {
            d.menuKey();
            d.tap(items[i]);
            assertEquals(screens[i], d.top().getClass());
            d.top().finish();
            d.settle();
        }
    }

    @Test
    public void versionAndAddressRules() {
        // Called only so that S.activeVersion is loaded before the direct calls below.
        reader();
        // Ari packs book, chapter and verse into one int, and each part must decode back
        // unchanged.
        int ari = Ari.encode(63, 1, 14);
        assertEquals(63, Ari.toBook(ari));
        assertEquals(1, Ari.toChapter(ari));
        assertEquals(14, Ari.toVerse(ari));
        assertTrue(S.activeVersion.loadVerseText(ari).startsWith("But I trust I shall shortly see thee"));
        // One verse past a chapter's end gives null text, and so does getBook for a book absent
        // from the sample.
        assertNull(S.activeVersion.loadVerseText(Ari.encode(63, 1, 15)));
        assertNull(S.activeVersion.getBook(5));
        // The id bound is one past the highest book id, 63, even though only a few books are
        // present.
        assertEquals(64, S.activeVersion.getMaxBookIdPlusOne());
        Book jonah = S.activeVersion.getBook(31);
        assertEquals(4, jonah.chapter_count);
        // Jonah has 4 chapters, so loading chapter 5 fails and returns false.
        assertFalse(IsiActivity.loadChapterToVersesView(IsiActivity.lsSplit0, S.activeVersion, jonah, 5, 1, false));
    }
}
