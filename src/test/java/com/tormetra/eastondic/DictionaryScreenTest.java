/*
 * Launches the app on its dictionary screen through AppDriver and checks what a user sees. The
 * tests cover copying and sharing an entry, markup shown as text, the day/night switch, and the
 * drawer's share and support mail items. They also cover remote config and network failures, the
 * one-time pro notice, and Back handling with the rate prompt that Back shows once the install
 * time is two days old. Each test starts from AppDriver.reset() and sets any stored state before
 * launch, since the screen reads it when created.
 */
package com.tormetra.eastondic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.tormetra.eastondic.drawer_dictionary.DrawerDictionaryActivity;
import com.tormetra.eastondic.util.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DictionaryScreenTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    @Before
    public void reset() {
        // Runs before every launch so each test starts with the same ad, remote config source and
        // player state.
        AppDriver.reset();
    }

    @Test
    public void entryCopyShareAndFacebook() {
        AppDriver d = AppDriver.launch();
        // Opening an entry offers Copy and Share by label; the share goes through a chooser that
        // sent() unwraps to the ACTION_SEND it offers.
        d.tap("Gaius");
        d.tap("Copy");
        ClipboardManager clipboard = (ClipboardManager) d.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Gaius, a Christian to whom John wrote his third epistle.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copied.", ShadowToast.getTextOfLatestToast());
        d.tap("Share");
        Intent share = d.sent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Gaius, a Christian to whom John wrote his third epistle.", share.getStringExtra(Intent.EXTRA_TEXT));
        // The third action leaves the app for another package's activity, checked by its class
        // name.
        d.tap("Facebook");
        assertEquals("com.facebook.FacebookActivity", d.sent().getComponent().getClassName());
    }

    @Test
    public void entryMarkupShowsAsText() {
        // The row is written before launch so the topic list already contains it; the test expects
        // the tags dropped and the &amp; entity shown as &.
        new com.tormetra.eastondic.storage.DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("INSERT INTO topical (topic, bn_word, ari) VALUES (?, ?, -1)", new Object[]{"Gaius", "<b>Gaius</b> of Derbe &amp; Macedonia."});
        AppDriver d = AppDriver.launch();
        d.tap("Gaius");
        assertTrue(d.screen().contains("Gaius of Derbe & Macedonia."));
    }

    @Test
    public void dayNightRestartsWithOtherThemeAndRowColours() {
        AppDriver d = AppDriver.launch();
        d.tap("Open navigation drawer");
        d.tap("Day / Night");
        assertTrue(d.app.getSharedPreferences("AAP_THEME", 0).getBoolean("is_apptheme_dark", false));
        // Still one activity: switching the theme recreates the screen in place instead of
        // stacking a new one.
        assertEquals(1, d.stack.size());
        assertTrue(DrawerDictionaryActivity.isAppThemeDark);
        ListView topics = d.top().findViewById(R.id.listTopical);
        // A row built from the adapter shows the dark colours: white letters on a black card.
        View row = topics.getAdapter().getView(0, null, topics);
        assertEquals(Color.WHITE, ((TextView) row.findViewById(R.id.txtLatters)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((CardView) row).getCardBackgroundColor().getDefaultColor());
        d.tap("Open navigation drawer");
        d.tap("Day / Night");
        assertFalse(DrawerDictionaryActivity.isAppThemeDark);
    }

    @Test
    public void shareAppSendsStoreLink() {
        AppDriver d = AppDriver.launch();
        d.tap("Open navigation drawer");
        d.tap("Share App");
        assertEquals("Hey check out this app at: https://play.google.com/store/apps/details?id=com.tormetra.eastondic",
                d.sent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void supportEmailFromRemoteConfigOpensMail() {
        AppDriver d = AppDriver.launch();
        d.tap("Open navigation drawer");
        // The address comes from the properties file that reset() selects. Tapping it sends a
        // mailto SENDTO with the recipient percent-encoded, @ as %40.
        d.tap("help@eastondic.example");
        Intent mail = d.sent();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:") && mail.getDataString().contains("to=help%40eastondic.example"));
    }

    @Test
    public void failedFetchWarnsAndTapBeforeAddressSendsNothing() {
        // A source that can't be read makes the fetch fail, so a warning toast appears and the
        // address stays hidden.
        FirebaseRemoteConfig.source = "unreadable.properties";
        AppDriver d = AppDriver.launch();
        assertEquals("Something is wrong!", ShadowToast.getTextOfLatestToast());
        TextView email = d.top().findViewById(R.id.txtEmailAddress);
        assertEquals(View.GONE, email.getVisibility());
        // Clicked directly because tap() skips GONE views; with the address never set, nothing is
        // sent.
        email.performClick();
        d.settle();
        assertTrue(d.outside.isEmpty());
    }

    @Test
    public void offlineFetchesNothingAndTapWarns() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every known network is marked disconnected before launch, so the app sees no connection
        // at start.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        AppDriver d = AppDriver.launch();
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, d.top().findViewById(R.id.txtEmailAddress).getVisibility());
        d.top().findViewById(R.id.txtEmailAddress).performClick();
        // The launch toast plus one from the tap, counted without a settle.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(d.outside.isEmpty());
    }

    @Test
    public void proVersionNoticeShowsOnce() {
        PackageInfo pro = new PackageInfo();
        pro.packageName = "com.tormetra.eastondic.pro";
        // Installing a package under the pro name makes the notice appear on launch.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pro);
        AppDriver d = AppDriver.launch();
        assertTrue(d.screen().contains("The pro version is installed"));
        d.tap("OK");
        assertNull(d.dialog());
        // A second launch pushes a fresh screen without the notice, so dismissing it was
        // remembered.
        d.start();
        assertFalse(d.screen().contains("The pro version is installed"));
    }

    /** Back: entry list, then drawer, then the double-Back exit on the first day. */
    @Test
    public void backClosesListThenDrawerThenExitsOnSecondPress() {
        AppDriver d = AppDriver.launch();
        d.tap("Abba");
        d.back();
        // Back from an open entry returns to the grid instead of leaving.
        assertEquals(View.VISIBLE, d.top().findViewById(R.id.layoutGrid).getVisibility());
        d.tap("Open navigation drawer");
        d.back();
        // With the drawer open, Back only closes it, so there is no exit toast yet.
        assertEquals(0, ShadowToast.shownToastCount());
        d.back();
        assertEquals("Press back button again to exit.", ShadowToast.getTextOfLatestToast());
        // Installed today, so Back on the grid warns instead of prompting, the install time is
        // stored by now, and a second Back closes the app.
        assertTrue(new SharedPref(d.app).getAppInstallationTime() > 0);
        d.back();
        assertTrue(d.stack.isEmpty());
    }

    @Test
    public void laterStepsThroughSevenFourteenSixtyThenStops() {
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        // Two days old means Back shows the rate prompt instead of the exit warning.
        pref.setAppInstallationTime(System.currentTimeMillis() - 2 * DAY);
        AppDriver d = AppDriver.launch();
        for (int expected : new int[]{7, 14, 60}) {
            d.back();
            d.tap("Later");
            assertEquals(expected, pref.getLaterDays());
            // Rounds to whole days: a reminder set 7 days ahead and read a few milliseconds later
            // gives (7 × DAY − ms + DAY / 2) / DAY = 7.
            long inDays = (pref.getLaterrateDialogTime() - System.currentTimeMillis() + DAY / 2) / DAY;
            assertEquals(expected, inDays);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            d.back(); // reminder time not reached: no prompt
            assertNull(d.dialog());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Moves the reminder a second into the past so the next Back shows the prompt again.
            pref.setLaterrateDialogTime(System.currentTimeMillis() - 1000);
        }
        d.back();
        d.tap("Later");
        // After 60, Later stops the prompt for good: it is no longer open and its time is 0.
        assertFalse(pref.isRateUsDialogOpen());
        assertEquals(0, pref.getLaterrateDialogTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        d.back();
        assertNull(d.dialog());
    }

    /** Two days after the first Back: Back, then "Rate us" in the prompt. */
    static AppDriver rateUs(SharedPref pref) {
        pref.setAppInstallationTime(System.currentTimeMillis() - 2 * DAY);
        AppDriver d = AppDriver.launch();
        d.back();
        d.tap("Rate us");
        return d;
    }

    @Test
    public void rateUsThreeStarsOffersFeedbackMailAndMarksHandled() {
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        AppDriver d = rateUs(pref);
        // Four stars shows Submit, while three hides it and offers feedback mail instead; Back
        // can't close the prompt.
        d.tap("4 stars");
        assertEquals(View.VISIBLE, d.dialog().findViewById(R.id.submitButton).getVisibility());
        d.tap("3 stars");
        assertEquals(View.GONE, d.dialog().findViewById(R.id.submitButton).getVisibility());
        d.back(); // ignored
        assertNotNull(d.dialog());
        d.tap("Feedback");
        Intent mail = d.sent();
        // The mail data carries the app name and version label, checked after Uri.decode undoes
        // the percent-encoding.
        assertTrue(Uri.decode(mail.getDataString()).contains("Easton Bible Dictionary (V.1 )"));
        // Sending feedback marks the prompt handled.
        assertFalse(pref.isRateUsDialogOpen());
    }

    @Test
    public void rateUsHighRatingFallsBackToWebStoreAndCancelKeepsAsking() {
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        AppDriver d = rateUs(pref);
        d.tap("Cancel");
        assertNull(d.dialog());
        // Cancel only hides it: the prompt stays due and comes back on a later Back.
        assertTrue(pref.isRateUsDialogOpen());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        d.back();
        d.tap("Rate us");
        d.tap("5 stars");
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tormetra.eastondic"));
        shadowOf(d.app.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for any intent
        // nothing resolves, so only the web store link registered above can start and the app has
        // to fall back to it.
        shadowOf(d.app).checkActivities(true);
        d.tap("Submit");
        assertEquals(web.getData(), d.sent().getData());
        assertFalse(pref.isRateUsDialogOpen());
    }

    @Test
    public void resumeAppliesStoredThemeColourElseDefault() {
        AppDriver d = AppDriver.launch();
        // With no stored colour the status bar gets the default value.
        assertEquals(Color.parseColor("#3F51B5"), d.top().getWindow().getStatusBarColor());
        // Storing "ThemeColour" in the "MyPref" file and launching again applies it to the new
        // screen.
        d.app.getSharedPreferences("MyPref", 0).edit().putString("ThemeColour", "#FF5722").commit();
        d.start();
        assertEquals(Color.parseColor("#FF5722"), d.top().getWindow().getStatusBarColor());
    }
}
