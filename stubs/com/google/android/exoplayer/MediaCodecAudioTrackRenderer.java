// Stand-in for ExoPlayer r1 (not served): the audio renderer; it decodes nothing and ignores the messages it is sent.
package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.drm.DrmSessionManager;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {

  public interface EventListener {
  }

  private final SampleSource source;

  /**
   * Every argument but the source is ignored here, so no decoder, DRM session or event callback is
   * ever used.
   */
  public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector,
      DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler,
      EventListener eventListener, AudioCapabilities audioCapabilities, int streamType) {
    this.source = source;
  }

  @Override
  protected long getDurationUs() throws ExoPlaybackException {
    return source.prepare();
  }

  @Override
  void release() {
    source.release();
  }
}
