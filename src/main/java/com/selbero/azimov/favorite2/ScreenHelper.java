/*
 * Resolves a navigation target to its screen configuration (title, params, tabs, URL) from the
 * database's screen table. Lookups first check screensByPath, which is keyed by the nav's full
 * Android URI. They then fall back to matchScreen, which searches the rows grouped by path by
 * loadCache, or queries the table directly through queryScreen while no cache exists. Among rows
 * that share a path, the row whose unique params best match the nav wins. One instance is created
 * lazily and shared; reset drops it, so the next getInstance starts with empty caches and re-reads
 * the whitelist.
 */
package com.selbero.azimov.favorite2;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.config.ConfigValues;
import app.info.ScreenConfig;
import app.info.ScreenItem;

import com.selbero.azimov.Settings2;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.QueryBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.database.SQLiteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides support for dereferencing screens etc
 */
public class ScreenHelper {

  /**
   * Resolved configs keyed by the full URI string. Only queryScreen fills this map; matchScreen's
   * cached-path branch never does.
   */
  private HashMap<String, ScreenConfig> screensByPath = new HashMap<String, ScreenConfig>();

  /**
   * Every screen row, grouped by path and filled by loadCache. Each list keeps the row order of
   * the query.
   */
  private HashMap<String, List<ScreenItem>> screenItemsByPath = new HashMap<String, List<ScreenItem>>();

  /**
   * Whitelisted URI parameter names from config, passed into every ScreenConfig built here.
   */
  private Set<String> keys = new HashSet<String>();

  /**
   * Neither getInstance nor reset synchronizes on this field.
   */
  private static ScreenHelper instance;

  private static final String[] SHORT_COLUMNS = {
      "path",
      "title",
      "analytics",
      "analytics_enabled",
      "unique_params",
      "uri_params"
  };

  /**
   * tabs is appended last, so indexes 0 to 5 match SHORT_COLUMNS and readScreen can use fixed
   * positions.
   */
  private static final String[] FULL_COLUMNS = {
      "path",
      "title",
      "analytics",
      "analytics_enabled",
      "unique_params",
      "uri_params",
      "tabs"
  };

  /**
   * Becomes true only after loadCache reads every row without an SQL error, and stays true until
   * reset.
   */
  private boolean cached = false;

  private ScreenHelper() {
    String[] uriParams = ConfigValues.whiteListUrlParams();
    // A null config array leaves keys empty.
    for (int k = 0; null != uriParams && k < uriParams.length; ++k) {
      keys.add(uriParams[k]);
    }
  }

  /**
   * Reset the screen helper
   */
  public static void reset() {
    instance = null;
  }

  /**
   * @return Singleton method for screen helper
   */
  public static ScreenHelper getInstance() {
    if (null == instance) {
      instance = new ScreenHelper();
    }
    return instance;
  }

  private ScreenConfig matchScreen(Nav nav) {
    // The direct query is used only when no cache has been loaded and the grouped map is still
    // empty.
    if (!cached && screenItemsByPath.isEmpty()) {
      return queryScreen(nav);
    }
    String path = nav.getPath();
    ScreenConfig screenConfig = null;
    List<ScreenItem> screenItems = screenItemsByPath.get(path);
    // If the cache is loaded but has no entry for this path, the result is null without querying
    // the database.
    if (null == screenItems) {
      return screenConfig;
    }
    // A row with unique params scores nav.countMatches, and the highest score wins; between equal
    // scores the earlier row stays. A row without params scores 0 and replaces the current pick
    // while the best score is still 0 or less. For example, a row with no params followed by a row
    // matching 2 params gives the second row. If the second row matched 0 instead, the first row
    // stays.
    int maxScore = -1;
    for (ScreenItem screenItem : screenItems) {
      if (null != screenItem.getUniqueParams()) {
        int score = nav.countMatches(screenItem.getUniqueParams());
        if (score > maxScore) {
          maxScore = score;
          screenConfig = new ScreenConfig(nav, keys, screenItem);
        }

      } else if (maxScore <= 0) {
        maxScore = 0;
        screenConfig = new ScreenConfig(nav, keys, screenItem);
      }

    }
    return screenConfig;
  }

  private ScreenConfig queryScreen(Nav nav) {
    String path = nav.getPath();
    DatabaseHelper db = DatabaseManager.getOpenDatabase();
    ScreenConfig screenConfig = null;
    // A null database or an empty path returns null and caches nothing.
    if (null == db || !AppUtils.isNotEmpty(path)) {
      return null;
    }
    Cursor c = null;
    try {
      QueryBuilder.TableQueryBuilder queryBuilder = buildQuery(db);
      queryBuilder.appendWhere(" path = ? ", path);
      c = db.queryWith(queryBuilder.build());
      int maxScore = -1;
      while (c.moveToNext()) {
        ScreenItem screenItem = readScreen(c);
        if (null == screenItem) {
          continue;
        }
        if (null != screenItem.getUniqueParams()) {
          int score = nav.countMatches(screenItem.getUniqueParams());
          if (score > maxScore) {
            maxScore = score;
            screenConfig = new ScreenConfig(nav, keys, screenItem);
          }

        } else if (maxScore <= 0) {
          maxScore = 0;
          screenConfig = new ScreenConfig(nav, keys, screenItem);
        }
      }
      if (null != screenConfig) {
        // Only a match is cached, keyed by the full URI, so a miss queries again on every call.
        screensByPath.put(nav.toAndroidUri().toString(), screenConfig);
      }
    } catch (SQLiteException e) {
      // On an SQL error the exception is logged, and any match found before the error is still
      // returned, though it is not cached.
      LogUtils.logVerbose("ScreenHelper", e.getMessage());
    } finally {
      CursorUtils.closeQuietly(c);
    }
    return screenConfig;
  }

  /**
   * Loads the screen table and caches in the memory
   */
  public void loadCache() {
    DatabaseHelper db = DatabaseManager.getOpenDatabase();
    // With a null database the cache stays unloaded, so lookups keep querying directly.
    if (null != db) {
      QueryBuilder query = buildQuery(db).build();
      Cursor c = null;
      try {
        c = db.queryWith(query);
        while (c.moveToNext()) {
          ScreenItem screenItem = readScreen(c);
          // readScreen returns null for a row whose path is null, so such rows are skipped.
          if (null != screenItem) {
            String path = screenItem.getPath();
            List<ScreenItem> screenItems = screenItemsByPath.get(path);
            if (null == screenItems) {
              screenItems = new LinkedList<ScreenItem>();
              screenItemsByPath.put(path, screenItems);
            }
            // Rows are appended to any existing list, so a second call adds every row again.
            screenItems.add(screenItem);
          }
        }
        cached = true;
      } catch (SQLiteException e) {
        LogUtils.logVerbose("ScreenHelper", "Error caching screen table items: " + e.getMessage());
      } finally {
        CursorUtils.closeQuietly(c);
      }
    }
  }

  /**
   * Lookup the title
   */
  public String getTitle(Nav nav) {
    // Tries the URI cache first, then path matching. The result is null if neither finds a config.
    String title = getTitleByUri(nav.toAndroidUri());
    if (null == title) {
      ScreenConfig screenConfig = matchScreen(nav);
      title = null != screenConfig ? screenConfig.getTitle() : title;
    }
    return title;
  }

  /**
   * Gets the source params for the given nav
   *
   * @param nav Source nav
   * @return Params
   */
  public Map<String, String> getParams(Nav nav) {
    ScreenConfig screenConfig = getByUri(nav.toAndroidUri());
    if (null == screenConfig) {
      screenConfig = matchScreen(nav);
    }
    // A miss yields a new empty map, never null.
    return null == screenConfig ? new HashMap<String, String>() : screenConfig.getSemantics();
  }

  /**
   * Gets the tabs for the given nav
   *
   * @param nav Source nav
   * @return Tabs as JSON
   */
  public JSONArray getTabs(Nav nav) {
    ScreenConfig screenConfig = getByUri(nav.toAndroidUri());
    if (null == screenConfig) {
      screenConfig = matchScreen(nav);
    }
    // Unlike getParams, a miss here yields null.
    return null != screenConfig ? screenConfig.getItems() : null;
  }

  private ScreenConfig getByUri(Uri uri) {
    return screensByPath.get(uri.toString());
  }

  /**
   * Looks up the URL for the navigation, falling back to the nav's title
   *
   * @param nav URI
   */
  public String getPath(Nav nav) {
    ScreenConfig screenConfig = getByUri(nav.toAndroidUri());
    String path = null != screenConfig ? screenConfig.getUrl() : null;
    if (null == path) {
      // This fallback always queries the database, bypassing the path cache, and caches a hit by
      // URI.
      screenConfig = queryScreen(nav);
      path = null != screenConfig ? screenConfig.getUrl() : null;
    }
    // When neither lookup gives a URL, the nav's own title is returned.
    return null != path ? path : nav.getTitle();
  }

  private String getTitleByUri(Uri uri) {
    ScreenConfig screenConfig = getByUri(uri);
    return null == screenConfig ? null : screenConfig.getTitle();
  }

  private QueryBuilder.TableQueryBuilder buildQuery(DatabaseHelper db) {
    String[] columns = FULL_COLUMNS;
    // The schema is checked on each call, because the screen table may have no tabs column.
    if (!DatabaseHelper.hasColumnIn(db, "screen", "tabs")) {
      columns = SHORT_COLUMNS;
    }
    QueryBuilder.TableQueryBuilder queryBuilder = new QueryBuilder.TableQueryBuilder();
    queryBuilder.setTable("screen");
    queryBuilder.setColumns(columns);
    return queryBuilder;
  }

  private ScreenItem readScreen(Cursor c) {
    // Column positions follow the column arrays: 0 path, 1 title, 2 analytics, 3
    // analytics_enabled, 4 unique_params, 5 uri_params, 6 tabs.
    String path = c.getString(0);
    if (null == path) {
      return null;
    }
    String title = c.getString(1);
    // A missing title or analytics tag is only logged, and only on the live API; the row is still
    // returned.
    if (Settings2.isLiveApi() && title == null) {
      LogUtils.logWtf("ScreenHelper", "Path " + path + " has no title");
    }
    String analyticsTag = c.getString(2);
    // An empty analytics tag falls back to the title.
    analyticsTag = TextUtils.isEmpty(analyticsTag) ? title : analyticsTag;
    if (Settings2.isLiveApi() && analyticsTag == null) {
      LogUtils.logWtf("ScreenHelper", "Path " + path + " has no analytics");
    }
    JSONObject uniqueParams = null;
    String uniqueParamsString = c.getString(4);
    if (AppUtils.isNotEmpty(uniqueParamsString)) {
      // Malformed unique params are logged and left null, so the row is scored as a row without
      // params.
      try {
        uniqueParams = new JSONObject(uniqueParamsString);
      } catch (JSONException e) {
        LogUtils.logVerbose("ScreenHelper", e.getMessage());
      }
    }
    boolean analyticsDisabled = false;
    try {
      // A stored 0 marks analytics as disabled and any other integer leaves it enabled. A read
      // error keeps the default false.
      analyticsDisabled = c.getInt(3) == 0;
    } catch (SQLiteException e) {
      LogUtils.logVerbose("ScreenHelper", e.toString());
    }
    String uriKVPairs = c.getString(5);
    JSONArray tabs = null;
    // The tabs column is absent when the table was queried with the short column set
    String tabsString = c.getColumnCount() > 6 ? c.getString(6) : null;
    if (AppUtils.isNotEmpty(tabsString)) {
      try {
        tabs = new JSONArray(tabsString);
      } catch (JSONException e) {
        LogUtils.logVerbose("ScreenHelper", "Invalid query tabs" + path);
      }
    }
    return new ScreenItem(path, title, analyticsTag, uniqueParams, analyticsDisabled, uriKVPairs, tabs);
  }

}
