/*
 * Keeps the gamification data for the current database: config sections, the user's rank and
 * score, and the leaderboard. Each is fetched through an API request, cached as JSON in user
 * preferences, and rebuilt from that cache when no fresh result is held. User actions enter
 * through the track overloads, which add the object's serial and type to a data map and hand it to
 * sendAction. That queues dispatchAction on the default thread pool, which filters by config,
 * login and tab state, stores the action locally and, for anything but app open, uploads every
 * unsynced action. The tabs map filled while parsing sections drives those filters, and fresh rank
 * data is posted on the event bus as a GameTabHolder.
 */
package com.selbero.azimov.game;

import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.api.ApiUrl;
import com.selbero.azimov.database.GameUserActionStore;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.preferences.TypedCallback;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.EbApiRequest;
import com.selbero.azimov.services.FeatureRestrictions;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.NetworkUtils;

import app.config.ConfigValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameApi {

  /**
   * One instance per database name from AppStorage.getCurrentDbName, so each database keeps its
   * own sections, rank, leaderboard and tabs.
   */
  protected static Map<String, GameApi> instances = new HashMap<>();

  /**
   * The instance returned belongs to the database active at call time and is created on first
   * request for that name.
   */
  public static GameApi getInstance() {
    String dbName = AppStorage.getCurrentDbName();
    if (!instances.containsKey(dbName)) {
      instances.put(dbName, new GameApi());
    }

    return instances.get(dbName);
  }

  protected GameApi() {
  }

  /**
   * All three must hold: actions enabled in config, an attendee logged in, and the
   * action_connections feature allowed.
   */
  private boolean canSyncConnections() {
    return ConfigValues.actionsEnabled()  // check that actions are enabled
            && AttendeeApi.getInstance().hasAttendeeLogin() // check that the user is logged in with an attendee
            && FeatureRestrictions.getInstance().isFeatureAllowed(FeatureRestrictions.Feature.action_connections);  // check that the action_connections feature is allowed
  }

  /**
   * Does nothing unless canSyncConnections passes; refreshes sections, then uploads any stored
   * actions not yet marked synchronised, with no result callback.
   */
  public void sync() {
    if (!canSyncConnections()) {
      return;
    }

    // sync the configuration
    getSections();

    // sync the actions which weren't synced successfully
    syncActions(null);
  }

  /**
   * Retrieves the list of config sections for the logged in user and sends them to the bus in
   * the form of new events.
   */
  private ArrayList<GameTab> sections;
  /**
   * A successful non-empty response is cached and parsed with bus events posted; a failed or empty
   * response leaves the field untouched. After execute returns, a still-null field is filled from
   * the cached JSON without posting events, and last from an empty list, so the caller never gets
   * null.
   */
  public ArrayList<GameTab> getSections() {
    ApiRequest request = EbApiRequest.create(ApiUrl.action_get_sections);
    request.get();
    request.withLegacyArrayCallback(new ApiRequest.LegacyArrayCallback() {
      @Override
      public void onResult(boolean success, JSONArray data) {
        if (!success || data == null || data.length() == 0) {
          return;
        }

        saveTabsCache(data);
        sections = parseSections(data, true);
      }
    });
    request.execute();

    // The cache is read only while no value is held; once set, the field keeps its last value
    // across calls.
    if (sections == null) {
      JSONArray jsonArray = loadTabsCache();
      if (jsonArray != null) {
        sections = parseSections(jsonArray, false);
      }
    }

    if (sections == null) {
      sections = new ArrayList<>();
    }

    return sections;
  }

  private GameScore rank;
  /**
   * Retrieves the user rank and score and returns it
   * @return the score, rank and players
   */
  public GameScore getRank() {
    // A successful response replaces the rank through updateRank, which also caches it and posts a
    // GameTabHolder; otherwise the cached stats, then an empty GameScore, stand in, so the result
    // is never null.
    final EbApiRequest request = EbApiRequest.create(ApiUrl.action_get_rank);
    request.withRole();
    request.get();
    request.withLegacyCallback(new ApiRequest.LegacyJsonCallback() {
      @Override
      public void onResult(boolean success, JSONObject data) {
        if (success && data != null) {
          updateRank(data);
        }
      }
    });
    request.execute();

    if (rank == null) {
      rank = loadUserStats();
    }

    if (rank == null) {
      rank = new GameScore();
    }

    return rank;
  }

  private ArrayList<LeaderboardEntry> leaderboard;
  /**
   * Retrieves the leaderboard users.
   */
  public ArrayList<LeaderboardEntry> getLeaderboard() {
    HashMap<String, Object> params = new HashMap<>();
    params.put("show_names", "1"); // request the leaderboard with the users' names

    EbApiRequest request = EbApiRequest.create(ApiUrl.action_leaderboard);
    request.withRole();
    request.get();
    request.withParams(params);

    // Each successful response, even an empty array, replaces the cache and the field and posts an
    // ActionListHolder, unlike getSections, which ignores empty arrays.
    request.withLegacyArrayCallback(new ApiRequest.LegacyArrayCallback() {
      @Override
      public void onResult(boolean success, JSONArray data) {
        if (!success || data == null) {
          return;
        }

        saveLeaderboardCache(data);
        leaderboard = parseLeaderboard(data);
        EventBus.getBus().post(new ActionListHolder(leaderboard));
      }
    });
    request.execute();

    if (leaderboard == null) {
      JSONArray jsonArray = loadLeaderboardCache();
      if (jsonArray != null) {
        leaderboard = parseLeaderboard(jsonArray);
      }
    }

    if (leaderboard == null) {
      leaderboard = new ArrayList<>();
    }

    return leaderboard;
  }

  /**
   * Actions keyed as GameActionsTab supplies them, rebuilt from scratch by every parseSections; it
   * stays null until sections are first parsed, which makes isTabVisible false for everything but
   * CODE.
   */
  private Map<String, GameAction> tabs;
  private void saveTabsCache(JSONArray json) {
    UserPreferences.getDefault().putString("PREF_GAME_TABS_JSON_ARRAY", json.toString());
  }

  /**
   * Returns null when nothing is cached or the stored text is not a valid JSON array; a parse
   * failure is only logged.
   */
  private JSONArray loadTabsCache() {
    JSONArray res = null;
    UserPreferences userPreferences = UserPreferences.getDefault();
    if(userPreferences.contains("PREF_GAME_TABS_JSON_ARRAY")) {
      try {
        res = new JSONArray(userPreferences.getString("PREF_GAME_TABS_JSON_ARRAY", (String)null));
      } catch (JSONException e) {
        LogUtils.logWarning("com.selbero.azimov.game.GameApi", "Error while parsing tabs JSON array from prefs", e);
      }
    }

    return res;
  }
  private void saveLeaderboardCache(JSONArray json) {
    UserPreferences.getDefault().putString("PREF_LEADERBOARD_JSON_ARRAY", json.toString());
  }

  /**
   * Same contract as loadTabsCache, for the leaderboard preference key.
   */
  private JSONArray loadLeaderboardCache() {
    JSONArray res = null;
    UserPreferences userPreferences = UserPreferences.getDefault();
    if(userPreferences.contains("PREF_LEADERBOARD_JSON_ARRAY")) {
      try {
        res = new JSONArray(userPreferences.getString("PREF_LEADERBOARD_JSON_ARRAY", (String)null));
      } catch (JSONException e) {
        LogUtils.logWarning("com.selbero.azimov.game.GameApi", "Error while parsing leaderboard JSON array from prefs", e);
      }
    }

    return res;
  }

  private void saveUserStats(JSONObject userStats) {
    UserPreferences.getDefault().putString("PREF_GAME_USER_GLOBAL_STATS", userStats.toString());
  }
  /**
   * A corrupt stored string is swallowed and reported as null, so getRank falls back to an empty
   * GameScore.
   */
  private GameScore loadUserStats() {
    UserPreferences userPreferences = UserPreferences.getDefault();
    if (userPreferences.contains("PREF_GAME_USER_GLOBAL_STATS")) {
      try {
        return new GameScore(new JSONObject(userPreferences.getString("PREF_GAME_USER_GLOBAL_STATS", "{}")));
      } catch (JSONException e) {}
    }

    return null;
  }

  /**
   * syncLoad is true only for fresh network data: then each parsed tab is posted as a
   * GameTabUpdate and the full list as a GameTabsHolder, while cached reloads post nothing. Null
   * results from GameTabParser are skipped. A JSONException ends the loop, so the list and tabs
   * hold only the tabs before the bad element and the holder event is not posted.
   */
  private ArrayList<GameTab> parseSections(JSONArray json, boolean syncLoad) {
    ArrayList<GameTab> sections = new ArrayList<>(json.length());
    tabs = new HashMap<>();

    try {
      for (int i=0;i < json.length(); i++) {
        GameTab s = GameTabParser.parse(json.getJSONObject(i));
        if (s == null) {
          continue;
        }

        if (s instanceof GameActionsTab) {
          tabs.putAll(((GameActionsTab)s).getActionsByKey());
        }

        sections.add(s);
        if (syncLoad) {
          EventBus.getBus().post(new GameTabUpdate(s));
        }
      }
      if (syncLoad) {
        EventBus.getBus().post(new GameTabsHolder(sections));
      }
    } catch (JSONException e) {
      LogUtils.logWarning("com.selbero.azimov.game.GameApi", "error parsing action_get_sections JSON", e);
    }

    return sections;
  }

  /**
   * Sets the field, persists the raw JSON for loadUserStats and notifies bus subscribers such as
   * GameHeaderFragment.
   */
  private void updateRank(JSONObject data) {
    rank = new GameScore(data);
    saveUserStats(data);
    EventBus.getBus().post(new GameTabHolder(rank));
  }

  /**
   * One entry per array element, in server order, with no filtering.
   */
  private ArrayList<LeaderboardEntry> parseLeaderboard(JSONArray data) {
    ArrayList<LeaderboardEntry> res = new ArrayList<>(data.length());
    for (int i=0; i < data.length(); i++) {
      JSONObject jsonObject = data.optJSONObject(i);
      res.add(new LeaderboardEntry(jsonObject));
    }

    return res;
  }

  /**
   * Sends with no data map, so no serial or type is attached.
   */
  public void track(EventType eventType) {
    sendAction(eventType.toString(), null, null);
  }

  public void track(EventType eventType, DataObject obj) {
    trackAction(eventType.toString(), obj, null, null);
  }

  public void track(EventType eventType, DataObject obj, String first) {
    trackWithHash(eventType.toString(), obj, first);
  }

  /**
   * Attaches the first 7 characters of the MD5 of first as hash; when first is null or empty,
   * nothing is tracked at all.
   */
  public void trackWithHash(String eventType, DataObject obj, String first) {
    if (!TextUtils.isEmpty(first)) {
      Map<String, Object> data = new HashMap<>();
      data.put("hash", HashUtils.md5(first).substring(0, 7));

      trackAction(eventType, obj, data, null);
    }
  }

  public void track(EventType eventType, DataObject obj, Map<String, Object> data) {
    trackAction(eventType.toString(), obj, data, null);
  }

  public void track(EventType eventType, DataObject obj, TypedCallback<String> typedCallback) {
    trackAction(eventType.toString(), obj, null, typedCallback);
  }

  /**
   * Serial and type are put first, so a caller's data map holding the same keys overrides them
   * through putAll.
   */
  public void trackAction(String eventType, DataObject obj, Map<String, Object> data, TypedCallback<String> typedCallback) {
    Map<String, Object> data2 = new HashMap<>();
    data2.put("serial", obj.getSerialValue());
    data2.put("type", obj.getType());
    if(data != null) {
      data2.putAll(data);
    }

    sendAction(eventType, data2, typedCallback);
  }

  /**
   * A null event type is ignored.
   */
  public void track(EventType eventType, Map<String, Object> data) {
    if (eventType == null) {
      return;
    }

    sendAction(eventType.toString(), data, null);
  }

  public void track(EventType eventType, Map<String, Object> data, TypedCallback<String> typedCallback) {
    if (eventType == null) {
      return;
    }

    sendAction(eventType.toString(), data, typedCallback);
  }

  /**
   * Tracks a user action. If the tab is set to be visible actions will be recorded.
   * The work is queued on the thread pool.
   */
  public void sendAction(final String eventType, final Map<String, Object> data, final TypedCallback<String> callback) {
    // schedule as a task to avoid blocking main thread
    ThreadPools.getDefaultPool().execute(new Runnable() {
      @Override
      public void run() {
        dispatchAction(eventType, data, callback);
      }
    });
  }

  /**
   * Creates a new user game action and saves it locally. Unsynced actions are sent together
   * when the next event other than app open is triggered.
   */
  private void dispatchAction(String eventType, Map<String, Object> data, TypedCallback<String> callback) {
    // do not track any action if user is not logged in or the game tab is hidden
    if (!ConfigValues.actionsEnabled()) {
      return;
    }

    // When gameSaveActionsBeforeLogin is on, this check and the next two are bypassed, so actions
    // are stored regardless of login, tab visibility or use limit.
    if (!AttendeeApi.getInstance().hasAttendeeLogin() && (!ConfigValues.gameSaveActionsBeforeLogin())) {
      return;
    }

    if (!isTabVisible(eventType) && !ConfigValues.gameSaveActionsBeforeLogin()) {
      return;
    }

    // An action whose user count has reached its positive max uses is not recorded again.
    if (isTabUnlocked(eventType) && !ConfigValues.gameSaveActionsBeforeLogin()) {
      return;
    }

    // Navigation clicks are recorded once per menu index: a preference keyed by the index marks
    // it, e.g. index 3 gives PREF_MENU_ITEM_CLICKED3, and later clicks on that index return early.
    if (EventType.NAV_ITEM.toString().equals(eventType)) {
      UserPreferences userPreferences = UserPreferences.getDefault();

      // make sure we don't already track this action
      String pref = "PREF_MENU_ITEM_CLICKED" + data.get("index");
      if (userPreferences.contains(pref)) {
        return;
      } else {
        userPreferences.putBoolean(pref, true);
      }
    }

    // Stored even when offline; the row stays unsynced until a later upload succeeds, and app open
    // rows wait for the next other action or for sync.
    GameUserActionStore.save(eventType, data);
    // send all unsynced actions, except for the app open event
    if (!EventType.APP_OPEN.toString().equals(eventType) && NetworkUtils.isNetworkAvailable()) {
      syncActions(callback);
    }
  }

  /**
   * Gathers every unsynced row into one JSON array sent as the actions parameter. Row ids are
   * marked synchronised only when the response succeeds with a body, so rows from a failed upload
   * are sent again by the next call.
   */
  private void syncActions(TypedCallback<String> callback) {
    Cursor cursor = GameUserActionStore.queryUnsynced();

    // nothing to sync
    if (cursor.getCount() == 0) {
      closeCursor(cursor);
      return;
    }

    try {
      final List<Integer> ids = new ArrayList<>(cursor.getCount());
      JSONArray arr = new JSONArray();

      while (cursor.moveToNext()) {
        int id = cursor.getInt(0);
        String key = cursor.getString(1);
        String json = cursor.getString(2);
        String timestamp = cursor.getString(3); // 0=id,1=key,2=json data,3=timestamp

        JSONObject jsonObject = new JSONObject();
        // The key is lower-cased with Locale.US, data is added only when stored JSON is non-empty,
        // and the stored UTC timestamp is rewritten in ISO 8601.
        jsonObject.put("key", key.toLowerCase(Locale.US));
        if (!TextUtils.isEmpty(json)) {
          jsonObject.put("data", new JSONObject(json));
        }
        jsonObject.put("timestamp", DateUtils2.formatIso8601(DateUtils2.parseUtcDateTime(timestamp)));

        arr.put(jsonObject);
        ids.add(id);
      }

      HashMap<String, Object> params = new HashMap<>();
      params.put("actions", arr.toString());

      EbApiRequest request = EbApiRequest.create(ApiUrl.action_add_actions);
      request.withRole();
      request.withParams(params);
      request.withLegacyCallback(new ApiRequest.LegacyJsonCallback() {
        @Override
        public void onResult(boolean success, JSONObject data) {
          if (!success || data == null) {
            return;
          }

          GameUserActionStore.markSynchronised(ids);

          // update the rank and score data
          if (data.has("rank")) {
            updateRank(data.optJSONObject("rank"));
          }

          // The callback gets the success and info of the response's single request entry, success
          // meaning it has no error key; any other count, or a missing array, yields null and
          // null.
          if (callback != null) {
            JSONArray requests = data.optJSONArray("request");

            if (requests != null && requests.length() == 1) {
              JSONObject requestResult = requests.optJSONObject(0);
              callback.onResult(!requestResult.has("error"), requestResult.optString("info"));
            } else {
              callback.onResult(null, null);
            }
          }
        }
      });
      request.execute();
    } catch (JSONException e) {
      LogUtils.logWarning("com.selbero.azimov.game.GameApi", "Error when building the game actions JSON payload", e);
    } finally {
      // The cursor is closed once the payload is built, whether or not the JSON step failed; the
      // response handler uses only the collected ids.
      closeCursor(cursor);
    }
  }

  /**
   * Close failures are logged and swallowed so they never leave syncActions.
   */
  private void closeCursor(Cursor cursor) {
    try {
      cursor.close();
    } catch (Exception e) {
      LogUtils.logWarning("com.selbero.azimov.game.GameApi", "syncGameUserActions close", e);
    }
  }

  /**
   * CODE events always count as visible; others must lower-case to a key in tabs, so the case of
   * eventType does not matter.
   */
  private boolean isTabVisible(String eventType) {
    return EventType.CODE.toString().equals(eventType) || (tabs != null && eventType != null && tabs.keySet().contains(eventType.toLowerCase()));
  }

  /**
   * True when the user's count has reached a positive max uses, e.g. max 3 with count 3; max 0 or
   * missing values never count as unlocked.
   */
  private boolean isTabUnlocked(String eventType) {
    boolean unlocked = false;
    if (eventType != null && tabs != null) {
      GameAction action = tabs.get(eventType.toLowerCase());
      if (action != null && action.getMaxUses() != null && action.getUser() != null) {
        unlocked = action.getUser().getCount() >= action.getMaxUses() && action.getMaxUses() > 0;
      }
    }

    return unlocked;
  }

  /**
   * Loads sections only while tabs is null and ensures the map exists; the key is looked up as
   * given, without the lower-casing used by the tracking checks.
   */
  public GameAction getTab(String key) {
    if (tabs == null) {
      getSections();
    }

    if (tabs == null) {
      tabs = new HashMap<>();
    }

    return tabs.get(key);
  }
}
