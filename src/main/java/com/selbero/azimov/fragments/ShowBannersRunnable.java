/*
 * Runs on the UI thread after a banner fetch and redraws the callback's layout with the parsed
 * banners. The interval and animation times are parsed again from the same JSON through the
 * fragment.
 */
package com.selbero.azimov.fragments;

import java.util.ArrayList;

/**
 *
 * Shows freshly loaded banners
 *
 */
class ShowBannersRunnable implements Runnable {

  final BannerLoadCallback callback;
  final ArrayList banners;
  final String json;

  ShowBannersRunnable(BannerLoadCallback callback, ArrayList banners,
    String json) {
    this.callback = callback;
    this.banners = banners;
    this.json = json;
  }

  @Override
  public void run() {
    final BannerListFragment fragment = callback.fragment;
    fragment.showBanners(
      callback.context,
      callback.layout,
      banners,
      fragment.parseIntervalMillis(
        json
      ),
      fragment.parseAnimationMillis(json)
    );
  }
}
