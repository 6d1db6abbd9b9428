// Stand-in for ExoPlayer r1 (not served): a source of media samples.
package com.google.android.exoplayer;

/**
 * Here one call prepares the source and gives the duration, while the library's source registers a
 * reader that reports whether it is ready.
 */
public interface SampleSource {

  /** Reads what the source needs to start and answers the duration in microseconds. */
  long prepare() throws ExoPlaybackException;

  void release();
}
