/*
 * Declares the contract between a bound client and an audio playback service: the binder exposes
 * playback control and state queries, and the client registers a listener to receive state changes
 * and errors.
 */
package com.pritelor.player.service;

import android.os.IBinder;

public interface AudioPlayback {

  interface PlaybackListener {

    void onStateChanged(int newState, boolean playWhenReady);

    void onError(Exception that);
  }

  interface PlaybackBinder extends IBinder {

    void seekTo(long time);

    void setListener(PlaybackListener that);

    void setPlayWhenReady(boolean that);

    int getBufferPercentage();

    long getCurrentPosition();

    long getDuration();

    int getState();

    String getTitle();

    boolean isPlaying();

    void stopService();

    boolean isStarted();

    /**
     * @return The subtitle for the audio stream. May be null.
     */
    String getSubtitle();
  }

}
