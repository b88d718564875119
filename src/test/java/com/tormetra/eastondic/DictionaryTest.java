/*
 * Robolectric tests of the launch flow and the topic dictionary. Each test starts from
 * AppDriver.launch, which passes through the splash screen and ends on DrawerDictionaryActivity.
 * From there the tests type into the search field and tap visible text. They check the topic
 * ListView, the static DrawerDictionaryActivity.filteredList and the entry list.
 */
package com.tormetra.eastondic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.tormetra.eastondic.drawer_dictionary.DrawerDictionaryActivity;
import com.tormetra.eastondic.storage.DictionaryDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {
    /**
     * Runs before every test, ahead of any launch, because the tests read static fields such as
     * filteredList and InterstitialAd.shownCount.
     */
    @Before
    public void reset() {
        AppDriver.reset();
    }

    /**
     * Looks the id up in the activity now on top of the driver's stack, so after a navigation it
     * finds the new screen's view, or null if that screen has no such id.
     */
    static ListView list(AppDriver d, int id) {
        return d.top().findViewById(id);
    }

    @Test
    public void splashWithoutAdOpensDictionaryAndFinishes() {
        // Without a delivered ad the splash must open the dictionary and finish itself, leaving
        // exactly one activity and no ad shown.
        AppDriver d = AppDriver.launch();
        assertEquals(1, d.stack.size());
        assertTrue(d.top() instanceof DrawerDictionaryActivity);
        assertEquals(0, InterstitialAd.shownCount);
    }

    @Test
    public void splashShowsDeliveredAdThenOpensDictionary() {
        // Setting fill before launch lets the interstitial load succeed, so the splash shows it
        // once; the stack still ends with only the dictionary.
        InterstitialAd.fill = true;
        AppDriver d = AppDriver.launch();
        assertEquals(1, InterstitialAd.shownCount);
        assertEquals(1, d.stack.size());
        assertTrue(d.top() instanceof DrawerDictionaryActivity);
    }

    @Test
    public void listsUniqueTopicsInOrder() {
        AppDriver d = AppDriver.launch();
        ListView topics = list(d, R.id.listTopical);
        // The sample data gives 12 distinct topics, and the first three show the list is
        // de-duplicated and sorted alphabetically.
        assertEquals(12, topics.getCount());
        assertEquals(Arrays.asList("Aaron", "Abba", "Demetrius"), DrawerDictionaryActivity.filteredList.subList(0, 3));
    }

    @Test
    public void searchFiltersByCaseInsensitivePrefix() {
        AppDriver d = AppDriver.launch();
        // Upper-case "JO" still matches "Jonah" and "Joppa": the match is on the start of the
        // topic, ignoring case.
        d.type("JO");
        assertEquals(Arrays.asList("Jonah", "Joppa"), DrawerDictionaryActivity.filteredList);
        assertEquals(2, list(d, R.id.listTopical).getCount());
        // A query may contain a space; only "Elect lady" starts with "elect l".
        d.type("elect l");
        assertEquals(Arrays.asList("Elect lady"), DrawerDictionaryActivity.filteredList);
        d.type("Aaronic"); // longer than every match: skipped, not an error
        assertEquals(0, DrawerDictionaryActivity.filteredList.size());
        // An empty query restores all 12 topics.
        d.type("");
        assertEquals(12, DrawerDictionaryActivity.filteredList.size());
    }

    @Test
    public void topicShowsItsEntriesAndBackReturnsToClearedTopics() {
        AppDriver d = AppDriver.launch();
        // Filtering first keeps "Nineveh" on screen so the tap can find it.
        d.type("nin");
        d.tap("Nineveh");
        // Opening a topic hides the grid of topics and fills listDictionary with that topic's
        // entries, two for Nineveh.
        assertEquals(View.GONE, d.top().findViewById(R.id.layoutGrid).getVisibility());
        ListView entries = list(d, R.id.listDictionary);
        assertEquals(2, entries.getCount());
        assertTrue(d.screen().contains("Its ruins lie on the Tigris"));
        // Back stays in the activity: it shows the grid again, hides the entry list and clears the
        // filter so all 12 topics return.
        d.back();
        assertEquals(View.VISIBLE, d.top().findViewById(R.id.layoutGrid).getVisibility());
        assertEquals(View.GONE, d.top().findViewById(R.id.layoutList).getVisibility());
        assertEquals(12, list(d, R.id.listTopical).getCount());
    }

    @Test
    public void unknownTopicHasNoEntries() {
        AppDriver d = AppDriver.launch();
        // Queries the database directly; openDataBase comes before getTopicalData and close after
        // it, and an unknown topic gives an empty list rather than null.
        DictionaryDatabase db = new DictionaryDatabase(d.app);
        db.openDataBase();
        assertEquals(0, db.getTopicalData("Nowhere").size());
        assertEquals(2, db.getTopicalData("Jonah").size());
        db.close();
    }
}
