package com.selbero.azimov.util;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.view.PersistentMediaController;

/**
 * Music player with an on-screen media controller
 *
 */
public class QuickMusicPlayer implements MediaController.MediaPlayerControl {

    /** The media player controller */
    private PersistentMediaController controller;

    /** The Android media player */
    private MediaPlayer mediaPlayer;

    /** The handler */
    private Handler handler;

    /** Paused */
    private boolean paused = false;

    /** Auto-hide allowed */
    private boolean autoHideAllowed = true;

    /** The runnable to hide the controls */
    private Runnable hideControlsTask = new Runnable() {
        // Hides only if playback is still paused and start() has not cleared autoHideAllowed since
        // the pause.
        public void run() {
            if (autoHideAllowed && paused) {
                controller.hideImmediately();
            }
        }
    };

    /**
     * Constructor
     *
     * @param activity the activity
     * @param anchorView the view to anchor the controller to
     */
    public QuickMusicPlayer(Activity activity, View anchorView) {
        super();
        controller = new PersistentMediaController(activity);
        controller.setMediaPlayer(this);
        controller.setAnchorView(anchorView);
        // Add a delay when a pause occurs until the controller is hidden
        handler = new Handler();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.MediaController.MediaPlayerControl#canPause()
     */
    public boolean canPause() {
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.MediaController.MediaPlayerControl#canSeekBackward()
     */
    public boolean canSeekBackward() {
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.MediaController.MediaPlayerControl#canSeekForward()
     */
    public boolean canSeekForward() {
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.MediaController.MediaPlayerControl#getAudioSessionId
     * ()
     */
    public int getAudioSessionId() {
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.MediaController.MediaPlayerControl#getBufferPercentage
     * ()
     */
    public int getBufferPercentage() {
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.MediaController.MediaPlayerControl#getCurrentPosition
     * ()
     */
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.MediaController.MediaPlayerControl#getDuration()
     */
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.MediaController.MediaPlayerControl#isPlaying()
     */
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.MediaController.MediaPlayerControl#pause()
     */
    public void pause() {
        mediaPlayer.pause();
        paused = true;
        // Allow the controller to auto-hide after 3s
        autoHideAllowed = true;
        // Hides the controller 3000 ms after the pause, unless playback resumed in the meantime.
        handler.postDelayed(hideControlsTask, 3000);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.MediaController.MediaPlayerControl#seekTo(int)
     */
    public void seekTo(int index) {
        mediaPlayer.seekTo(index);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.MediaController.MediaPlayerControl#start()
     */
    public void start() {
        // Cleared before starting so a hide task already posted by pause() does nothing after
        // playback resumes.
        autoHideAllowed = false;
        mediaPlayer.start();
    }

    /**
     * Inits the system player
     */
    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Playback begins only once async preparation finishes. The controller is then shown with
        // no timeout.
        mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                start();
                controller.show(0);
            }
        });
        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                hideController();
            }
        });
    }

    /**
     * Play a music file
     *
     * @param data the file location
     */
    public void play(String data) {
        // The player is created lazily on first play and again after release() has nulled it.
        if (mediaPlayer == null) {
            initPlayer();
        }
        try {
            paused = false;
            // Reset returns the player to idle so a new data source can be set even while a
            // previous track is loaded or playing.
            mediaPlayer.reset();
            // An empty location shows the "can't play music" message and leaves the player reset
            // and idle.
            if (TextUtils.isEmpty(data)) {
                Feedback.create().setMessageRes(
                        StringResourceIds2.cant_play_music).show();
            } else {
                mediaPlayer.setDataSource(data);
                mediaPlayer.prepareAsync();
                controller.setEnabled(true);
                controller.show(0);
            }
        } catch (Exception e) {
            LogUtils.logWtf("QuickMusicPlayer", "Error", e);
        }
    }

    /**
     * Release the player resources
     */
    public void release() {
        if (mediaPlayer != null) {
            try {
                // stop() throws IllegalStateException in some player states. It is ignored so that
                // release() still runs.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {}
            mediaPlayer.release();
            mediaPlayer = null;
        }
        controller.hideImmediately();
    }

    /**
     * Signal to hide the controller
     */
    public void hideController() {
        controller.hideImmediately();
    }
}
