// Stand-in for ExoPlayer r1 (not served): reads file, content and http(s) uris; here it reads nothing itself.
package com.google.android.exoplayer.upstream;

import android.content.Context;

public final class DefaultUriDataSource implements DataSource {

  /**
   * Both arguments are dropped and nothing is read.
   */
  public DefaultUriDataSource(Context context, String userAgent) {
  }
}
