// Stand-in for ExoPlayer r1 (not served): manages DRM sessions; the app passes none.
package com.google.android.exoplayer.drm;

public interface DrmSessionManager {
}
