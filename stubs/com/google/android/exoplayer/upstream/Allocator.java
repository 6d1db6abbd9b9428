// Stand-in for ExoPlayer r1 (not served): gives out buffer memory.
package com.google.android.exoplayer.upstream;

public interface Allocator {

  int getIndividualAllocationLength();
}
