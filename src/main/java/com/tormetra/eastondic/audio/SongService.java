/*
 * Plays chapter audio as an Android service. Each track goes through playSong, which builds a new
 * MediaPlayer and prepares it asynchronously. Once prepared, it starts playback, posts a
 * foreground notification and schedules a 100 ms progress task. State is shared with the screen
 * through static fields of IsiActivity and PlayerConstants: the current audio book and chapter,
 * the pause flag, and the seek and play/pause handlers that onStartCommand installs. When a track
 * ends without repeat, onCompletion advances to the next chapter or the next present book. It
 * plays a matching file from the audio folder, or else a streamed address from createUrlForAudio,
 * and moves the reading view through display. A one-second timer measures listening time, which
 * onDestroy saves as a tracking record.
 */
package com.tormetra.eastondic.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.tormetra.eastondic.IsiActivity;
import com.tormetra.eastondic.R;
import com.tormetra.eastondic.S;
import com.tormetra.eastondic.ac.DataBaseHelper;
import com.tormetra.eastondic.ac.DevotionDataBaseHelper;
import com.tormetra.eastondic.ac.Utility;
import com.tormetra.eastondic.model.TrackingBean;
import com.tormetra.eastondic.storage.Prefkey;
import com.tormetra.eastondic.util.History;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import yuku.afw.storage.Preferences;
import yuku.alkitab.model.Book;
import yuku.alkitab.util.Ari;

/**
 * Started, not bound, since onBind returns null; it receives completion callbacks from each player
 * it creates, and its focus-change callback does nothing.
 */
public class SongService extends Service implements
		AudioManager.OnAudioFocusChangeListener,
		MediaPlayer.OnCompletionListener {
	/**
	 * Created in onCreate and passed to createUrlForAudio to look up the book's full name.
	 */
	DataBaseHelper dBHelper;
	AudioManager audioManager;
	String LOG_CLASS = "SongService";
	/**
	 * Replaced by playSong for every track and released and set to null by onDestroy; the handlers
	 * check for null before using it.
	 */
	private MediaPlayer mp;
	String strTopic = "";
	// Handler to update UI timer, progress bar etc,.
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mp != null) {
				// Runs on each MainTask tick; integer division truncates, so position 30000 of
				// duration 120000 sends [30000, 120000, 25]. Any exception is dropped and that
				// tick sends nothing.
				try {
					// Playback progress in percent
					int mCurrentPosition = mp.getCurrentPosition() * 100
							/ mp.getDuration();
					Integer[] intArrSong = new Integer[3];
					intArrSong[0] = mp.getCurrentPosition();
					intArrSong[1] = mp.getDuration();
					intArrSong[2] = mCurrentPosition;

					PlayerConstants.PROGRESSBAR_HANDLER.sendMessage(PlayerConstants.PROGRESSBAR_HANDLER
							.obtainMessage(0, intArrSong));
				} catch (Exception e) {

				}
			}
		}
	};
	/**
	 * Broadcast actions for the notification buttons; setListeners registers one receiver for all
	 * five and binds each action to its button.
	 */
	public static final String NOTIFY_PREVIOUS = "com.bible.kingjamesbiblelite.audio.previous";
	public static final String NOTIFY_DELETE = "com.bible.kingjamesbiblelite.audio.delete";
	public static final String NOTIFY_PAUSE = "com.bible.kingjamesbiblelite.audio.pause";
	public static final String NOTIFY_PLAY = "com.bible.kingjamesbiblelite.audio.play";
	public static final String NOTIFY_NEXT = "com.bible.kingjamesbiblelite.audio.next";
	/**
	 * startForeground always uses this id, so each newNotification call replaces the notification
	 * already shown.
	 */
	int NOTIFICATION_ID = 1111;
	/**
	 * Set when a track starts playing and cleared in onCompletion before advancing, so each
	 * started track advances the chapter at most once.
	 */
	boolean isAudioChnaged = true;

	/**
	 * Progress tasks from every track run on this one timer; onCreate creates it before any
	 * playSong can schedule on it, and onDestroy cancels it.
	 */
	private static Timer timer;
	/**
	 * Only the latest task stays scheduled, because the prepared callback cancels the previous one
	 * before adding a new one.
	 */
	private MainTask progressTask;
	private ComponentName remoteComponentName;
	private RemoteControlClient remoteControlClient;
	/**
	 * Read once in onCreate; they gate the expanded notification layout and the lock-screen
	 * client.
	 */
	private static boolean currentVersionSupportBigNotification = false;
	private static boolean currentVersionSupportLockScreenControls = false;

	public void onCreate() {
		mp = new MediaPlayer();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		dBHelper = new DataBaseHelper(getApplicationContext());
		currentVersionSupportBigNotification = UtilFunctions
				.currentVersionSupportBigNotification();
		currentVersionSupportLockScreenControls = UtilFunctions
				.currentVersionSupportLockScreenControls();
		timer = new Timer();

		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public Bitmap mDummyAlbumArt;
	/**
	 * newNotification creates this channel on API 26 and later and sets it on every notification
	 * it builds.
	 */
	String CHANNEL_ID = "my_channel_01";// The id of the channel.
	/**
	 * tStart is reset by initTimer for each track; currentDate and timeString are written on the
	 * timer thread and read by onDestroy for tracking.
	 */
	long tStart;
	String currentDate, timeString;
	Timer totalSpentTimer;

	/**
	 * Cancels any earlier timer so only one runs. Every second, starting one second after the
	 * call, it rewrites the elapsed time and date. Because tStart resets on each playSong call,
	 * the saved time covers only the latest track, including any paused stretch.
	 */
	private void initTimer() {
		tStart = System.currentTimeMillis();

		if (totalSpentTimer != null) {
			totalSpentTimer.cancel();
		}
		totalSpentTimer = new Timer();

		totalSpentTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				long tEnd = System.currentTimeMillis();

				// Whole seconds since tStart; for example, 3725 s gives hours 1, minutes 2 and
				// seconds 5, formatted as 01:02:05.
				long tDelta = (tEnd - tStart) / 1000;

				long seconds = tDelta % 60;
				long minutes = tDelta % 3600 / 60;
				long hours = tDelta / 3600;

				timeString = String.format("%02d:%02d:%02d", hours, minutes,
						seconds);

				currentDate = Utility.getCurrentDate();
			}
		}, 1000, 1000);
	}

	/**
	 * The player calls this when a track ends; onPrepared attaches the listener. With repeat on,
	 * it restarts the same player; otherwise it marks playback paused, refreshes the screen and
	 * notification, and moves on.
	 */
	@Override
	public void onCompletion(MediaPlayer _mediaPlayer) {

		// check for repeat is ON or OFF
		if (PlayerConstants.SONG_REPEAT) {
			// repeat is on play same song again
			_mediaPlayer.start();
		} else {


			// The pause flag decides which button newNotification shows until the next track's
			// onPrepared clears it.
			PlayerConstants.SONG_PAUSED = true;

			IsiActivity.changeUI();

			newNotification();

			// At the last chapter it scans book ids upward and takes the first one getBook
			// returns, starting at chapter 1. If none is found, book and chapter stay unchanged.
			// For example, chapter 50 of a 50-chapter book moves on to the next book, while
			// chapter 3 becomes chapter 4.
			if (isAudioChnaged) {
				isAudioChnaged = false;
				if (IsiActivity.chapter_1_audio >= IsiActivity.activeBook_audio.chapter_count) {
					int maxKnownBookIdPlusOne = S.activeVersion.getMaxBookIdPlusOne();
					for (int i = IsiActivity.activeBook_audio.bookId + 1; i < maxKnownBookIdPlusOne; i++) {
						Book newBook = S.activeVersion.getBook(i);
						if (newBook != null) {
							IsiActivity.activeBook_audio = newBook;
							IsiActivity.chapter_1_audio = 1;
							break;
						}
					}
				} else {
					IsiActivity.chapter_1_audio++;
				}
			}
			// A local file whose name matches, ignoring case, is played in place of the stream.
			String file = createFileNameForAudio();

			boolean fileChecking = checkIfAudioFileExists(file);

			if (fileChecking) {
				playSong(IsiActivity.audioDirPath + "/" + file);
				// The reading view follows the chapter now playing, and display also adds a
				// history entry for it.
				IsiActivity.activeBook = IsiActivity.activeBook_audio;
				IsiActivity.chapter_1 = IsiActivity.chapter_1_audio;
				display(IsiActivity.chapter_1_audio, 1, true);
				IsiActivity.playingSong.setText(IsiActivity.activeBook_audio.shortName + " " + IsiActivity.chapter_1_audio);
			} else {
				// With no connection, only a toast is shown and nothing further is played.
				boolean connection_status = Utility.isConnectingToInternet(getApplicationContext());
				if (connection_status) {
					String url = createUrlForAudio(dBHelper);
					System.out.println("===== Chapter  : " + url);

					playSong(url);
					IsiActivity.activeBook = IsiActivity.activeBook_audio;
					IsiActivity.chapter_1 = IsiActivity.chapter_1_audio;
					display(IsiActivity.chapter_1_audio, 1, true);
					IsiActivity.playingSong.setText(IsiActivity.activeBook_audio.shortName + " " + IsiActivity.chapter_1_audio);
				} else {
					Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Each start command replays IsiActivity.currentAudioFilePath from its start and reinstalls
	 * both handlers. Exceptions are printed, and START_STICKY is still returned.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			//Check is current version supports lock screen controls

			if (currentVersionSupportLockScreenControls) {
				RegisterRemoteClient();
			}

			playSong(IsiActivity.currentAudioFilePath);

			// Seeks relative to the current position by SEEK_OFFSET_SECONDS. A negative value
			// rewinds. Both handlers are replaced on every start command.
			PlayerConstants.SEEK_HANDLER = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// Seek by SEEK_OFFSET_SECONDS from the current position

					try {
						// The offset is scaled to milliseconds; an offset of -10 at position 25000
						// seeks to 15000.
						mp.seekTo(mp.getCurrentPosition()
								+ (PlayerConstants.SEEK_OFFSET_SECONDS * 1000));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});

			PlayerConstants.PLAY_PAUSE_HANDLER = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {

					//Update toggle button
					String CommandName = (String) msg.obj;
					// The player is null only after onDestroy, so commands that arrive then are
					// dropped.
					if (mp == null) {
						return false;
					}
					// The command text is compared with the localized play and pause strings,
					// ignoring case. Other text changes nothing but still refreshes the
					// notification.
					if (CommandName.equalsIgnoreCase(getResources().getString(R.string.play))) {
						PlayerConstants.SONG_PAUSED = false;

						// When lock-screen controls are supported, their state is kept in step
						// with the player.
						if (currentVersionSupportLockScreenControls) {
							remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

						}
						mp.start();
					} else if (CommandName.equalsIgnoreCase(getResources().getString(R.string.pause))) {

						PlayerConstants.SONG_PAUSED = true;

						if (currentVersionSupportLockScreenControls) {
							remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
						}

						mp.pause();
					}

					newNotification();

					// Failures here are ignored, so a screen update cannot stop the command from
					// finishing.
					try {
						IsiActivity.changeButton();
					} catch (Exception e) {

					}


					Log.d("TAG", "TAG Pressed: " + CommandName);

					return false;
				}
			});


		} catch (Exception e) {
			e.printStackTrace();

		}
		return START_STICKY;
	}

	/**
	 * Builds a fresh notification with both custom layouts on every call. Posting it through
	 * startForeground with the fixed id also keeps the service in the foreground. The title text
	 * is read from the playingSong view.
	 */
	private void newNotification() {

		// Set title and artist name
		String songTitle = IsiActivity.playingSong.getText().toString(), songArtist = "KJV Bible";

		// Using custom layout

		RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.custom_notification);
		RemoteViews expandedView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.big_notification);

		Notification notification = new NotificationCompat.Builder(
				getApplicationContext()).setSmallIcon(R.drawable.ic_launcher).setContentTitle("KJV Bible").setChannelId(CHANNEL_ID).build();
		// Each call re-registers the receiver, so after these two calls only the receiver from the
		// second call remains registered.
		setListeners(contentView);
		setListeners(expandedView);

		NotificationManager mNotificationManager = (NotificationManager)
				getSystemService(Context.NOTIFICATION_SERVICE);

		// The channel is recreated on every call with the same id; the platform keeps the
		// importance it was first given.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// The user-visible name of the channel.
			CharSequence name = getResources().getString(R.string.app_name);
			// Configure the notification channel.
			NotificationChannel notificationChannel =
					new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
			mNotificationManager.createNotificationChannel(notificationChannel);
		}

		// The custom views are assigned after build, so they replace the builder's default
		// content.
		notification.contentView = contentView;

		// The expanded layout is attached only when supported, and every later bigContentView use
		// checks the same flag.
		if (currentVersionSupportBigNotification) {
			notification.bigContentView = expandedView;
		}

		//Set album art

		notification.contentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.ic_launcher);
		if (currentVersionSupportBigNotification) {
			notification.bigContentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.ic_launcher);
		}

		//Show play or pause button depending on song playing or paused

		if (PlayerConstants.SONG_PAUSED) {

			// Exactly one of the two buttons is visible: a paused player shows play, and a playing
			// one shows pause.
			notification.contentView
					.setViewVisibility(R.id.btnPause, View.GONE);
			notification.contentView
					.setViewVisibility(R.id.btnPlay, View.VISIBLE);
			if (currentVersionSupportBigNotification) {
				notification.bigContentView
						.setViewVisibility(R.id.btnPause, View.GONE);
				notification.bigContentView
						.setViewVisibility(R.id.btnPlay, View.VISIBLE);
			}

		} else {

			notification.contentView
					.setViewVisibility(R.id.btnPause, View.VISIBLE);
			notification.contentView
					.setViewVisibility(R.id.btnPlay, View.GONE);
			if (currentVersionSupportBigNotification) {
				notification.bigContentView
						.setViewVisibility(R.id.btnPause, View.VISIBLE);
				notification.bigContentView
						.setViewVisibility(R.id.btnPlay, View.GONE);
			}
		}

		// The fixed label goes in the song-name field and the chapter text in the album field.
		notification.contentView.setTextViewText(R.id.textSongName, songArtist);
		notification.contentView.setTextViewText(R.id.textAlbumName, songTitle);
		if (currentVersionSupportBigNotification) {

			notification.bigContentView.setTextViewText(R.id.textSongName, songArtist);
			notification.bigContentView.setTextViewText(R.id.textAlbumName, songTitle);
		}


		// With FLAG_NO_CLEAR, the notification is not removed by clearing all notifications.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		startForeground(NOTIFICATION_ID, notification);
	}

	/**
	 * Only one instance is registered at a time; setListeners swaps it and onDestroy unregisters
	 * it.
	 */
	NotificationBroadcast broadcast;

	/**
	 * Each call replaces the receiver for all five actions, which onDestroy unregisters. The click
	 * intents below share request code 0 but differ by action, so each button gets its own
	 * PendingIntent.
	 */
	public void setListeners(RemoteViews view) {
		// Register a receiver for each notification action
		if (broadcast != null) {
			// Unregistering first keeps repeated calls from stacking up receivers.
			unregisterReceiver(broadcast);
		}
		broadcast = new NotificationBroadcast();
		String[] actions = {NOTIFY_PREVIOUS, NOTIFY_DELETE, NOTIFY_PAUSE, NOTIFY_NEXT, NOTIFY_PLAY};
		for (String action : actions) {
			IntentFilter filter = new IntentFilter(action);
			// The three-argument form with an export flag is used from API 33; older releases take
			// the two-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(broadcast, filter, Context.RECEIVER_EXPORTED);
			} else {
				registerReceiver(broadcast, filter);
			}
		}

		//Previous

		Intent previous = new Intent(NOTIFY_PREVIOUS);

		// FLAG_UPDATE_CURRENT refreshes a matching existing PendingIntent, and FLAG_IMMUTABLE is
		// required from API 31.
		PendingIntent pendingPrevious = PendingIntent.getBroadcast(
				getApplicationContext(), 0, previous,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		view.setOnClickPendingIntent(R.id.btnPrevious, pendingPrevious);

		//Close


		Intent close = new Intent(NOTIFY_DELETE);
		PendingIntent pendingClose = PendingIntent.getBroadcast(
				getApplicationContext(), 0, close,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		view.setOnClickPendingIntent(R.id.btnDelete, pendingClose);

		//Pause

		Intent pause = new Intent(NOTIFY_PAUSE);
		PendingIntent pendingPause = PendingIntent.getBroadcast(
				getApplicationContext(), 0, pause,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		view.setOnClickPendingIntent(R.id.btnPause, pendingPause);

		//Next

		Intent next = new Intent(NOTIFY_NEXT);
		PendingIntent pendingNext = PendingIntent.getBroadcast(
				getApplicationContext(), 0, next,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		view.setOnClickPendingIntent(R.id.btnNext, pendingNext);

		//Play
		Intent play = new Intent(NOTIFY_PLAY);

		PendingIntent pendingPlay = PendingIntent.getBroadcast(
				getApplicationContext(), 0, play,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		view.setOnClickPendingIntent(R.id.btnPlay, pendingPlay);
	}

	/**
	 * Stops both timers, the receiver and the player. Listening time is saved only if the
	 * elapsed-time task has run at least once, since both strings stay null until then.
	 */
	@Override
	public void onDestroy() {
		totalSpentTimer.cancel();
		timer.cancel();
		if (broadcast != null) {
			unregisterReceiver(broadcast);
		}
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}


		if (currentDate != null && timeString != null) {
			saveAudioTracking(Utility.TRACKING_LISTEN);
		}

		super.onDestroy();
	}

	@Override
	public void onAudioFocusChange(int focusChange) {

	}

	/**
	 * Function to play a song
	 *
	 * @param path-path of the song file.
	 */
	private void playSong(String path) {
		// Elapsed time restarts before the player is rebuilt, even if preparing the new source
		// fails later.
		initTimer();
		// Play song
		try {
			// The old player is released instead of reused, so listeners attached to it no longer
			// fire.
			if (mp != null) {
				mp.reset();
				mp.stop();
				mp.release();
			}

			mp = new MediaPlayer();
			mp.reset();
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDataSource(path);
			// prepareAsync returns at once; playback begins in the prepared callback, not here.
			mp.prepareAsync();

			// The now-playing bar stays hidden while preparing and is shown again once prepared.
			IsiActivity.linearLayoutPlayingSong.setVisibility(View.INVISIBLE);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mmp) {
					PlayerConstants.SONG_PAUSED = false;

					IsiActivity.changeUI();

					IsiActivity.linearLayoutPlayingSong.setVisibility(View.VISIBLE);
					mmp.setOnCompletionListener(SongService.this);
					mmp.start();
					// Marks this track as started, so its completion will advance the chapter.
					isAudioChnaged = true;

					// Showing notification
					newNotification();

					// Start playing song timer, in place of the previous track's
					if (progressTask != null) {
						progressTask.cancel();
					}
					progressTask = new MainTask();
					timer.scheduleAtFixedRate(progressTask, 0, 100);
				}
			});

		}

		catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Periodically triggers a progress update.
	 */
	private class MainTask extends TimerTask {

		public void run() {
			// Runs on the timer thread and hands the work to handler, whose handleMessage runs on
			// the thread that created it.
			handler.sendEmptyMessage(0);
		}

	}


	/**
	 * Registers the media-button receiver and the lock-screen client only while no client exists,
	 * then sets the transport flags on every call. Any exception is swallowed.
	 */
	private void RegisterRemoteClient() {
		remoteComponentName = new ComponentName(getApplicationContext(), new NotificationBroadcast().ComponentName());
		try {
			if (remoteControlClient == null) {
				audioManager.registerMediaButtonEventReceiver(remoteComponentName);
				Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				mediaButtonIntent.setComponent(remoteComponentName);
				PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE);
				remoteControlClient = new RemoteControlClient(mediaPendingIntent);
				audioManager.registerRemoteControlClient(remoteControlClient);
			}
			remoteControlClient.setTransportControlFlags(
					RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
							RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
							RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
							RemoteControlClient.FLAG_KEY_MEDIA_STOP |
							RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
							RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
		} catch (Exception ex) {

		}
	}

	/**
	 * The address of the audio Bible's file for chapter_1_audio of activeBook_audio.
	 */
	public static String createUrlForAudio(DataBaseHelper dBHelper) {
		String filenameCode = "";
		String bookNumberCode = "";
		String chapterCode = "";
		String underScore = "_";
		String bookName = "";
		// Ids up to 38 use the first prefix and count from A01: id 0 gives A01 and id 9 gives A10.
		// Later ids restart at B01, so id 39 gives B01.
		if (IsiActivity.activeBook_audio.bookId <= 38) {
			filenameCode = "ENGKJVO1DA";
			if (IsiActivity.activeBook_audio.bookId + 1 < 10) {
				bookNumberCode = "A0" + (IsiActivity.activeBook_audio.bookId + 1);
			} else {
				bookNumberCode = "A" + (IsiActivity.activeBook_audio.bookId + 1);
			}
		} else {
			int book_Id = IsiActivity.activeBook_audio.bookId - 38;
			if (book_Id < 10) {
				bookNumberCode = "B0" + book_Id;
			} else {
				bookNumberCode = "B" + book_Id;
			}
			filenameCode = "ENGKJVN1DA";
		}

		// Chapter and padding together take five characters. Chapter 5 gives 05 with three
		// underscores, or 005 with two in a book of more than 100 chapters. Chapter 12 gives 12
		// with three, or 012 with two in such a book. Chapter 123 gives 123 with two.
		if (IsiActivity.chapter_1_audio < 10) {
			chapterCode = "0" + IsiActivity.chapter_1_audio;
			underScore = underScore + "__";

			if (IsiActivity.activeBook_audio.chapter_count > 100) {
				underScore = "__";
				chapterCode = "00" + IsiActivity.chapter_1_audio;
			}

		} else {
			chapterCode = "" + IsiActivity.chapter_1_audio;
			int space1 = 5 - (chapterCode.length());
			underScore = "";
			for (int k = 1; k <= space1; k++) {
				underScore = underScore + "_";
			}

			if (IsiActivity.activeBook_audio.chapter_count > 100 && IsiActivity.chapter_1_audio < 100) {
				chapterCode = "0" + IsiActivity.chapter_1_audio;
				underScore = "";
				int space = 4 - (("" + IsiActivity.chapter_1_audio).length());
				for (int i = 1; i <= space; i++) {
					underScore = underScore + "_";
				}
			}
		}

		// Whitespace is removed from the full name, and underscores pad it to 12 characters: a
		// 7-character name gets 5, and a name of 12 or more gets none.
		bookName = dBHelper.getBookFullNameForAudio(IsiActivity.activeBook_audio.bookId).replaceAll("\\s+", "");
		String underScore1 = "";
		int space1 = 12 - (bookName.length());

		for (int i = 1; i <= space1; i++) {
			underScore1 = underScore1 + "_";
		}
		return "https://cloud.faithcomesbyhearing.com/mp3audiobibles2/" + filenameCode + "/" + bookNumberCode + underScore + chapterCode + "_" + bookName + underScore1 + filenameCode + ".mp3";
	}

	/**
	 * Joins the short name, the chapter without zero padding and the same prefix, chosen at the
	 * same id split as the stream address; checkIfAudioFileExists compares this name ignoring
	 * case.
	 */
	public static String createFileNameForAudio() {

		String fileName = "";
		if (IsiActivity.activeBook_audio.bookId <= 38) {
			fileName = IsiActivity.activeBook_audio.shortName + "_" + IsiActivity.chapter_1_audio + "_" + "ENGKJVO1DA.mp3";
		} else {
			fileName = IsiActivity.activeBook_audio.shortName + "_" + IsiActivity.chapter_1_audio + "_" + "ENGKJVN1DA.mp3";
		}

		return fileName;
	}

	/**
	 * Creates the audio folder when it is missing and returns false. Otherwise it scans the
	 * folder's entries for a name match that ignores case. A null listing, as for a path that is
	 * not a readable folder, also returns false.
	 */
	public static boolean checkIfAudioFileExists(String fileName) {
		File directory = new File(IsiActivity.audioDirPath);
		if (!directory.exists() && directory.mkdirs()) {
			// Freshly created directory holds no files
			return false;
		}
		File[] files = directory.listFiles();
		if (files != null && files.length > 0) {
			Log.d("Files", "Size: " + files.length);
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().equalsIgnoreCase(fileName)) {
					Log.d("Files", "FileName:" + files[i].getName());
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Records a history entry, then clamps chapter and verse to the active book, loads the chapter
	 * into the split view and scrolls to the verse. It returns 0 when loading fails; otherwise it
	 * returns an ari whose book part is 0.
	 */
	int display(int chapter, int verse, boolean smooth) {

		//tracking history
		Log.d("TAG", "history: " + new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()) + " " + IsiActivity.activeBook.shortName + " " + chapter);
		SharedPreferences sharedPreferences = getSharedPreferences("History", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// history_count is a running counter, and entry n is stored as history_n (date, short
		// name, chapter) and history_ari_n. The count grows even if the load below later fails.
		int count = sharedPreferences.getInt("history_count", 0) + 1;
		editor.putInt("history_count", count).apply();
		// Chapter 0 is recorded as chapter 1 in both the text and the ari.
		if (chapter == 0) {
			editor.putString("history_" + count, new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()) + " " + IsiActivity.activeBook.shortName + " " + 1).apply();
			editor.putInt("history_ari_" + count, Ari.encode(IsiActivity.activeBook.bookId, 1, 1)).apply();
		} else {
			editor.putString("history_" + count, new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()) + " " + IsiActivity.activeBook.shortName + " " + chapter).apply();
			editor.putInt("history_ari_" + count, Ari.encode(IsiActivity.activeBook.bookId, chapter, 1)).apply();
		}
		Log.d("TAG", "history_" + count + " =" + new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()) + " " + IsiActivity.activeBook.shortName + " " + chapter);

		int previousChapter_1 = IsiActivity.chapter_1;

		// Clamping happens after the history write, so other out-of-range chapters are stored as
		// passed. For example, chapter 60 in a 50-chapter book loads chapter 50, and verse 0
		// becomes 1.
		if (chapter < 1) chapter = 1;
		if (chapter > IsiActivity.activeBook.chapter_count) chapter = IsiActivity.activeBook.chapter_count;
		if (verse < 1) verse = 1;
		if (verse > IsiActivity.activeBook.verse_counts[chapter - 1])
			verse = IsiActivity.activeBook.verse_counts[chapter - 1];


		boolean success = IsiActivity.loadChapterToVersesView(IsiActivity.lsSplit0, S.activeVersion, IsiActivity.activeBook, chapter, previousChapter_1, smooth);

		if (!success) {
			return 0;
		}

		IsiActivity.chapter_1 = chapter;

		IsiActivity.lsSplit0.scrollToVerse(verse);

		String referenceString = IsiActivity.activeBook.reference(chapter);
		if (Preferences.getBoolean(Prefkey.history_button_understood, false) || History.getInstance().getSize() == 0) {
			IsiActivity.bGoto.setText(referenceString);
		} else {
			IsiActivity.bGoto.setText(referenceString);
		}


		return Ari.encode(0, chapter, verse);
	}


	/**
	 * Stores the date, elapsed time, the audio book's short name (empty when missing or blank) and
	 * the given action as a new tracking row.
	 */
	private void saveAudioTracking(String audioAction) {
		DevotionDataBaseHelper helper = new DevotionDataBaseHelper(this);
		TrackingBean bean = new TrackingBean();
		bean.setReading_date(currentDate);
		bean.setReading_time(timeString);
		if (IsiActivity.activeBook_audio.shortName != null && IsiActivity.activeBook_audio.shortName.length() > 0) {
			bean.setTopic_name(IsiActivity.activeBook_audio.shortName);
		} else {
			bean.setTopic_name("");
		}
		bean.setTracking_action(audioAction);
		helper.addTrackingRecord(bean);
	}
}
