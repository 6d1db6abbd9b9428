// Stand-in for ExoPlayer r1 (not served): a sample source over a media uri; it reads only the duration, through MediaMetadataRetriever.
package com.google.android.exoplayer.extractor;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

import java.util.HashMap;

public final class ExtractorSampleSource implements SampleSource {

  private final Uri uri;

  public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator,
      int requestedBufferSize) {
    if (requestedBufferSize < allocator.getIndividualAllocationLength()) {
      throw new IllegalArgumentException("buffer smaller than one segment");
    }
    this.uri = uri;
  }

  /** The duration in microseconds, or unknown when the media does not tell it (a live stream). */
  @Override
  public long prepare() throws ExoPlaybackException {
    // Only the duration is read, through MediaMetadataRetriever; the real source extracts and
    // buffers samples through its data source, which goes unused here.
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(uri.toString(), new HashMap<String, String>());
      String durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
      return durationMs == null ? TrackRenderer.UNKNOWN_TIME_US : Long.parseLong(durationMs) * 1000L;
    } catch (RuntimeException e) {
      throw new ExoPlaybackException(e);
    } finally {
      try {
        retriever.release();
      } catch (Exception ignored) {
        // nothing held
      }
    }
  }

  @Override
  public void release() {
  }
}
