/*
 * Builds the catalog screen as stacked sections in a merge adapter: a banner strip, featured
 * events, categories, and, when configured, either a single "view all" row or in-line all-events
 * and previous-events sections. buildEventList creates every section adapter with a null cursor.
 * showEvents later queries the event and category caches, hands each adapter its cursor, and sets
 * the picker state to EMPTY or SUCCESS. Banners are first drawn from the file-cached JSON of the
 * banner URL. When the network is up and the cache record is stale, a background StringRequest
 * fetches them again, and BannerLoadCallback redraws the same layout.
 */
package com.selbero.azimov.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbero.azimov.ConfigResourceIds;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.MultiEventPickerActivity;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.model.ContentLoader;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.BannerSource;
import com.selbero.azimov.model.CatalogHeader;
import com.selbero.azimov.model.CategoryInfo;
import com.selbero.azimov.model.FileCache;
import com.selbero.azimov.model.MultiEventCatalogParser;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.cache2.CacheRecordCache;
import com.selbero.azimov.cache2.PidCache;
import com.selbero.azimov.cache2.PidCategoryCache;
import com.selbero.azimov.multievent.EventCursorAdapter;
import com.selbero.azimov.multievent.EventPickerLauncher;
import com.selbero.azimov.services.StringRequest;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.NetworkUtils;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.AdBannerFlipper;

import app.config.ConfigValues;

import androidx.cursoradapter.widget.CursorAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the catalog with banners, featured events and categories
 */
public class BannerListFragment extends AbsMultiEventPicker {

  /**
   * Each of these adapters owns the cursor it was last given; onDestroyView closes those cursors,
   * and any of them may still be null if its section was never built.
   */
  protected CursorAdapter categoriesAdapter;
  protected CursorAdapter allEventsHeaderAdapter;
  protected CursorAdapter previousEventsHeaderAdapter;
  protected CursorAdapter featuredAdapter;
  protected EventPickerLauncher eventHandler;
  /**
   * Click handler for category rows; set in buildEventList and read only by the categories
   * adapter.
   */
  protected View.OnClickListener itemClickListener2;
  /**
   * Only inflated when both the show-all and use-all-button flags are set; showEvents dereferences
   * it under the same two flags.
   */
  private View allEventsView;

  /**
   * Reads settings.animation_sec and returns it in milliseconds, for example 2 becomes 2000.
   * Returns 0 for null or empty JSON, and 0 after logging when the JSON or the key is missing.
   */
  long parseAnimationMillis(String json) {

    if (TextUtils.isEmpty(json)) {
      return 0L;
    }

    long millis = 0L;
    try {
      final JSONObject root = new JSONObject(json);
      final JSONObject settings = root.getJSONObject("settings");
      // The int is widened to long before multiplying by 1000L, so the product is computed in long
      // arithmetic.
      millis = (long) (settings
        .getInt("animation_sec")) * 1000L;
    } catch (JSONException e) {
      LogUtils.logError(this, "getBannerDuration", e);
    }
    return millis;
  }

  /**
   * Same scheme as parseAnimationMillis but for settings.duration_sec, which is passed to the
   * flipper as the interval. For example, 5 becomes 5000, and any parse failure gives 0.
   */
  long parseIntervalMillis(String json) {
    if (TextUtils.isEmpty(json)) {
      return 0L;
    }

    long millis = 0L;
    try {
      final JSONObject root = new JSONObject(json);
      final JSONObject settings = root.getJSONObject("settings");
      millis = (long) (settings
        .getInt("duration_sec")) * 1000L;
    } catch (JSONException e) {
      LogUtils.logError(this, "getBannerInterval", e);
    }
    return millis;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Null checks are needed because allEventsHeaderAdapter is null in button mode, and
    // previousEventsHeaderAdapter is null when the previous section is disabled.
    if (allEventsHeaderAdapter != null) {
      CursorUtils.close(allEventsHeaderAdapter.getCursor());
    }
    if (previousEventsHeaderAdapter != null) {
      CursorUtils.close(previousEventsHeaderAdapter.getCursor());
    }
    if (categoriesAdapter != null) {
      CursorUtils.close(categoriesAdapter.getCursor());
    }
    if (featuredAdapter != null) {
      CursorUtils.close(featuredAdapter.getCursor());
    }
  }

  /**
   * Fetches the banners
   *
   * @param context
   *          the context
   * @param layout
   *          the layout to add banners into
   */
  private void fetchBanners(Context context, RelativeLayout layout) {
    // get the URL
    final String url = ContentLoader.getBannersUrl(
      context,
      AppStorage.getAppCode(context)
    );

    // create request and start a background thread
    final Thread t = new Thread(new StringRequest(
      url,
      new BannerLoadCallback(
        this,
        context,
        layout
      )
    ));
    // The request runs off the main thread, so BannerLoadCallback must post any view work back to
    // the UI thread.
    t.start();
  }

  /**
   * Adds the banner layout, shows cached banners and refreshes them when
   * needed
   */
  protected void buildBannerSection(final Context context, final com.commonsware.cwac.merge.MergeAdapter aListBuilder) {
    // This container is added first so banners head the list, and it is the same layout the
    // background fetch later clears and refills.
    final RelativeLayout layout = new RelativeLayout(getActivity());
    aListBuilder.addView(layout);

    // cached banners
    final String url = ContentLoader.getBannersUrl(
      context,
      AppStorage.getAppCode(context)
    );
    // The cache file name is the MD5 of the URL, matching the key BannerLoadCallback writes. With
    // no cached file, the empty JSON yields no banners and zero times, and showBanners just clears
    // the layout.
    final String json = FileCache.readString(context, HashUtils.md5(url), false);

    // show banners from the cache into the layout
    final ArrayList<BannerSource> banners = parseBanners(context, json);
    final long interval = parseIntervalMillis(json);
    final long duration = parseAnimationMillis(json);
    showBanners(context, layout, banners, interval, duration);

    // Cached banners stay on screen until a fresh response arrives, and the refresh is skipped
    // entirely offline or while the cache record is still fresh.
    if (NetworkUtils.isNetworkAvailable()
      && CacheRecordCache.getInstance(context).needsRefresh(url)) {
      fetchBanners(context, layout);
    }
  }

  /**
   * The order of addView and addAdapter calls here fixes the order of sections in the list.
   */
  @Override
  public void buildEventList(final Context context,
    final com.commonsware.cwac.merge.MergeAdapter aListBuilder) {

    // banners go first
    buildBannerSection(context, aListBuilder);

    // called when the user clicks on a catalog category
    itemClickListener2 = new View.OnClickListener() {

      @Override
      public void onClick(View view) {

        // eventHandler is set in onAttach, so clicks before attachment are ignored.
        if (eventHandler != null) {
          Object tag = view.getTag();
          // Rows must carry a CategoryInfo tag, since any other tag type makes this cast throw; a
          // null tag is skipped below.
          CategoryInfo info = (CategoryInfo) tag;

          if (info != null) {
            eventHandler
              .onPosition(info.getId());
          }
        }
      }
    };

    // featured events
    featuredAdapter = createHeader(
      context,
      StringResourceIds2.multievent_catalog_header_featured,
      itemClickListener
    );
    // The featured section starts with no cursor; showEvents supplies it later.
    aListBuilder.addAdapter(featuredAdapter);

    /*
     * Then all the catalog categories.
     */
    categoriesAdapter = new MultiEventAdapter(
      context,
      LayoutIds.row_1line,
      getString(StringResourceIds2.multievent_catalog_header_categories),
      null,
      itemClickListener2
    );
    // Unlike the event sections, categories use single-line rows and route clicks to
    // itemClickListener2, which passes the category id to eventHandler.
    aListBuilder.addAdapter(categoriesAdapter);

    /*
     * Last are the all events and previous events items controlled by
     * config.
     */
    if (getResources().getBoolean(
      ConfigResourceIds.CONFIG_multievent_main_show_all
    )) {

      /*
       * Either a separate button to navigate to the all events list or the
       * in-line sections, based on the config flag.
       */
      if (getResources().getBoolean(
        ConfigResourceIds.CONFIG_multievent_main_use_all_button
      )) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because the merge adapter hosts the view directly.
        allEventsView = inflater.inflate(LayoutIds.row_1line, null);

        // title
        final TextView title = (TextView) allEventsView
          .findViewById(ViewIds.title);
        title
          .setText(
            StringResourceIds2.multievent_picker_main_view_all_events_button_text
          );

        final LinearLayout header = (LinearLayout) allEventsView
          .findViewById(ViewIds.header_layout);

        // toolbar header
        final ViewUtil.HeaderBuilder headerBuilder = ViewUtil.HeaderBuilder.create(
          context,
          getString(
            StringResourceIds2.multievent_picker_main_view_all_events_header
          )
        );
        headerBuilder.setSubtitle("multievent_");

        // add the header toolbar
        header.addView(
          headerBuilder.build(),
          new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
          )
        );

        final ImageView ivThumbnail = (ImageView) allEventsView
          .findViewById(ViewIds.thumbnail);
        // The thumbnail is shown for this row and filled from a server image, with the generic
        // placeholder drawn until the load completes.
        ivThumbnail.setVisibility(View.VISIBLE);

        // placeholder image
        final Drawable placeholder = ResourceUtils
          .getResourceDrawable(
            context,
            DrawableIds.placeholder_generic
          );

        // view all image
        final ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(
          ivThumbnail,
          getString(StringResourceIds2.server_root)
            + "/images/icon_all_small.png"
        );
        loader.setPlaceholder(placeholder);
        loader.load();

        // pass the view back
        aListBuilder.addView(allEventsView);
        // Hidden until showEvents finds at least one event in the all-events cursor.
        allEventsView.setVisibility(View.GONE);

        allEventsView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // sort order included
            Bundle bundle = new Bundle();
            // A category of -1 together with the three sort-order display names (date, distance,
            // name) is what the launched picker receives.
            bundle.putInt("EXTRA_CATEGORY", -1);
            bundle.putStringArray("KEY_ARRAY_NAMES",
              new String[] {
                PidCache.SortOrder.DATE.getDisplayName(),
                PidCache.SortOrder.DISTANCE.getDisplayName(),
                PidCache.SortOrder.NAME.getDisplayName() });

            final Intent intent = new Intent(
              getActivity(),
              MultiEventPickerActivity.class
            );
            intent.putExtras(bundle);
            startActivity(intent);
          }
        });

      } else {

        // All events
        allEventsHeaderAdapter = createHeader(
          context,
          StringResourceIds2.multievent_picker_main_view_all_events_header,
          itemClickListener
        );
        // In-line mode shows the all-events list as its own section instead of a button.
        aListBuilder.addAdapter(allEventsHeaderAdapter);

        // Previous events. This can be hidden independently
        if (ConfigValues.multieventMainShowPreviousSection()) {
          previousEventsHeaderAdapter = createHeader(
            context,
            StringResourceIds2.multievent_picker_main_view_previous_events_header,
            itemClickListener
          );
          aListBuilder.addAdapter(previousEventsHeaderAdapter);
        }
      }
    }
  }

  @Override
  public void showEvents(Context context) {
    // The isDetached and isAdded checks together keep the caches from being queried when the
    // fragment cannot show results.
    if (isDetached()) {
      return;
    }

    // Skips the update when isAdded() is false; together with isDetached() this is the gate before the caches
    // are queried.
    if (!isAdded()) {
      return;
    }

    /*
     * Get all events
     */
    final Cursor cEvents = PidCache.getInstance(context).getFeaturedEvents(
      context,
      0
    );

    /*
     * Get featured events
     */
    final Cursor cfEvents = PidCache.getInstance(context).getFeaturedEvents(
      context,
      1
    );

    final Cursor cCategories = PidCategoryCache.getInstance(context)
      .getCategories();

    /*
     * Update the adapters
     */
    Cursor cPEvents = null;

    if (getResources().getBoolean(
      ConfigResourceIds.CONFIG_multievent_main_show_all
    )) {

      if (getResources().getBoolean(
        ConfigResourceIds.CONFIG_multievent_main_use_all_button
      )) {
        // The row is visible only for a count of one or more; an empty cursor hides it.
        if (cEvents.getCount() <= 0) {
          allEventsView.setVisibility(View.GONE);
        } else {
          allEventsView.setVisibility(View.VISIBLE);
        }
        // only the count is needed here
        CursorUtils.close(cEvents);
      } else {
        // From here the adapter owns cEvents; changeCursor closes whatever cursor it held before,
        // so repeated showEvents calls replace cursors rather than accumulate them.
        allEventsHeaderAdapter.changeCursor(cEvents);
        if (previousEventsHeaderAdapter != null) {
          // The previous-events cursor is queried only when that section exists; otherwise
          // cPEvents stays null and counts as 0 below.
          cPEvents = PidCache.getInstance(context).getEvents();
          previousEventsHeaderAdapter.changeCursor(cPEvents);
        }
      }
    }

    // Featured and category adapters always receive their new cursors, whatever the config flags
    // say.
    featuredAdapter.changeCursor(cfEvents);
    categoriesAdapter.changeCursor(cCategories);

    final int cCount = cfEvents.getCount();
    final int cECount = cCategories.getCount();
    final int cEventsCount = cEvents.getCount();
    final int ccPevents = (cPEvents != null) ? cPEvents.getCount() : 0;

    // With show-all off, no adapter took cEvents, so it is closed here after its count was read.
    if (!getResources().getBoolean(
      ConfigResourceIds.CONFIG_multievent_main_show_all
    )) {
      // no adapter owns the all-events cursor in this case
      CursorUtils.close(cEvents);
    }

    // EMPTY needs all four counts at zero. For example, 0 featured, 0 categories and 3 events
    // still gives SUCCESS, and a missing previous-events cursor counts as 0.
    if (cCount <= 0 && cECount <= 0 && cEventsCount <= 0 && ccPevents <= 0) {
      state = PickerState.EMPTY;
      updateStatusIndicator();
    } else {
      state = PickerState.SUCCESS;
      updateStatusIndicator();
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    /*
     * Create the handler
     */
    eventHandler = new EventPickerLauncher(activity);
  }

  /**
   *
   * Parse banners from the Json response
   *
   * @param context
   *          the context
   * @param json
   *          the json
   *
   * @return an array list
   */
  ArrayList<BannerSource> parseBanners(final Context context, String json) {
    // Returns an empty list for null or empty JSON. Parsing stops at the first bad entry and keeps
    // earlier ones; for example, with three banners where the second lacks action_link, one item
    // is returned.
    ArrayList<BannerSource> items = new ArrayList<BannerSource>();

    if (TextUtils.isEmpty(json)) {
      return items;
    }

    try {
      final JSONObject root = new JSONObject(json);
      final JSONArray banners = root.getJSONArray("banners");

      for (int index = 0; index < banners.length(); index++) {
        // Each banner becomes a CatalogHeader built from its img_url and action_link strings.
        items.add(
          new CatalogHeader(
            banners.getJSONObject(index).getString("img_url"),
            banners.getJSONObject(index).getString("action_link")
          )
        );
      }
    } catch (JSONException e) {
      LogUtils.logError(this, "parseBanners", e);
    }
    return items;
  }

  /**
   * Builds a two-line event section titled by the string resource ref, starting with no cursor and
   * sending clicks to the given listener.
   */
  protected CursorAdapter createHeader(Context context, int ref, View.OnClickListener listener) {
    return new EventCursorAdapter(
      context,
      LayoutIds.row_2lines,
      getString(ref),
      null,
      listener
    );
  }

  /**
   * Load the master catalog url here
   *
   * @param context
   *          the context
   */
  @Override
  public void loadCachedEvents(Context context, String url) {
    // The category cache is refreshed before the catalog feed is parsed.
    MultiEventCatalogParser.refreshCategoryCache(context, url);
    MultiEventCatalogParser.parseCatalogFeed(context, url);
  }

  /**
   * Shows the banners in the layout
   *
   * @param context
   *          the context
   * @param layout
   *          the banner layout
   */
  void showBanners(Context context, RelativeLayout layout,
    ArrayList<BannerSource> items, long interval, long transition) {

    // dismiss any existing
    layout.removeAllViews();

    // bail if no banners
    if (items.size() <= 0) {
      // Returning after removeAllViews leaves the banner area empty rather than showing stale
      // banners.
      return;
    }

    // we have updated data here
    AdBannerFlipper flipper = new AdBannerFlipper(
      this,
      items,
      interval,
      transition
    );

    RelativeLayout.LayoutParams params = null;
    // In landscape the banner gets a size derived from the screen; in portrait it wraps its
    // content.
    if (AppUtils.isLandscape()) {
      // banner spanning two thirds of the width on landscape
      Pair size = AppUtils
        .getScreenSize(getContext2());
      // Width is screen width / 1.5 and height is screen height / 2.5, truncated to int; for
      // example, 1920 by 1080 gives 1280 by 432. The raw Pair elements are cast to Integer.
      params = new RelativeLayout.LayoutParams(
          (int) (((Integer) size.first).intValue() / 1.5),
          (int) (((Integer) size.second).intValue() / 2.5)
      );
    } else {
      // use width and height
      params = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT
      );
    }

    // center
    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    // Centering on both axes keeps a narrower landscape banner in the middle of the full-width
    // container.
    params.addRule(RelativeLayout.CENTER_VERTICAL);
    layout.addView(
      flipper,
      params
    );
  }
}
