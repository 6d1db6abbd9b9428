// Stand-in for ExoPlayer r1 (not served): chooses the decoder of a renderer.
package com.google.android.exoplayer;

public interface MediaCodecSelector {

  MediaCodecSelector DEFAULT = new MediaCodecSelector() {
  };
}
