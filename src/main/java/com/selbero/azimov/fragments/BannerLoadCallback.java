package com.selbero.azimov.fragments;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.selbero.azimov.model.BannerSource;
import com.selbero.azimov.model.FileCache;
import com.selbero.azimov.cache2.CacheRecordCache;
import com.selbero.azimov.services.StringRequest;
import com.selbero.azimov.util.HashUtils;

import app.config.ConfigValues;

import java.util.ArrayList;

/**
 * 
 * Receives the banner feed
 *
 */
class BannerLoadCallback implements StringRequest.StringCallback {

  final BannerListFragment fragment;
  final Context context;
  final RelativeLayout layout;

  /**
   * Create the callback
   * 
   * @param fragment
   *          the fragment
   * @param context
   *          the context
   * @param layout
   *          the banner layout
   */
  BannerLoadCallback(BannerListFragment fragment, Context context,
    RelativeLayout layout) {
    super();
    this.fragment = fragment;
    this.context = context;
    this.layout = layout;
  }

  @Override
  public void onResult(String error) {
    // Nothing is shown after a failure; the cached banners stay.
    if (fragment.isDetached()) {
      return;
    }

    // run on access
    final Activity activity = fragment.getActivity();
    if (activity == null) {
      return;
    }

    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        // nothing is shown on failure
      }
    });
  }

  @Override
  public void onResult(String result, String cacheKey) {

    /*
     * Write it
     */
    FileCache.writeString(context, result, HashUtils.md5(cacheKey), false);

    /*
     * Remember when it was cached
     */
    final CacheRecordCache cache = CacheRecordCache.getInstance(context);
    // The config value is in minutes and converted to seconds. For example 30 gives 1800.
    cache.setInterval(cacheKey, ConfigValues.multiEventBannerRefreshIntervalMinutes() * 60);

    // detached
    if (fragment.isDetached()) {
      return;
    }

    // run on access
    final Activity activity = fragment.getActivity();
    if (activity == null) {
      return;
    }

    // create it and run on the main thread
    final ArrayList<BannerSource> banners = fragment.parseBanners(
      activity,
      result
    );
    activity.runOnUiThread(new ShowBannersRunnable(
      this,
      banners,
      result
    ));
  }
}
