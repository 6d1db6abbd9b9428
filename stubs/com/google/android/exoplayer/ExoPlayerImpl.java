// Stand-in for ExoPlayer r1 (not served): a player that keeps state and clock but decodes and sounds nothing.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Goes idle -> preparing -> ready (or ended for an empty track) on the creating thread's looper.
 * While ready and playWhenReady the position runs with the clock; it ends at a known duration.
 */
final class ExoPlayerImpl implements ExoPlayer {

  private final Handler handler;
  private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
  private final int rendererCount;
  private final Runnable endTask = this::onEnd;

  private TrackRenderer[] renderers;
  private int state = STATE_IDLE;
  private boolean playWhenReady;
  private long durationMs = UNKNOWN_TIME;
  private long positionMs;
  private long clockStartMs = -1;

  /**
   * The buffer sizes are ignored here, while the library uses them to decide when enough media is
   * loaded to start or resume.
   */
  ExoPlayerImpl(int rendererCount, int minBufferMs, int minRebufferMs) {
    this.rendererCount = rendererCount;
    Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
    this.handler = new Handler(looper);
  }

  @Override
  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  @Override
  public int getPlaybackState() {
    return state;
  }

  @Override
  public void prepare(TrackRenderer... renderers) {
    if (renderers.length != rendererCount) {
      throw new IllegalStateException("expected " + rendererCount + " renderers");
    }
    stopClock();
    this.renderers = renderers;
    positionMs = 0;
    setState(STATE_PREPARING);
    // Preparation runs on the creating thread's looper here, while the library prepares its
    // renderers on its own playback thread.
    handler.post(() -> {
      if (this.renderers != renderers) {
        return;
      }
      long durationUs = 0;
      try {
        for (TrackRenderer renderer : renderers) {
          long trackUs = renderer.prepare();
          durationUs = (durationUs == TrackRenderer.UNKNOWN_TIME_US
              || trackUs == TrackRenderer.UNKNOWN_TIME_US)
              ? TrackRenderer.UNKNOWN_TIME_US : Math.max(durationUs, trackUs);
        }
      } catch (ExoPlaybackException e) {
        setState(STATE_IDLE);
        for (Listener listener : listeners) {
          listener.onPlayerError(e);
        }
        return;
      }
      durationMs = durationUs == TrackRenderer.UNKNOWN_TIME_US ? UNKNOWN_TIME : durationUs / 1000;
      setState(durationMs == 0 ? STATE_ENDED : STATE_READY);
      startClockIfPlaying();
    });
  }

  @Override
  public void setPlayWhenReady(boolean playWhenReady) {
    if (this.playWhenReady == playWhenReady) {
      return;
    }
    stopClock();
    this.playWhenReady = playWhenReady;
    startClockIfPlaying();
    notifyState();
    handler.post(() -> {
      for (Listener listener : listeners) {
        listener.onPlayWhenReadyCommitted();
      }
    });
  }

  @Override
  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  @Override
  public void seekTo(long positionMs) {
    stopClock();
    this.positionMs = durationMs == UNKNOWN_TIME ? Math.max(0, positionMs)
        : Math.min(Math.max(0, positionMs), durationMs);
    if (state == STATE_ENDED && this.positionMs < durationMs) {
      setState(STATE_READY);
    }
    startClockIfPlaying();
  }

  @Override
  public void release() {
    stopClock();
    releaseRenderers();
    handler.removeCallbacksAndMessages(null);
    listeners.clear();
    state = STATE_IDLE;
  }

  @Override
  public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
    handler.post(() -> deliver(target, messageType, message));
  }

  @Override
  public void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
    // The message is delivered at once on the caller's thread here, while the library blocks the
    // caller until its playback thread has handled it.
    deliver(target, messageType, message);
  }

  @Override
  public long getDuration() {
    return durationMs;
  }

  @Override
  public long getCurrentPosition() {
    long position = positionMs;
    if (clockStartMs >= 0) {
      position += SystemClock.elapsedRealtime() - clockStartMs;
    }
    return durationMs == UNKNOWN_TIME ? position : Math.min(position, durationMs);
  }

  /** Nothing is loaded ahead: a track of known length counts as all there, a stream as none. */
  @Override
  public int getBufferedPercentage() {
    if (state == STATE_IDLE || state == STATE_PREPARING || durationMs == UNKNOWN_TIME) {
      return 0;
    }
    return 100;
  }

  private void deliver(ExoPlayerComponent target, int messageType, Object message) {
    try {
      target.handleMessage(messageType, message);
    } catch (ExoPlaybackException e) {
      for (Listener listener : listeners) {
        listener.onPlayerError(e);
      }
    }
  }

  private void releaseRenderers() {
    if (renderers != null) {
      for (TrackRenderer renderer : renderers) {
        renderer.release();
      }
      renderers = null;
    }
  }

  private void startClockIfPlaying() {
    if (playWhenReady && state == STATE_READY) {
      clockStartMs = SystemClock.elapsedRealtime();
      if (durationMs != UNKNOWN_TIME) {
        handler.postDelayed(endTask, durationMs - positionMs);
      }
    }
  }

  private void stopClock() {
    if (clockStartMs >= 0) {
      positionMs = getCurrentPosition();
      clockStartMs = -1;
    }
    handler.removeCallbacks(endTask);
  }

  private void onEnd() {
    stopClock();
    positionMs = durationMs;
    setState(STATE_ENDED);
  }

  private void setState(int state) {
    if (this.state != state) {
      this.state = state;
      notifyState();
    }
  }

  private void notifyState() {
    boolean playWhenReady = this.playWhenReady;
    int state = this.state;
    handler.post(() -> {
      for (Listener listener : listeners) {
        listener.onPlayerStateChanged(playWhenReady, state);
      }
    });
  }
}
