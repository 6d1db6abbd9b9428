// Stand-in for ExoPlayer r1 (not served): an allocator of fixed-size segments.
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator implements Allocator {

  private final int individualAllocationSize;

  public DefaultAllocator(int individualAllocationSize) {
    if (individualAllocationSize <= 0) {
      throw new IllegalArgumentException("individualAllocationSize " + individualAllocationSize);
    }
    this.individualAllocationSize = individualAllocationSize;
  }

  @Override
  public int getIndividualAllocationLength() {
    return individualAllocationSize;
  }
}
