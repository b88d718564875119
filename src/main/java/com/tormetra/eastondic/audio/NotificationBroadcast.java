package com.tormetra.eastondic.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormetra.eastondic.R;

/**
 * Turns the playback notification's buttons into commands for {@link SongService}.
 */
public class NotificationBroadcast extends BroadcastReceiver {
    static final int SEEK_SECONDS = 10;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        switch (action) {
            case SongService.NOTIFY_PLAY:
                sendPlayPause(context.getString(R.string.play));
                break;
            case SongService.NOTIFY_PAUSE:
                sendPlayPause(context.getString(R.string.pause));
                break;
            case SongService.NOTIFY_NEXT:
                seek(SEEK_SECONDS);
                break;
            case SongService.NOTIFY_PREVIOUS:
                seek(-SEEK_SECONDS);
                break;
            case SongService.NOTIFY_DELETE:
                context.stopService(new Intent(context, SongService.class));
                break;
        }
    }

    private void sendPlayPause(String command) {
        if (PlayerConstants.PLAY_PAUSE_HANDLER != null) {
            PlayerConstants.PLAY_PAUSE_HANDLER.sendMessage(PlayerConstants.PLAY_PAUSE_HANDLER.obtainMessage(0, command));
        }
    }

    private void seek(int seconds) {
        PlayerConstants.SEEK_OFFSET_SECONDS = seconds;
        if (PlayerConstants.SEEK_HANDLER != null) {
            PlayerConstants.SEEK_HANDLER.sendEmptyMessage(0);
        }
    }

    public String ComponentName() {
        return getClass().getName();
    }
}
