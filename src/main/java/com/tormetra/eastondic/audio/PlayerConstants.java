package com.tormetra.eastondic.audio;

import android.os.Handler;

/**
 * Playback state and the handlers through which the player and its controls talk.
 */
public class PlayerConstants {
    public static boolean SONG_REPEAT = false;
    public static boolean SONG_PAUSED = true;
    /**
     * Seconds to seek by through SEEK_HANDLER; negative rewinds.
     */
    public static int SEEK_OFFSET_SECONDS = 0;
    public static Handler SEEK_HANDLER;
    public static Handler PLAY_PAUSE_HANDLER;
    public static Handler PROGRESSBAR_HANDLER;
}
