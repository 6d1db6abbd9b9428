// Stand-in for ExoPlayer r1 (not served): the audio output's capabilities (plain PCM only here).
package com.google.android.exoplayer.audio;

import android.content.Context;

public final class AudioCapabilities {

  private static final AudioCapabilities DEFAULT = new AudioCapabilities();

  private AudioCapabilities() {
  }

  public static AudioCapabilities getCapabilities(Context context) {
    // Ignores the context, where the real one reads the HDMI audio plug broadcast.
    return DEFAULT;
  }
}
