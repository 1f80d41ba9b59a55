/*
 * Plays one audio URL at a time in a started service driven by intent actions. Play replaces any
 * current player and starts once asynchronous preparation ends. Toggle pauses or resumes, and stop
 * ends the service. The static instance field exposes the running service.
 */
package com.melnorel.animatronicsfnafsongs;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

public class PlayerService extends Service {
    /**
     * Set on every start command and cleared in onDestroy.
     */
    public static PlayerService instance;
    MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        String action = intent.getAction();
        if ("action.ACTION_PLAY".equals(action)) {
            // The previous player is freed first, so two never play at once.
            release();
            player = new MediaPlayer();
            try {
                player.setDataSource(intent.getStringExtra("url"));
                // Playback starts only after prepareAsync completes, since start() before
                // preparation is an invalid state.
                player.setOnPreparedListener(MediaPlayer::start);
                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action.ACTION_TOGGLE".equals(action) && player != null) {
            // Toggling is ignored before any play action, because player is still null then.
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        } else if ("action.ACTION_STOP".equals(action)) {
            // onDestroy then releases the player and clears instance.
            stopSelf();
        }
        // If the system kills the service, it is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
