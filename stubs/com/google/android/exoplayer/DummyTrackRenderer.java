// Stand-in for ExoPlayer r1 (not served): a renderer with no track, which ends at once.
package com.google.android.exoplayer;

public final class DummyTrackRenderer extends TrackRenderer {

  @Override
  protected long getDurationUs() {
    return 0;
  }
}
