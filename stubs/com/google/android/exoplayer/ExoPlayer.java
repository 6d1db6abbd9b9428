// Stand-in for ExoPlayer r1 (com.google.android.exoplayer:exoplayer r1.5.x, not served): the player interface.
package com.google.android.exoplayer;

/**
 * A player of track renderers. Listener calls come on the looper of the thread that made the player.
 */
public interface ExoPlayer {

  /**
   * No state 3 is declared, and this stub never reports one, while the library's player passes
   * through its buffering state 3 while it loads.
   */
  int STATE_IDLE = 1;
  int STATE_PREPARING = 2;
  int STATE_READY = 4;
  int STATE_ENDED = 5;

  /** A duration or position that is not known. */
  long UNKNOWN_TIME = -1;

  final class Factory {
    private Factory() {
    }

    public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
      return new ExoPlayerImpl(rendererCount, minBufferMs, minRebufferMs);
    }
  }

  interface Listener {
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onPlayWhenReadyCommitted();

    void onPlayerError(ExoPlaybackException error);
  }

  /** Something that takes messages sent through the player. */
  interface ExoPlayerComponent {
    void handleMessage(int messageType, Object message) throws ExoPlaybackException;
  }

  void addListener(Listener listener);

  int getPlaybackState();

  void prepare(TrackRenderer... renderers);

  void setPlayWhenReady(boolean playWhenReady);

  boolean getPlayWhenReady();

  void seekTo(long positionMs);

  void release();

  void sendMessage(ExoPlayerComponent target, int messageType, Object message);

  void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message);

  long getDuration();

  long getCurrentPosition();

  int getBufferedPercentage();
}
