/*
 * Robolectric tests of the daily verse screen, reached from the reader's MENU. They cover which
 * verse a day shows, stepping between days, pinch zoom, going back to the reader, the colour
 * choices and the three ways to share. The expected verse is worked out separately from a day
 * count since a fixed start date and the seven-row DAILY table. Share tests read the outgoing
 * intent from AppDriver.sent, and the ad test relies on InterstitialAd's static fill flag and
 * counter.
 */
package com.tormetra.eastondic.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.tormetra.eastondic.AppDriver;
import com.tormetra.eastondic.IsiActivity;
import com.tormetra.eastondic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DailyVerseTest {
    /** The sample's daily verses, by row id. */
    static final String[] DAILY = {"Jonah 1:17", "Jonah 2:9", "Jonah 3:10", "Jonah 4:2", "2 John 1:6", "3 John 1:2", "3 John 1:11"};

    @Before
    public void reset() {
        AppDriver.reset();
    }

    /** Opens the daily verse as the user does: dictionary drawer, Bible, MENU, Daily Bible Verse. */
    static AppDriver daily() {
        AppDriver d = AppDriver.launch();
        d.tap("Open navigation drawer");
        d.tap("Bible");
        d.menuKey();
        d.tap("Daily Bible Verse");
        return d;
    }

    /**
     * Whole days from the fixed start date to today. Both dates are parsed at midnight from the
     * same format, and rounding absorbs a daylight-saving hour: a 23-hour span gives 23/24 ≈ 0.96,
     * which rounds to 1.
     */
    static long todayOffset() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("dd MM yyyy");
        return Math.round((f.parse(f.format(new Date())).getTime() - f.parse("21 11 2017").getTime()) / (double) TimeUnit.DAYS.toMillis(1));
    }


    @Test
    public void todaysVerseWrappedByRowCountAndTapOpensReader() throws Exception {
        AppDriver d = daily();
        long today = todayOffset();
        // A fresh open shows "offset / total", and both parts are today's offset.
        assertEquals(today + " / " + today, d.text(R.id.txtVersePosition));
        // Day N shows row N-1 modulo the table size: with today = 10, (10 - 1) % 7 = 2, so "Jonah
        // 3:10".
        String reference = DAILY[(int) ((today - 1) % DAILY.length)];
        assertTrue(d.text(R.id.verse).endsWith(" " + reference + "\""));
        // Tapping the verse opens the reader at the reference's book and chapter, without the
        // verse part.
        d.tap(d.text(R.id.verse));
        assertTrue(d.top() instanceof IsiActivity);
        assertEquals(reference.substring(0, reference.indexOf(':')), ((TextView) d.top().findViewById(R.id.bGoto)).getText().toString());
    }

    @Test
    public void arrowsStepDaysWithinOffsetOneAndToday() throws Exception {
        AppDriver d = daily();
        long today = todayOffset();
        // Next on today does not move; its arrow is hidden.
        d.tap("Next"); // already today
        assertEquals(View.INVISIBLE, d.top().findViewById(R.id.imgNext).getVisibility());
        d.tap("Previous");
        assertEquals((today - 1) + " / " + today, d.text(R.id.txtVersePosition));
        assertTrue(d.text(R.id.verse).endsWith(DAILY[(int) ((today - 2) % DAILY.length)] + "\""));
        DailyBibleVerseActivityWithBackButton a = (DailyBibleVerseActivityWithBackButton) d.top();
        // Setting the screen's current date to offset 2 makes the next Previous land on offset 1,
        // the first row.
        a.currentDateOfVerseToChange = "23 11 2017";
        d.tap("Previous");
        assertEquals("1 / " + today, d.text(R.id.txtVersePosition));
        assertTrue(d.text(R.id.verse).endsWith(DAILY[0] + "\""));
        // Offset 1 is the lower limit: Previous there hides its arrow and keeps the position.
        d.tap("Previous");
        assertEquals(View.INVISIBLE, d.top().findViewById(R.id.imgPrevious).getVisibility());
        assertEquals("1 / " + today, d.text(R.id.txtVersePosition));
        // Next still works from the lower limit and moves to offset 2.
        d.tap("Next");
        assertEquals("2 / " + today, d.text(R.id.txtVersePosition));
    }

    @Test
    public void backAndUpArrowGoToReaderAndPinchResizesText() {
        AppDriver d = daily();
        TextView verse = d.top().findViewById(R.id.verse);
        // A two-finger gesture: pointer 1 goes down at x = 100 and moves to x = 500 while pointer
        // 0 stays at 0, so the span widens by 400 px.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        p[1].id = 1;
        MotionEvent.PointerCoords[] near = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        MotionEvent.PointerCoords[] far = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        near[1].x = 100;
        far[1].x = 500;
        // Shifting by 8 puts pointer index 1 into the action's index bits, so the screen sees a
        // second finger joining.
        d.top().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2, p, near, 0, 0, 1, 1, 0, 0, 0, 0));
        d.top().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, p, far, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(17f, verse.getTextSize(), 0.01f); // 400 px wider: ratio 4, 13 + 4
        Toolbar toolbar = d.top().findViewById(R.id.toolbar);
        // The up arrow is found as an ImageButton among the toolbar's children, and clicking it
        // leads back to the reader.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
        d.settle();
        assertTrue(d.top() instanceof IsiActivity);
        d.menuKey();
        d.tap("Daily Bible Verse");
        // Back from a daily verse opened by MENU also returns to the reader.
        d.back();
        assertTrue(d.top() instanceof IsiActivity);
        d.back(); // the task was cleared: no reader or dictionary left under it
        assertTrue(d.screen().contains("the app has closed"));
    }

    @Test
    public void chosenColoursShowOnNextOpenAndNoneKeepsLayoutColours() {
        AppDriver d = daily();
        // With no colour chosen, the layout's black text colour stays.
        assertEquals(Color.BLACK, ((TextView) d.top().findViewById(R.id.verse)).getCurrentTextColor());
        d.tap("Colours");
        d.tap("Change text colour");
        d.tap("Navy");
        d.tap("Colours");
        d.tap("Change background colour");
        // The background picker learns which colour it sets from the COLOR_TYPE extra.
        assertEquals(Utility.CHANGE_DAILY_VERSE_BACKGROUND, d.top().getIntent().getIntExtra("COLOR_TYPE", 0));
        d.tap("Rose");
        d.back();
        d.menuKey();
        d.tap("Daily Bible Verse");
        // Choices apply on the next open, so the screen is reopened; the two checks are the ARGB
        // values of Navy and Rose.
        assertEquals(0xff1a237e, ((TextView) d.top().findViewById(R.id.verse)).getCurrentTextColor());
        assertEquals(0xfff8bbd0, ((androidx.cardview.widget.CardView) d.top().findViewById(R.id.cardviewDailyVerseText))
                .getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void shareWithoutAdSharesAtOnce() {
        AppDriver d = daily();
        String verse = d.text(R.id.verse);
        d.tap("Share this verse");
        // With no ad loaded the share intent goes out at once, with the shown verse as EXTRA_TEXT.
        assertEquals(verse, d.sent().getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(0, InterstitialAd.shownCount);
    }

    @Test
    public void shareWithDeliveredAdSharesAfterDismissalThenWithoutAd() {
        InterstitialAd.fill = true;
        AppDriver d = daily();
        // Zeroed so that only the share's ad is counted.
        InterstitialAd.shownCount = 0; // the splash screen's
        d.tap("Share this verse");
        assertEquals(1, InterstitialAd.shownCount);
        assertEquals(Intent.ACTION_SEND, d.sent().getAction());
        d.tap("Share this verse"); // the ad is shown once per start
        assertEquals(1, InterstitialAd.shownCount);
        assertEquals(Intent.ACTION_SEND, d.sent().getAction());
    }

    @Test
    public void shareWithImageSendsRenderedPngAndFacebookOpensShareDialog() {
        AppDriver d = daily();
        String verse = d.text(R.id.verse);
        d.tap("Share with image");
        // The image screen splits the quoted verse into a text field and a reference field.
        assertTrue(d.top() instanceof ImageShareActivity);
        assertTrue(verse.startsWith("\"" + d.text(R.id.txtShareVerse)));
        assertTrue(verse.endsWith(d.text(R.id.txtShareReference) + "\""));
        // The image goes out as a PNG through the app's file-provider URI, backed by a non-empty
        // file under the cache's images folder.
        Intent image = d.sent();
        assertEquals("image/png", image.getType());
        Uri uri = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.tormetra.eastondic.fileprovider/images/verse.png", uri.toString());
        assertTrue(new File(d.app.getCacheDir(), "images/verse.png").length() > 0);
        d.back();
        // The last button must start the social network's share activity.
        d.tap("Share on Facebook");
        assertEquals("com.facebook.FacebookActivity", d.sent().getComponent().getClassName());
    }
}
