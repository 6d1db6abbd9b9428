// Stand-in for ExoPlayer r1 (not served): a renderer of one kind of track.
package com.google.android.exoplayer;

/**
 * Base of the renderers. prepare() answers the duration of the track in microseconds, or
 * {@link #UNKNOWN_TIME_US}; it throws when the media cannot be read.
 */
public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

  public static final long UNKNOWN_TIME_US = -1;

  long prepare() throws ExoPlaybackException {
    return getDurationUs();
  }

  protected abstract long getDurationUs() throws ExoPlaybackException;

  void release() {
  }

  @Override
  public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    // a renderer that takes no messages ignores them
  }
}
