// Stand-in for ExoPlayer r1 (not served): the audio renderer; it decodes nothing, it keeps the volume it is sent.
package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.drm.DrmSessionManager;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {

  /** Message whose object is a Float volume in [0, 1]. */
  public static final int MSG_SET_VOLUME = 1;

  public interface EventListener {
  }

  private final SampleSource source;
  private final int streamType;
  private float volume = 1.0f;

  public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector,
      DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler,
      EventListener eventListener, AudioCapabilities audioCapabilities, int streamType) {
    this.source = source;
    this.streamType = streamType;
  }

  @Override
  protected long getDurationUs() throws ExoPlaybackException {
    return source.prepare();
  }

  @Override
  void release() {
    source.release();
  }

  @Override
  public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    if (messageType == MSG_SET_VOLUME) {
      volume = (Float) message;
    }
  }
}
