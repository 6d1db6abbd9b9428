// Stand-in for ExoPlayer r1 (not served): a source of bytes.
package com.google.android.exoplayer.upstream;

/**
 * Empty here, while the real interface declares open, read and close.
 */
public interface DataSource {
}
