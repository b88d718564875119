/*
 * Robolectric tests of chapter audio. The reader's Audio button starts SongService, which plays a
 * file saved under IsiActivity.audioDirPath or else streams from a URL built from the book and
 * chapter. The service, the playing bar, NotificationBroadcast and the listening tracker share
 * static state in IsiActivity and PlayerConstants. Tests swap PlayerConstants' handlers to record
 * commands, and they use ShadowMediaPlayer to fix media length and collect players. Time moves on
 * with AppDriver.listen.
 */
package com.tormetra.eastondic.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.tormetra.eastondic.AppDriver;
import com.tormetra.eastondic.ReaderTest;
import com.tormetra.eastondic.IsiActivity;
import com.tormetra.eastondic.R;
import com.tormetra.eastondic.ac.DataBaseHelper;
import com.tormetra.eastondic.ac.DevotionDataBaseHelper;
import com.tormetra.eastondic.ac.NotificationPermissionActivity;
import com.tormetra.eastondic.model.TrackingBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import yuku.alkitab.model.Book;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    /**
     * Base of every streamed chapter URL; tests append a version folder and a file name.
     */
    static final String SERVER = "https://cloud.faithcomesbyhearing.com/mp3audiobibles2/";

    @Before
    public void reset() {
        AppDriver.reset();
    }

    /** The reader at the given book's chapter, notifications allowed unless said otherwise. */
    static AppDriver reader(boolean allowNotifications, String book, String chapter) {
        // The grant must be made before the reader opens so that Audio plays without the
        // permission dialog.
        if (allowNotifications) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AppDriver d = ReaderTest.reader();
        d.tap("Jonah 1");
        d.tap(book);
        // A null chapter skips the chapter tap, for a one-chapter book that returns to the reader
        // at once.
        if (chapter != null) d.tap(chapter);
        return d;
    }

    @Test
    public void playsChapterFromServerWithPlayingBar() {
        AppDriver d = reader(true, "Jonah", "1");
        d.tap("Audio");
        // With no local file, the path is the streaming URL: version folder, then a book code with
        // the chapter, then the padded book name.
        assertEquals(SERVER + "ENGKJVO1DA/A32___01_Jonah_______ENGKJVO1DA.mp3", IsiActivity.currentAudioFilePath);
        assertNotNull(d.service);
        assertEquals(View.VISIBLE, IsiActivity.linearLayoutPlayingSong.getVisibility());
        assertEquals("Jonah 1", d.text(R.id.playingSong));
        assertEquals("Pause", d.text(R.id.bPlayPause));
        // Playback runs as a foreground service with notification id 1111.
        assertEquals(1111, shadowOf(d.service.get()).getLastForegroundNotificationId());
    }

    @Test
    public void playsDownloadedFileWhateverItsCase() throws Exception {
        AppDriver d = reader(true, "3 John", null);
        // The file is saved in lower case, yet it is found and reported in the app's own casing,
        // so the lookup ignores case.
        File file = new File(IsiActivity.audioDirPath, "3 john_1_engkjvn1da.mp3");
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        d.tap("Audio");
        assertEquals(IsiActivity.audioDirPath + "/3 John_1_ENGKJVN1DA.mp3", IsiActivity.currentAudioFilePath);
        // A local file starts playing at once, not paused.
        assertFalse(PlayerConstants.SONG_PAUSED);
    }

    @Test
    public void fileNamesAndAddresses() {
        // launch loads S.activeVersion, which getBook needs.
        AppDriver.launch();
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        IsiActivity.activeBook_audio = com.tormetra.eastondic.S.activeVersion.getBook(63);
        IsiActivity.chapter_1_audio = 1;
        // Local names join short name, chapter and version folder with underscores.
        assertEquals("3 John_1_ENGKJVN1DA.mp3", SongService.createFileNameForAudio());
        assertEquals(SERVER + "ENGKJVN1DA/B25___01_3John_______ENGKJVN1DA.mp3", SongService.createUrlForAudio(db));
        // A hand-made Psalms book checks chapter padding: with 150 chapters the number takes three
        // digits (5 → 005, 12 → 012); with 20 chapters it takes two (12 → 12), and an extra
        // underscore fills the gap.
        Book psalms = new Book();
        psalms.bookId = 18;
        psalms.shortName = "Psalms";
        psalms.chapter_count = 150;
        IsiActivity.activeBook_audio = psalms;
        String[][] chapters = {{"5", "A19__005_"}, {"12", "A19__012_"}, {"150", "A19__150_"}};
        for (String[] c : chapters) {
            IsiActivity.chapter_1_audio = Integer.parseInt(c[0]);
            assertTrue(SongService.createUrlForAudio(db), SongService.createUrlForAudio(db).startsWith(SERVER + "ENGKJVO1DA/" + c[1]));
        }
        assertEquals("Psalms_150_ENGKJVO1DA.mp3", SongService.createFileNameForAudio());
        psalms.chapter_count = 20;
        IsiActivity.chapter_1_audio = 12;
        assertTrue(SongService.createUrlForAudio(db).startsWith(SERVER + "ENGKJVO1DA/A19___12_"));
    }

    @Test
    public void chapterEndPlaysNextChapterThenNextBookAndReaderFollows() throws Exception {
        AppDriver d = reader(true, "Jonah", "3");
        List<DataSource> played = new ArrayList<>();
        // Every source reports 60 seconds, so listening 61 seconds always passes a chapter's end;
        // played records each requested source in order.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60_000, 0);
        });
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Threads that already existed are left out of the timer check at the end.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        d.tap("Audio");
        // Past the end of Jonah 3 the next chapter plays, and the reader turns to Jonah 4, which
        // has 11 verses.
        d.listen(61);
        assertEquals("Jonah 4", d.text(R.id.bGoto));
        assertEquals(11, IsiActivity.lsSplit0.getCount());
        // Jonah 4 is the last chapter, so the next book present in the sample, 2 John, follows
        // from its own version folder.
        d.listen(61);
        assertEquals("2 John 1", d.text(R.id.bGoto));
        assertEquals("2 John 1", d.text(R.id.playingSong));
        assertEquals(Arrays.asList(DataSource.toDataSource(SERVER + "ENGKJVO1DA/A32___03_Jonah_______ENGKJVO1DA.mp3"),
                DataSource.toDataSource(SERVER + "ENGKJVO1DA/A32___04_Jonah_______ENGKJVO1DA.mp3"),
                DataSource.toDataSource(SERVER + "ENGKJVN1DA/B24___01_2John_______ENGKJVN1DA.mp3")), played);
        // Delete must release every player created, one per chapter.
        d.notification(SongService.NOTIFY_DELETE);
        for (MediaPlayer player : players) assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        for (Thread t : Thread.getAllStackTraces().keySet()) { // the clocks of every chapter stopped
            if (before.contains(t) || !t.getName().startsWith("Timer-")) continue;
            // Each timer thread gets up to two seconds to end.
            t.join(2000);
            assertFalse(t.getName() + " still runs", t.isAlive());
        }
    }

    @Test
    public void notificationButtonsPauseResumeAndSeek() throws Exception {
        AppDriver d = reader(true, "Jonah", "1");
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        d.tap("Audio");
        d.listen(30);
        d.notification(SongService.NOTIFY_PAUSE);
        assertTrue(PlayerConstants.SONG_PAUSED);
        assertEquals("Play", d.text(R.id.bPlayPause));
        MediaPlayer player = players.get(players.size() - 1);
        // NEXT seeks 10 seconds forward from the paused position.
        int position = player.getCurrentPosition();
        d.notification(SongService.NOTIFY_NEXT);
        assertEquals(position + 10_000, player.getCurrentPosition());
        List<Object> seeks = new ArrayList<>();
        // The replaced handler records each seek's offset; a single -10 shows that only one
        // receiver handled PREVIOUS.
        PlayerConstants.SEEK_HANDLER = new Handler(Looper.getMainLooper(), (Message m) -> seeks.add(PlayerConstants.SEEK_OFFSET_SECONDS));
        d.notification(SongService.NOTIFY_PREVIOUS); // one receiver, however often the notification was redrawn
        assertEquals(Arrays.asList(-10), seeks);
        d.notification(SongService.NOTIFY_PLAY);
        assertFalse(PlayerConstants.SONG_PAUSED);
        assertEquals("Pause", d.text(R.id.bPlayPause));
        d.tap("Pause"); // the playing bar's own button
        assertTrue(PlayerConstants.SONG_PAUSED);
    }

    @Test
    public void receiverTurnsActionsIntoCommands() {
        AppDriver d = AppDriver.launch();
        List<Object> commands = new ArrayList<>();
        // Play and pause carry their name in m.obj; seek messages carry none, so their offset is
        // read from SEEK_OFFSET_SECONDS.
        Handler record = new Handler(Looper.getMainLooper(), (Message m) -> commands.add(m.obj == null ? PlayerConstants.SEEK_OFFSET_SECONDS : m.obj));
        PlayerConstants.PLAY_PAUSE_HANDLER = record;
        PlayerConstants.SEEK_HANDLER = record;
        NotificationBroadcast receiver = new NotificationBroadcast();
        for (String action : new String[]{SongService.NOTIFY_PLAY, SongService.NOTIFY_PAUSE, SongService.NOTIFY_NEXT, SongService.NOTIFY_PREVIOUS}) {
            receiver.onReceive(d.app, new Intent(action));
            // Idling the main looper delivers each message before the next action is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Play and pause become their names; next and previous become seeks of +10 and -10
        // seconds.
        assertEquals(Arrays.asList("Play", "Pause", 10, -10), commands);
        // Delete stops SongService instead of posting a command.
        receiver.onReceive(d.app, new Intent(SongService.NOTIFY_DELETE));
        assertEquals(SongService.class.getName(), shadowOf(d.app).getNextStoppedService().getComponent().getClassName());
        assertEquals(NotificationBroadcast.class.getName(), receiver.ComponentName());
    }

    @Test
    public void stopSavesListeningRecordOnlyAfterTimerTicked() throws Exception {
        AppDriver d = reader(true, "Jonah", "1");
        d.tap("Audio");
        // Deleting before any timer tick ends the service and writes no tracking row.
        d.notification(SongService.NOTIFY_DELETE);
        assertNull(d.service);
        DevotionDataBaseHelper db = new DevotionDataBaseHelper(d.app);
        assertTrue(db.getDateViewUSerData().isEmpty());
        d.tap("Audio");
        // Two seconds let the timer tick, so the stop saves one record of between 1 and 9 seconds.
        d.listen(2);
        d.notification(SongService.NOTIFY_DELETE);
        List<String> dates = db.getDateViewUSerData();
        assertEquals(1, dates.size());
        TrackingBean record = db.getUserDetails(dates.get(0)).get(0);
        assertEquals("Listened to Audio", record.getTracking_action());
        assertEquals("Jonah", record.getTopic_name());
        assertTrue(record.getReading_time().matches("00:00:0[1-9]"));
    }

    @Test
    public void trackingListsDatesRecordsAndDeletesOneDate() {
        DevotionDataBaseHelper db = new DevotionDataBaseHelper(RuntimeEnvironment.getApplication());
        // Three records over two dates, two of them on the newer date.
        for (String[] r : new String[][]{{"Dec-01-2026", "Jonah"}, {"Dec-02-2026", "2 John"}, {"Dec-02-2026", "3 John"}}) {
            TrackingBean bean = new TrackingBean();
            bean.setReading_date(r[0]);
            bean.setReading_time("00:01:00");
            bean.setTopic_name(r[1]);
            bean.setTracking_action("Listened to Audio");
            db.addTrackingRecord(bean);
        }
        AppDriver d = reader(true, "Jonah", "1");
        d.menuKey();
        d.tap("Tracking");
        // Tapping a date lists only that date's records, each with its duration.
        d.tap("Dec-02-2026");
        String details = d.screen();
        assertTrue(details.contains("Listened to Audio 2 John") && details.contains("Listened to Audio 3 John"));
        assertTrue(details.contains("Tracking Duration : 00:01:00"));
        assertFalse(details.contains("Dec-01-2026"));
        d.back();
        // Cancel in the confirmation keeps both dates.
        d.tap("Delete"); // the first date's icon: the newest date
        d.tap("Cancel");
        assertEquals(2, db.getDateViewUSerData().size());
        d.tap("Delete");
        // The second Delete is the dialog's confirm button, which removes the newest date's
        // records.
        d.tap("Delete");
        assertEquals(Arrays.asList("Dec-01-2026"), db.getDateViewUSerData());
        assertEquals(1, com.tormetra.eastondic.ac.UserTrackByDateActivity.listUSerDetails.getCount());
    }

    @Test
    public void missingNotificationPermissionIsAskedBeforePlaying() {
        AppDriver d = reader(false, "Jonah", "1");
        d.tap("Audio");
        // Without permission, Audio first shows an explanation; OK opens
        // NotificationPermissionActivity.
        assertTrue(d.screen().contains("Allow notifications"));
        d.tap("OK");
        Activity asking = d.top();
        assertTrue(asking instanceof NotificationPermissionActivity);
        // Granting finishes the asking activity with RESULT_OK and returns to the reader.
        d.answerPermission(true);
        assertTrue(asking.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(asking).getResultCode());
        assertTrue(d.top() instanceof IsiActivity);
        d.tap("Audio"); // allowed now: no question
        assertFalse(d.screen().contains("Allow notifications"));
        assertNotNull(d.service);
    }

    @Test
    public void deniedNotificationPermissionClosesWithRefusal() {
        AppDriver d = reader(false, "Jonah", "1");
        d.tap("Audio");
        d.tap("OK");
        Activity asking = d.top();
        d.answerPermission(false);
        // Denial finishes it with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(asking).getResultCode());
    }
}
