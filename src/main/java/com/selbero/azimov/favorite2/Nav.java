/*
 * Models an in-app navigation target as a path plus a map of string parameters, built from app
 * links, registered paths or data objects, and turned back into URLs, fragments or notification
 * intents. Static registries filled by registerAll map each path to a target class name and
 * optional FragmentFactory, map alias paths to real ones, and rename incoming parameter keys. The
 * public constructors resolve the path through these registries, then merge per-screen parameters
 * from ScreenHelper and apply the tab rules, so registerAll has to run before any link is parsed
 * or the lookups find nothing. The typed getters and setters all read and write the one params
 * map, where a null or empty value usually means the key is absent.
 */
package com.selbero.azimov.favorite2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.Fragment;

import com.pritelor.core.fragment.Debug_Fragment;
import com.pritelor.core.fragment.aroundme.AroundMeFragment;
import com.pritelor.core.fragment.attendeetags.AttendeeTagsFragment;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.Loader;
import com.selbero.azimov.R;
import com.selbero.azimov.fragments.AboutFragment;
import com.selbero.azimov.fragments.AddTagsFragment;
import com.selbero.azimov.fragments.AttendeeListFragment;
import com.selbero.azimov.fragments.AttendeeListFragment2;
import com.selbero.azimov.fragments.BadgeScannerFragment;
import com.selbero.azimov.fragments.BarcodeScannerFragment;
import com.selbero.azimov.fragments.CategoryListFragment;
import com.selbero.azimov.fragments.DirectMessageConversationFragment;
import com.selbero.azimov.fragments.DirectMessagesFragment;
import com.selbero.azimov.fragments.DiscoverFragment;
import com.selbero.azimov.fragments.EventCategoryFragment;
import com.selbero.azimov.fragments.EventTypeListFragment;
import com.selbero.azimov.fragments.FeedbackPagerFragment;
import com.selbero.azimov.fragments.FriendScheduleFragment;
import com.selbero.azimov.fragments.FriendsFragment;
import com.selbero.azimov.fragments.FriendsShareFragment;
import com.selbero.azimov.fragments.GenericTabsFragment;
import com.selbero.azimov.fragments.ImageViewFragment;
import com.selbero.azimov.fragments.InterstitialFragment2;
import com.selbero.azimov.fragments.LiveStreamComposerFragment;
import com.selbero.azimov.fragments.LocationListFragment;
import com.selbero.azimov.fragments.MainTabsFragment;
import com.selbero.azimov.fragments.MyProfileFragment;
import com.selbero.azimov.fragments.PollEventsFragment;
import com.selbero.azimov.fragments.PrivateSocialFragment;
import com.selbero.azimov.fragments.PsnMessageFragment;
import com.selbero.azimov.fragments.PsnPostFragment;
import com.selbero.azimov.fragments.RolesListFragment;
import com.selbero.azimov.fragments.SchedulePagerFragment;
import com.selbero.azimov.fragments.SearchFragment3;
import com.selbero.azimov.fragments.SectionListFragment;
import com.selbero.azimov.fragments.ServiceBoundFragment;
import com.selbero.azimov.fragments.SettingsFragment;
import com.selbero.azimov.fragments.SlaveMapFragment;
import com.selbero.azimov.fragments.TabbedPagerFragment;
import com.selbero.azimov.fragments.TimeFilteredListFragment;
import com.selbero.azimov.fragments.UrlLoaderFragment;
import com.selbero.azimov.fragments.VenueContainerFragment;
import com.selbero.azimov.fragments.VenueFragment;
import com.selbero.azimov.fragments.VideoFragment;
import com.selbero.azimov.fragments.VideoPlayerFragment;
import com.selbero.azimov.fragments.WebViewFragment;
import com.selbero.azimov.fragments.ZoomImageFragment;
import com.selbero.azimov.fragments.dialogs.LogoutDialogFragment;
import com.selbero.azimov.game.GameActionDetailsFragment;
import com.selbero.azimov.game.GameFragment;
import com.selbero.azimov.game.GameLeaderboardFragment;
import com.selbero.azimov.game.GameRulesFragment;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.services.SyncPreferences;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ArrayUtils;
import com.selbero.azimov.util.EntityUtils;
import com.selbero.azimov.util.GeoUtils;
import com.selbero.azimov.util.JsonArrayUtils;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.NavigationBundles;

import app.beacon.debug.BeaconStatusFragment;
import app.config.ConfigValues;
import app.extensions.LocationParser;
import app.screen.barcode.BarcodeFragment;
import app.screen.createaccount.CreateAccountFragment;
import app.login2.LoginFragment;
import app.search.SearchTabFragmentFactory;
import app.search.results.EventSearchFragment;
import app.search.results.SearchFragmentFactory;
import instagram.gallery.InstagramPreviewFragment;
import instagram.gallery.PhotoGalleryFragment;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable navigation value whose equality and hash use only path and params, so host,
 * isCustom, className and the cached activity check are ignored when comparing.
 */
public final class Nav implements Serializable {
    /**
     * Path to registered template, filled by register; lookups here use the exact key with no
     * alias resolution.
     */
    private static HashMap<String, Nav> navByPath = new HashMap();
    /**
     * Class name to template; a class registered under several paths keeps only the last one, e.g.
     * AttendeeListFragment maps to "/attendees" rather than "/attendee_category".
     */
    private static HashMap<String, Nav> navByClassName = new HashMap();
    /**
     * Alias path to real path, resolved in a single lookup, so an alias pointing at another alias
     * is not followed further.
     */
    private static HashMap<String, String> pathAliases = new HashMap();
    /**
     * Incoming parameter key to stored key, applied after "android_" has been removed from the
     * key.
     */
    private static HashMap<String, String> paramAliases = new HashMap();
    /**
     * Read from resources in registerAll; while it is still empty, toUrl writes no scheme or host
     * prefix.
     */
    private static String urlScheme = "";
    /**
     * Registered path after alias resolution, or "/tabs" once the tab rules reroute this nav.
     */
    private String path;
    /**
     * Target loaded by name in createFragment and isActivity; null when the path is unregistered
     * or was registered without a target.
     */
    private String className;
    private String host;
    /**
     * Set when a parsed link starts with "/custom", so toUrl writes that segment back in front of
     * the path.
     */
    private boolean isCustom;
    private HashMap<String, String> params;
    /**
     * Optional creator consulted before reflective instantiation in createFragment.
     */
    private FragmentFactory fragmentFactory;
    /**
     * Cache for isActivity(); null means the check has not run yet.
     */
    private Boolean isActivity;
    /**
     * Whether the parsed link had a scheme; false for navs built from a path or by register.
     */
    private boolean hasScheme;

    /**
     * Builds the registry templates only; unlike the public constructors it neither loads screen
     * parameters nor applies the tab rules, and it resolves the route, so registering an alias
     * name stores the entry under its target.
     */
    private Nav(String route, String routeTarget, HashMap<String, String> params, FragmentFactory fragmentFactory, boolean hasScheme) {
        this.host = "";
        this.params = new HashMap();
        this.isActivity = null;
        this.path = resolveAlias(route);
        this.className = routeTarget;
        this.fragmentFactory = fragmentFactory;
        if (params != null) {
            this.params = params;
        }
        this.hasScheme = hasScheme;
    }

    /**
     * Reads the same way as getBoolParam, so "1" and "true" both count as set.
     */
    private boolean hasFlag(String key) {
        return getBoolParam(key);
    }

    /**
     * Splits a comma list; both a missing and an empty value give null rather than an empty array.
     */
    private String[] getList(String str) {
        str = this.params.get(str);
        return (str == null || str.length() == 0) ? null : str.split(",");
    }

    /**
     * A missing key gives an empty URI; a value with invalid URI syntax makes URI.create throw
     * IllegalArgumentException.
     */
    private URI toUri(String key) {
        return URI.create(getParamOrEmpty(key));
    }

    /**
     * Exact lookup with no alias resolution; returns null for unregistered paths and for paths
     * registered with a null target such as "/action_link".
     */
    public static String classNameOf(String path) {
        Nav nav = navByPath.get(path);
        return nav == null ? null : nav.className;
    }

    private static FragmentFactory fragmentFactoryOf(String path) {
        Nav nav = navByPath.get(path);
        return nav == null ? null : nav.fragmentFactory;
    }

    /**
     * Returns -1 for null, empty or non-numeric text, so a stored "-1" cannot be told apart from a
     * missing value.
     */
    private long toLong(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                LogUtils.logWarning("com.selbero.azimov.Nav", "invalid param to long", e);
            }
        }
        return -1;
    }

    public static String getUrlScheme() {
        return urlScheme;
    }

    /**
     * putAll overwrites keys that are already present, so the screen's configured values win over
     * link query parameters with the same key.
     */
    private void loadScreenParams() {
        Map<String, String> screenParams = ScreenHelper.getInstance().getParams(this);
        if (screenParams != null) {
            this.params.putAll(screenParams);
        }
    }

    /**
     * Search keeps its path and only gets search tabs when legacy search is off and none were
     * given; every other nav fetches tabs from ScreenHelper when it has none, and any nav that
     * ends up with tabs is rerouted to the generic tabs screen while keeping its parameters.
     */
    private void applyNavRules() {
        if ("/search".equals(this.path)) {
            if (!(ConfigValues.searchLegacyEnabled() || hasSearchTabs())) {
                setSearchTabs(ScreenHelper.getInstance().getTabs(this));
            }
        } else {
            if (!hasTabs()) {
                setTabs(ScreenHelper.getInstance().getTabs(this));
            }
            if (hasTabs()) {
                // The original path is overwritten here, so all later code sees "/tabs"; the class
                // and factory follow when "/tabs" is registered.
                this.path = "/tabs";
                Nav nav = navByPath.get(this.path);
                if (nav != null) {
                    this.className = nav.className;
                    this.fragmentFactory = nav.fragmentFactory;
                }
            }
        }
    }

    /**
     * Fills all static registries. It must run before links are parsed or paths looked up, because
     * aliases and class names are resolved when each Nav is constructed.
     */
    public static void registerAll(Context context) {
        urlScheme = context.getResources().getString(R.string.app_url_scheme);
        registerPath("/about", AboutFragment.class.getName());
        addAlias("/info", "/about");
        // Registered with no target, so it appears in the path map but not in the class-name map,
        // and hasClassName() is false for it.
        registerPath("/action_link", null);
        registerPath("/action_links", SectionListFragment.class.getName());
        addAlias("/action_tiles", "/action_links");
        registerPath("/around_me", AroundMeFragment.class.getName());
        addAlias("/attendee_around_me", "/around_me");
        registerPath("/attendee_list", AttendeeListFragment2.class.getName());
        addAlias("/attendee_table", "/attendee_list");
        registerPath("/attendee_category", AttendeeListFragment.class.getName());
        // Aliases can be added before their target is registered, because they are only looked up
        // when a Nav is constructed.
        addAlias("/attendee_message", "/inbox");
        registerPath("/attendees", AttendeeListFragment.class.getName());
        registerPath("/barcode_viewer", BarcodeFragment.class.getName());
        registerPath("/barcode_scanner", BarcodeScannerFragment.class.getName());
        registerPath("/beacon_debug", BeaconStatusFragment.class.getName());
        registerPath("/beacon_debug_status", BeaconStatusFragment.class.getName());
        registerPath("/create_account", CreateAccountFragment.class.getName());
        // The target is a bare name rather than a class from these imports, so loading it by name
        // in createFragment or isActivity depends on AppUtils.loadClass.
        registerPath("/data_sets", "PidPickerVC");
        addAlias("/data_set_categories", "/data_sets");
        registerPath("/debug", Debug_Fragment.class.getName());
        addAlias("/xomo_debug", "/debug");
        registerPath("/discover", DiscoverFragment.class.getName());
        registerPath("/event_category", EventCategoryFragment.class.getName());
        addAlias("/event_categories", "/event_category");
        registerPath("/events", TimeFilteredListFragment.class.getName());
        addAlias("/events_az", "/events");
        addAlias("/events_list", "/events");
        registerPath("/sessions_with_polls", PollEventsFragment.class.getName());
        registerPath("/favorites", MainTabsFragment.class.getName());
        registerPath("/feedback", FeedbackPagerFragment.class.getName());
        addAlias("/incomplete_feedback", "/feedback");
        addAlias("/feedback_favorites", "/feedback");
        addAlias("/session_evaluation", "/feedback");
        registerPath("/friend", FriendScheduleFragment.class.getName());
        registerPath("/friends", FriendsFragment.class.getName());
        addAlias("/attendee_share_schedule", "/friends");
        registerPath("/friends_invite", FriendsShareFragment.class.getName());
        registerPath("/gallery_instagram", InstagramPreviewFragment.class.getName());
        registerPath("/game", GameFragment.class.getName());
        registerPath("/game_action", GameActionDetailsFragment.class.getName());
        registerPath("/game_rules", GameRulesFragment.class.getName());
        registerPath("/leaderboard", GameLeaderboardFragment.class.getName());
        registerPath("/psn_message", PsnMessageFragment.class.getName());
        registerPath("/html", WebViewFragment.class.getName());
        addAlias("/web", "/html");
        registerPath("/inbox", DirectMessagesFragment.class.getName());
        addAlias("/event_type", "/index");
        registerPath("/index_category", EventTypeListFragment.class.getName());
        addAlias("/event_type_category", "/index_category");
        addAlias("/event_type_categories", "/index_category");
        addAlias("/index_categories", "/index_category");
        registerPath("/indexes", CategoryListFragment.class.getName());
        addAlias("/event_types", "/indexes");
        registerPath("/instagram", PhotoGalleryFragment.class.getName());
        // Repeats the "/gallery_instagram" registration with the same target; the second put just
        // replaces the map entries.
        registerPath("/gallery_instagram", InstagramPreviewFragment.class.getName());
        registerPath("/interstitial_video", VideoFragment.class.getName());
        registerPath("/interstitial_image", InterstitialFragment2.class.getName());
        registerPath("/intro", "IntroVC");
        registerPath("/login", LoginFragment.class.getName());
        registerPath("/logout", ServiceBoundFragment.class.getName());
        registerPath("/logout_dialog", LogoutDialogFragment.class.getName());
        registerPath("/map", VenueContainerFragment.class.getName());
        registerPath("/internal_map_detail", SlaveMapFragment.class.getName());
        // The target is given as a fully qualified string and is resolved only when it is loaded
        // by name at runtime.
        registerPath("/meridian_map", "com.pritelor.arubabeacons.map.MeridianMapFragment");
        registerPath("/messages", DirectMessageConversationFragment.class.getName());
        registerPath("/my_profile", MyProfileFragment.class.getName());
        addAlias("/my_attendee", "/my_profile");
        registerPath("/notes", TabbedPagerFragment.class.getName());
        addAlias("/passwordless_login", "/login");
        addAlias("/magic-link", "/login");
        registerPath("/psn_post", PsnPostFragment.class.getName());
        registerPath("/psn", PrivateSocialFragment.class.getName());
        registerPath("/roles", RolesListFragment.class.getName());
        registerPath("/scanner", BadgeScannerFragment.class.getName());
        registerPath("/schedule", SchedulePagerFragment.class.getName());
        registerPath("/schedule_with_categories", SchedulePagerFragment.class.getName());
        // The search screens carry factories, so createFragment asks the factory first and uses
        // reflection only if it returns null.
        register("/search", SearchFragment3.class.getName(), new SearchTabFragmentFactory());
        register("/search_results", EventSearchFragment.class.getName(), new SearchFragmentFactory());
        registerPath("/session_live_stream_compose", LiveStreamComposerFragment.class.getName());
        registerPath("/settings", SettingsFragment.class.getName());
        addAlias("/preferences", "/settings");
        registerPath("/tabs", GenericTabsFragment.class.getName());
        registerPath("/tags", AttendeeTagsFragment.class.getName());
        registerPath("/tags_list", UrlLoaderFragment.class.getName());
        registerPath("/tags_selection", AddTagsFragment.class.getName());
        registerPath("/venue_category", VenueFragment.class.getName());
        addAlias("/venue_categories", "/venue_category");
        registerPath("/venues", LocationListFragment.class.getName());
        registerPath("/video", VideoPlayerFragment.class.getName());
        registerPath("/view_image", ImageViewFragment.class.getName());
        registerPath("/zoom_image", ZoomImageFragment.class.getName());
        // Parameter renames apply to parsed links and merged JSON; for example "android_url" loses
        // its prefix to "url" and is stored as "target_url". Several source keys map to
        // "target_url", so when one link carries more than one of them, the last one processed
        // wins.
        paramAliases.put("default_search_term", "search_query");
        paramAliases.put("obj_type", "obj_types");
        paramAliases.put("type", "obj_types");
        paramAliases.put("url", "target_url");
        paramAliases.put("home_url", "target_url");
        paramAliases.put("bundle_filename", "target_url");
        paramAliases.put("nav_title", "title");
        paramAliases.put("show_browser_controls", "web_custom_buttons");
    }

    // An interstitial foreground URL turns this nav into an interstitial screen that redirects to the original one.
    private String processParam(String key, String value) {
        // The placeholder is replaced by the stored top filter, whatever key it arrives under.
        if ("{:user.top_filter:}".equals(value)) {
            value = "" + SyncPreferences.getTopFilter();
        }
        if ("interstitial_fg_url".equals(key)) {
            // Skipped on the interstitial screens themselves, so an interstitial never wraps
            // itself again.
            if (!"/interstitial_image".equals(this.path) && !"/interstitial_video".equals(this.path)) {
                boolean isVideo;
                // The copy is taken before the foreground URL is stored, so the redirect link does
                // not carry interstitial_fg_url and parsing it later opens the original screen
                // rather than another interstitial.
                Nav nav = new Nav(this);
                String themeValue = null;
                // A value that is not an http URL is treated as a theme key, and the themed value
                // is used only to decide whether the media is video.
                if (!AppUtils.isHttpUrl(value)) {
                    themeValue = ThemeManager.getString(value);
                }
                setInterstitialFgUrl(value);
                setRedirect(nav.getFullUri());
                // The case is lowered before the test, so "intro.MP4" or a theme value ending in
                // ".mp4" selects the video screen.
                if (value.toLowerCase().endsWith(".mp4")) {
                    isVideo = true;
                } else {
                    isVideo = themeValue != null && themeValue.toLowerCase().endsWith(".mp4");
                }
                if (isVideo) {
                    // The path comes from a freshly built Nav, so alias resolution and the nav
                    // rules run for it as they do for any path.
                    this.path = new Nav("/interstitial_video").getPath();
                } else {
                    this.path = new Nav("/interstitial_image").getPath();
                }
                // The class and factory must follow the new path, or createFragment would still
                // build the original screen.
                this.className = classNameOf(this.path);
                this.fragmentFactory = fragmentFactoryOf(this.path);
                setHideActionbar(true);
            }
        }
        return value;
    }

    public String getSomeFilters() {
        return getParamOrEmpty("some_filters");
    }

    /**
     * The check constructs a throwaway instance of the target class through its no-argument
     * constructor; a missing class or a failed construction both cache false.
     */
    public boolean isActivity() {
        if (this.isActivity == null) {
            Class targetClass = AppUtils.loadClass(getClassName());
            if (targetClass != null) {
                Object instance = null;
                try {
                    instance = targetClass.newInstance();
                } catch (InstantiationException e) {
                    LogUtils.logVerbose("com.selbero.azimov.Nav", "InstantiationException: " + e.getMessage());
                } catch (IllegalAccessException e2) {
                    LogUtils.logVerbose("com.selbero.azimov.Nav", "IllegalAccessException: " + e2.getMessage());
                }
                this.isActivity = Boolean.valueOf(instance instanceof Activity);
            } else {
                this.isActivity = Boolean.valueOf(false);
            }
        }
        return this.isActivity.booleanValue();
    }

    public boolean isForceLandscape() {
        return getBoolParam("force_landscape");
    }

    public boolean isAnalyticsEnabled() {
        return getBool("analytics_enabled", true);
    }

    public boolean isAudioCancel() {
        return hasFlag("audio_cancel");
    }

    public boolean hasCurrentEvent() {
        return getBoolParam("current_event");
    }

    public boolean isEditing() {
        return hasFlag("editing");
    }

    public boolean isHideActionbar() {
        return getBoolParam("hide_actionbar");
    }

    public boolean isForceLogin() {
        return getBoolParam("force_login");
    }

    public boolean isInternetRequired() {
        return getBoolParam("internet_required");
    }

    /**
     * True only on the login path when both the token and the refresh values are non-empty.
     */
    public boolean needsLoginRefresh() {
        String token = getToken();
        String refresh = getRefresh();
        return "/login".equals(getPath()) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(refresh);
    }

    /**
     * -1 when the page is missing or not a number.
     */
    public long getPage() {
        return toLong(this.params.get("page"));
    }

    public boolean isShowChildEvents() {
        return hasFlag("show_child_events");
    }

    public boolean isInterstitialSkipHidden() {
        return getBoolParam("interstitial_hide_skip_button");
    }

    /**
     * Integer.parseInt throws NumberFormatException when the serial is missing or not numeric.
     */
    public int getSerialInt() {
        return Integer.parseInt(getSerial());
    }

    public boolean hasClassName() {
        return !TextUtils.isEmpty(this.className);
    }

    public String getInterstitialBgUrl() {
        return getParamOrEmpty("interstitial_bg_url");
    }

    /**
     * Tries the numeric wildcard serial, then the wildcard's original serial looked up through the
     * path's table, then the serial param (or category), then the original serial. A Venue is
     * swapped for its current event when current_event is set.
     */
    public DataObject resolveItem() {
        String wildcardSerial = getWildcardSerial();
        if (wildcardSerial != null) {
            DataObject item = null;
            try {
                item = findItem(Long.parseLong(wildcardSerial));
            } catch (NumberFormatException e) {
            }
            if (item == null) {
                String originalSerial = getOriginalSerial();
                if (!TextUtils.isEmpty(originalSerial)) {
                    item = findItem(DataObject.findSerialByTable(this.path, originalSerial));
                }
            }
            if (item != null) {
                return item;
            }
        }

        String serial = getSerial();
        if (TextUtils.isEmpty(serial)) {
            serial = getCategory();
        }
        long j = -1;
        if (TextUtils.isEmpty(serial)) {
            String originalSerial = getOriginalSerial();
            if (TextUtils.isEmpty(originalSerial)) {
                return null;
            }
            // Trace: with serial and category empty and original_serial "abc", j gets the table
            // lookup, then parsing the empty serial below throws, the warning is logged and j
            // keeps the looked-up value.
            j = DataObject.findSerialByTable(this.path, originalSerial);
        }

        try {
            j = Long.parseLong(serial);
        } catch (NumberFormatException e) {
            LogUtils.logWarning("com.selbero.azimov.Nav", "invalid serial " + serial, e);
        }
        DataObject item = findItem(j);
        if (item instanceof Venue && hasCurrentEvent()) {
            long eventSerial = ((Venue) item).getCurrentEventSerial2();
            // -1 or less means the venue has no current event, and the venue itself is returned.
            if (eventSerial > -1) {
                item = new Event2(eventSerial);
            }
        }
        return item;
    }

    public int getInterstitialDuration() {
        return getInt("interstitial_duration");
    }

    public String[] getObjTypes() {
        return getList("obj_types");
    }

    public String getInterstitialFgUrl() {
        return getParamOrEmpty("interstitial_fg_url");
    }

    public URI getFullUri() {
        return URI.create(toUrl(true));
    }

    /**
     * Reads the same key as getInterstitialFgUrl.
     */
    public String getInterstitialForegroundUrl() {
        return getParamOrEmpty("interstitial_fg_url");
    }

    public Uri toAndroidUri() {
        return Uri.parse(toUrl(true));
    }

    public String getLevel() {
        return getParamOrEmpty("level");
    }

    /**
     * Reads the lat and lng values written by setLocation.
     */
    public Location getLocation() {
        return LocationParser.fromLatLng(this.params.get("lat"), this.params.get("lng"));
    }

    public int getMenuId() {
        return getInt("menu_id");
    }

    public String getMenuText() {
        return getParamOrEmpty("menu_text");
    }

    public String getMessage() {
        return this.params.get("message");
    }

    public int getNavigationPage() {
        return getInt("navigation_page_ref");
    }

    public boolean isOpenExternally() {
        return getBoolParam("open_externally");
    }

    public String getOriginalSerial() {
        return this.params.get("original_serial");
    }

    /**
     * A missing or empty parent reference reads as "0".
     */
    public String getParentRef() {
        String parentRef = this.params.get("parent_ref");
        if (TextUtils.isEmpty(parentRef)) {
            return "0";
        }
        return parentRef;
    }

    public String getPath() {
        return this.path;
    }

    public String getPostData() {
        return getParamOrEmpty("post_data");
    }

    public String getBundleFilename() {
        return this.params.get("bundle_filename");
    }

    public void setSelectedTab(int selectedTab) {
        putInt("selected_tab", selectedTab);
    }

    /**
     * Tab JSON is stored as text and decoded before parsing; a missing key gives "", which fails
     * to parse and returns an empty array.
     */
    public JSONArray getSearchTabs() {
        String searchTabsJson = getParamOrEmpty("search_tabs");
        JSONArray searchTabs = new JSONArray();
        try {
            searchTabs = new JSONArray(Uri.decode(searchTabsJson));
        } catch (JSONException e) {
            LogUtils.logVerbose("com.selbero.azimov.Nav", "Bad tabs json: " + e.getMessage());
        }
        return searchTabs;
    }

    public void setCanGoBack(boolean canGoBack) {
        putBool("can_go_back", canGoBack);
    }

    public String getSearchType() {
        return getParamOrEmpty("search_type");
    }

    public void setDisableLoginCheck(boolean disable) {
        putBool("disable_login_check", disable);
    }

    public JSONArray getTabs() {
        String tabsJson = getParamOrEmpty("tabs");
        JSONArray tabs = new JSONArray();
        try {
            tabs = new JSONArray(Uri.decode(tabsJson));
        } catch (JSONException e) {
            LogUtils.logVerbose("com.selbero.azimov.Nav", "Bad tabs json: " + e.getMessage());
        }
        return tabs;
    }

    public URI getRedirect() {
        return toUri("redirect");
    }

    /**
     * Host, isCustom, className and factory are not compared, so two navs that differ only in
     * those are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Nav nav = (Nav) obj;
        if (this.path != null ? !this.path.equals(nav.path) : nav.path != null) {
            return false;
        }
        if (this.params != null) {
            return this.params.equals(nav.params);
        }
        return nav.params == null;
    }

    public void setForceLandscape(boolean on) {
        putBool("force_landscape", on);
    }

    public String getRefresh() {
        return getParamOrEmpty("refresh");
    }

    public void setForceLogin(boolean on) {
        putBool("force_login", on);
    }

    public long getRegion() {
        return toLong(this.params.get("region"));
    }

    public void setFullscreen(boolean on) {
        putParamFlag("fullscreen", on);
    }

    public String getSearchQuery() {
        return getParamOrEmpty("search_query");
    }

    /**
     * Combines the same two fields as equals, so equal navs hash alike.
     */
    @Override
    public int hashCode() {
        int i = 0;
        int hashCode = (this.path != null ? this.path.hashCode() : 0) * 31;
        if (this.params != null) {
            i = this.params.hashCode();
        }
        return hashCode + i;
    }

    public void setGalleryThumbnails(boolean on) {
        putParamFlag("gallery_thumbnails", on);
    }

    public String getSection() {
        return this.params.get("section");
    }

    public void setHideActionbar(boolean on) {
        putBool("hide_actionbar", on);
    }

    public int getSelectedTab() {
        return getInt("selected_tab");
    }

    public void setSomeFilters(String value) {
        putParam("some_filters", value);
    }

    public String getSerial() {
        return this.params.get("serial");
    }

    public void setHtml(String value) {
        putParam("html", value);
    }

    public String getSessionId() {
        return getParamOrEmpty("session_id");
    }

    public boolean isAllLeaves() {
        return getBoolParam("all_leaves");
    }

    public String getSource() {
        return getParamOrEmpty("source");
    }

    public String getLookupKey() {
        return ScreenHelper.getInstance().getPath(this);
    }

    public boolean isStartSearch() {
        return getBoolParam("start_search");
    }

    public void setMenuText(String value) {
        putParam("menu_text", value);
    }

    public String getTab() {
        return this.params.get("tab");
    }

    public void setMessage(String value) {
        putParam("message", value);
    }

    public String getTargetUrl() {
        return getParamOrEmpty("target_url");
    }

    public void setOriginalSerial(String value) {
        putParam("original_serial", value);
    }

    /**
     * An empty title falls back to the screen's configured title.
     */
    public String getTitleOrDefault() {
        String title = getParamOrEmpty("title");
        return TextUtils.isEmpty(title) ? ScreenHelper.getInstance().getTitle(this) : title;
    }

    public void setParentRef(String value) {
        putParam("parent_ref", value);
    }

    public String getTitle() {
        return getParamOrEmpty("title");
    }

    public boolean canGoBack() {
        return getBool("can_go_back", true);
    }

    public String getToken() {
        return getParamOrEmpty("token");
    }

    public void setSearchQuery(String value) {
        putParam("search_query", value);
    }

    public int getTopFilter() {
        return getInt("top_filter");
    }

    @Override
    public String toString() {
        // No scheme prefix, so the text starts at the path.
        return toUrl(false);
    }

    public String getClassName() {
        return this.className;
    }

    public String getUaTags() {
        return getParamOrEmpty("ua_tags");
    }

    public void setSessionId(String sessionId) {
        putParam("session_id", sessionId);
    }

    public Venue getEventItem() {
        DataObject resolveItem = resolveItem();
        // Null when nothing resolves or the item is not a Venue.
        return resolveItem instanceof Venue ? (Venue) resolveItem : null;
    }

    public String getEmailBody() {
        return this.params.get("email_body");
    }

    public int getWidth() {
        return getInt("width");
    }

    public String getEmailRecipient() {
        return this.params.get("email_recipient");
    }

    public String getWildcardSerial() {
        return this.params.get("wildcard_serial");
    }

    public String getEmailSubject() {
        return this.params.get("email_subject");
    }

    public boolean hasSearchTabs() {
        return this.params.containsKey("search_tabs");
    }

    public String getFallbackUrl() {
        return getParamOrEmpty("fallback_url");
    }

    public boolean hasTabs() {
        return this.params.containsKey("tabs");
    }

    /**
     * Returns a copy of the registered template so callers can change it without touching the
     * registry; the private copy constructor loads no screen parameters and applies no tab rules.
     */
    public static Nav copyForClassName(String className) {
        LogUtils.logVerbose("com.selbero.azimov.Nav", "Getting Nav for " + className);
        Nav nav = navByClassName.get(className);
        if (nav == null) {
            LogUtils.logError("com.selbero.azimov.Nav", "ClassName " + className + " is not recognized as a valid Nav class");
            return null;
        }
        return new Nav(nav);
    }

    /**
     * Exact path key with no alias resolution, so an alias path returns null.
     */
    public static Nav copyForPath(String path) {
        Nav nav = navByPath.get(path);
        return nav == null ? null : new Nav(nav);
    }

    /**
     * One lookup only; an unknown or null path comes back unchanged.
     */
    private static String resolveAlias(String path) {
        String realPath;
        if (path == null) {
            realPath = null;
        } else {
            realPath = pathAliases.get(path);
        }
        return realPath != null ? realPath : path;
    }

    public static void registerRoute(String route, String routeTarget) {
        register(route, routeTarget, null);
    }

    /**
     * Null or empty removes the key, so for example setTitle("") clears the title.
     */
    private void putParam(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            this.params.remove(key);
        } else {
            this.params.put(key, value);
        }
    }

    public boolean isGalleryThumbnails() {
        return hasFlag("gallery_thumbnails");
    }

    public int getHeight() {
        return getInt("height");
    }

    public void setAllLeaves(boolean on) {
        putBool("all_leaves", on);
    }

    public void setAlertNav(String value) {
        putParam("alert_nav", value);
    }

    public void setAlertTitle(String value) {
        putParam("alert_title", value);
    }

    public String getAlertMessage() {
        return getParamOrEmpty("alert_message");
    }

    /**
     * The stored text is parsed as a full link, which runs the whole Uri constructor including
     * screen parameters and tab rules.
     */
    public Nav getAlertNav() {
        String alertNav = getParamOrEmpty("alert_nav");
        return TextUtils.isEmpty(alertNav) ? null : new Nav(Uri.parse(alertNav));
    }

    public void setCategory(String value) {
        putParam("category", value);
    }

    public void setOpenExternally(boolean on) {
        putParamFlag("open_externally", on);
    }

    // Builds [scheme://host][/custom]path[/wildcard_serial]?key=value&...
    public String toUrl(boolean useScheme) {
        String prefix = "";
        if (useScheme && !getUrlScheme().equals("")) {
            prefix = getUrlScheme() + "://" + (host != null ? host : "");
        }

        StringBuilder builder = new StringBuilder(prefix);
        // Writes back the "/custom" segment that the Uri constructor removed while parsing.
        if (isCustom) builder.append("/custom");
        builder.append(path);

        // The wildcard serial goes back as the last path segment, which is where the Uri
        // constructor reads it from.
        String wildcardSerial = getWildcardSerial();
        if (wildcardSerial != null) {
            builder.append("/");
            builder.append(wildcardSerial);
        }

        // Query order follows HashMap iteration, so it need not match the order of the parsed
        // link; keys are written without encoding.
        Set<String> paramNames = params.keySet();
        boolean firstParam = true;
        for (String name : paramNames) {
            // pid and wildcard_serial are not written as query parameters
            if ("pid".equals(name)) continue;
            if ("wildcard_serial".equals(name)) continue;

            builder.append(firstParam ? "?" : "&");
            builder.append(name).append("=");

            String value = params.get(name);
            try {
                // If encoding fails the raw value is written.
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                LogUtils.logWarning("com.selbero.azimov.Nav", "urlString", e);
            }
            builder.append(value);
            firstParam = false;
        }

        return builder.toString();
    }

    public void setImageUrl(String value) {
        putParam("image_url", value);
    }

    public void setInterstitialFgUrl(String value) {
        putParam("interstitial_fg_url", value);
    }

    public String getBarcodeFormat() {
        return getParamOrEmpty("barcode_format");
    }

    public String getBarcodeTitle() {
        return getParamOrEmpty("barcode_title");
    }

    /**
     * -1 when the link gives no width.
     */
    public int getBarcodeWidth() {
        // A missing value passes "" to toLong, which yields -1.
        return (int) toLong(getParamOrEmpty("barcode_width"));
    }

    /**
     * -1 when the link gives no height.
     */
    public int getBarcodeHeight() {
        return (int) toLong(getParamOrEmpty("barcode_height"));
    }

    public String getBeaconActionId() {
        return getParamOrEmpty("beacon_action_id");
    }

    public String getBeaconMajor() {
        return getParamOrEmpty("beacon_major");
    }

    /**
     * The pid is left out of built URLs but stays in params, so it still counts in equals.
     */
    public void setPid(String customDbName) {
        if (customDbName != null && customDbName.length() != 0) {
            this.params.put("pid", customDbName);
        } else {
            this.params.remove("pid");
        }
    }

    public String getCategory() {
        return this.params.get("category");
    }

    public void setSerial(String value) {
        putParam("serial", value);
    }

    /**
     * Arrays.asList gives a fixed-size list; adding or removing elements throws.
     */
    public List<String> getDetailDisplayTypes() {
        String displayTypes = getParamOrEmpty("detail_display_types");
        return Arrays.asList(TextUtils.isEmpty(displayTypes) ? new String[0] : displayTypes.split(","));
    }

    public void setTab(String value) {
        putParam("tab", value);
    }

    public void setTargetUrl(String value) {
        putParam("target_url", value);
    }

    public void setTitle(String value) {
        putParam("title", value);
    }

    public void setWildcardSerial(String value) {
        putParam("wildcard_serial", value);
    }

    /**
     * replace removes every "android_" in the key, not just a leading one, so "my_android_key"
     * becomes "my_key"; null stays null.
     */
    private static String resolveParamAlias(String key) {
        String realKey = null;
        String strippedKey;
        if (key == null) {
            strippedKey = null;
        } else {
            strippedKey = key.replace("android_", "");
        }
        if (strippedKey != null) {
            realKey = paramAliases.get(strippedKey);
        }
        return realKey != null ? realKey : strippedKey;
    }

    /**
     * Stores "1" or removes the key, while putBool stores "true" or "false"; getBool accepts
     * either form.
     */
    private void putParamFlag(String key, boolean on) {
        if (on) {
            this.params.put(key, "1");
        } else {
            this.params.remove(key);
        }
    }

    public String getGroupId() {
        return this.params.get("group_id");
    }

    public boolean isHideCellImage() {
        return getBoolParam("hide_cell_image");
    }

    public String getHtml() {
        return this.params.get("html");
    }

    /**
     * Counts keys of the JSON object whose value is also present on this nav: "*" matches any
     * present value, and otherwise the comma-split JSON list is tested against the nav's list with
     * ArrayUtils.isSubsetOf. Keys missing on the nav add nothing, and unreadable entries are
     * logged and skipped.
     */
    public int countMatches(JSONObject obj) {
        Iterator<String> keys = obj.keys();
        int count = 0;
        while (keys.hasNext()) {
            try {
                String key = keys.next();
                String value = obj.getString(key);
                String navValue = this.params.get(key);
                if (!(value == null || navValue == null)) {
                    if ("*".equals(value)) {
                        count++;
                    } else if (ArrayUtils.isSubsetOf(value.split(","), navValue.split(","))) {
                        count++;
                    }
                }
            } catch (JSONException e) {
                LogUtils.logVerbose("com.selbero.azimov.Nav", e.getMessage());
            }
        }
        return count;
    }

    public String getAlertCancelUrl() {
        return getParamOrEmpty("alert_cancel_url");
    }

    public String getAlertChannelId() {
        return getParamOrEmpty("alert_channel_id");
    }

    public void setBeaconActionId(String value) {
        putParam("beacon_action_id", value);
    }

    public String getAlertOk() {
        return getParamOrEmpty("alert_ok");
    }

    public String getAlertOkUrl() {
        return getParamOrEmpty("alert_ok_url");
    }

    public String getImageUrl() {
        return getParamOrEmpty("image_url");
    }

    public String getAction() {
        return this.params.get("action");
    }

    /**
     * An explicit ad_page wins, then the fixed names for a few paths, then the path without its
     * leading slash, e.g. "/venues" gives "venues".
     */
    public String getAdPage() {
        String adPage = this.params.get("ad_page");
        if (adPage == null && "/schedule".equals(this.path)) {
            adPage = "event";
        }
        if (adPage == null && "/attendee_categories".equals(this.path)) {
            adPage = "attendee_categories";
        }
        if (adPage == null && "/attendees".equals(this.path)) {
            adPage = "attendees";
        }
        if (adPage == null) {
            adPage = this.path.substring(1);
        }
        return adPage;
    }

    public void setBeaconMajor(String value) {
        putParam("beacon_major", value);
    }

    public String getParamOrEmpty(String key) {
        key = this.params.get(key);
        if (key == null) {
            return "";
        }
        return key;
    }

    /**
     * The nav is rebuilt from its own scheme-less URL so the copy can drop alert_message without
     * changing this nav. The copy's full link goes into an intent for the main activity, placed on
     * a back stack built from DualPanelActivity's parents, and the notification id is used as both
     * the extra and the request code.
     */
    public PendingIntent createPendingIntent(int notificationId) {
        Nav nav = new Nav(Uri.parse(toUrl(false)));
        nav.setAlertMessage(null);
        Context appContext = Controller.getAppContext();
        Intent intent = new Intent(appContext, Loader.getMainActivityClass());
        intent.putExtra("navigation", nav.toAndroidUri());
        intent.putExtra("com.selbero.azimov.constants.NOTIFICATION_ID", notificationId);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(appContext);
        stackBuilder.addParentStack(DualPanelActivity.class);
        stackBuilder.addNextIntent(intent);
        // FLAG_UPDATE_CURRENT, so an existing intent with the same request code gets the new
        // extras.
        return stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Unregistered paths keep a null class name; screen parameters are loaded before the tab
     * rules, so configured tabs can reroute the nav.
     */
    public Nav(String route) {
        this.host = "";
        this.params = new HashMap();
        this.isActivity = null;
        this.path = resolveAlias(route);
        this.className = classNameOf(this.path);
        this.fragmentFactory = fragmentFactoryOf(this.path);
        this.hasScheme = false;
        loadScreenParams();
        applyNavRules();
    }

    public void setAlertChannelId(String value) {
        putParam("alert_channel_id", value);
    }

    public static void addAlias(String alias, String realPath) {
        // A later alias for the same name replaces the earlier one.
        pathAliases.put(alias, realPath);
    }

    public void setEditing(boolean on) {
        putParamFlag("editing", on);
    }

    /**
     * The factory result is used as is; only the reflective fallback attaches a navigation bundle.
     * A target that is not a Fragment, such as an activity, or one that fails to construct, gives
     * null.
     */
    public Fragment createFragment() {
        FragmentFactory factory = this.fragmentFactory;
        Fragment fragment = factory == null ? null : factory.create(this);
        if (fragment == null) {
            Class targetClass = AppUtils.loadClass(this.className);
            if (targetClass != null) {
                try {
                    Object instance = targetClass.newInstance();
                    if (instance instanceof Fragment) {
                        fragment = (Fragment) instance;
                        Bundle bundle = new Bundle();
                        NavigationBundles.putNavigation(this, bundle);
                        fragment.setArguments(bundle);
                    }
                } catch (IllegalAccessException e) {
                    LogUtils.logVerbose("com.selbero.azimov.Nav", "IllegalAccessException: " + e.getMessage());
                } catch (InstantiationException e2) {
                    LogUtils.logVerbose("com.selbero.azimov.Nav", "InstantiationException: " + e2.getMessage());
                }
            }
        }
        return fragment;
    }

    public void setAlertMessage(String value) {
        putParam("alert_message", value);
    }

    public String getAlertCancel() {
        return getParamOrEmpty("alert_cancel");
    }

    public String getAlertPictureUrl() {
        return getParamOrEmpty("alert_picture_url");
    }

    /**
     * Converts via the string form and delegates to the Uri constructor.
     */
    @Deprecated
    public Nav(URI uri) {
        this(Uri.parse(uri.toString()));
    }

    public Nav(Uri uri) {
        this.host = "";
        this.params = new HashMap();
        this.isActivity = null;
        // A null link, and later an empty path, return early with a null path, no screen
        // parameters and hasScheme left false.
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        // A link without a scheme, or whose scheme has a slash in it, gets the current database
        // name as scheme, e.g. "/about?title=Hi" becomes "<db>:///about?title=Hi".
        if (scheme == null || scheme.contains("/")) {
            uri = Uri.parse(AppStorage.getCurrentDbName() + "://" + uri.toString());
        }
        this.host = uri.getHost();
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Trace: "/events/123" splits to ["", "events", "123"], giving path "/events" and wildcard
        // serial "123"; "/a/b/c" gives "/a/b" and "c".
        String[] split = path.split("/");
        // Trace: "/custom/about" splits to ["", "custom", "about"] and is copied from index 1 to
        // ["custom", "about"], so index 1 again holds the first real segment.
        if (split.length > 1 && split[1].equals("custom")) {
            this.isCustom = true;
            String[] trimmed = new String[split.length - 1];
            System.arraycopy(split, 1, trimmed, 0, trimmed.length);
            split = trimmed;
        }
        if (!parseOldPinSharingFormat(split, uri)) {
            StringBuilder stringBuilder = new StringBuilder();
            if (split.length > 1) {
                stringBuilder.append("/");
                stringBuilder.append(split[1]);
            }
            if (split.length > 2) {
                int i = 2;
                while (i < split.length - 1) {
                    stringBuilder.append("/");
                    stringBuilder.append(split[i]);
                    i++;
                }
                setWildcardSerial(split[split.length - 1]);
            }
            this.path = stringBuilder.toString();
            // A path of "/" splits to an empty array and leaves the path empty; with host
            // "xomo_debug" it becomes "/xomo_debug", which the alias turns into "/debug".
            if (this.path != null && this.path.length() == 0 && "xomo_debug".equals(uri.getHost())) {
                this.path = "/xomo_debug";
            }
            this.path = resolveAlias(this.path);
            Nav nav = navByPath.get(this.path);
            if (nav != null) {
                this.className = nav.className;
                this.fragmentFactory = nav.fragmentFactory;
            }
        }
        Set<String> queryNames = new HashSet<>();
        try {
            // If the names cannot be read, the link contributes no query parameters.
            queryNames = uri.getQueryParameterNames();
        } catch (IllegalArgumentException e) {
            LogUtils.logVerbose("com.selbero.azimov.Nav", e.getMessage());
        }
        String fgUrl = null;
        for (String name : queryNames) {
            String value = uri.getQueryParameter(name);
            String key = resolveParamAlias(name);
            // Parameters with an empty key or an empty value are dropped.
            if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {
                if ("interstitial_fg_url".equals(key)) {
                    // Handled after the loop so the redirect carries every other parameter.
                    fgUrl = value;
                } else {
                    value = processParam(key, value);
                    this.params.put(key, value);
                }
            }
        }
        if (fgUrl != null) {
            this.params.put("interstitial_fg_url", processParam("interstitial_fg_url", fgUrl));
        }
        // The class and factory are not updated here; applyNavRules does that afterwards because
        // hasTabs() is true.
        if (!("/tabs".equals(this.path) || !this.params.containsKey("tabs"))) {
            this.path = "/tabs";
        }
        if ("/tabs".equals(this.path)) {
            this.params.put("dont_track_screen", "1");
        }
        this.hasScheme = uri.getScheme() != null;
        // Screen parameters override query parameters with the same key.
        loadScreenParams();
        applyNavRules();
    }

    public int getInt(String key) {
        // -1 when the key is missing or not an integer.
        return getInt(key, -1);
    }

    private void putBool(String key, boolean value) {
        this.params.put(key, String.valueOf(value));
    }

    private void putInt(String key, int value) {
        this.params.put(key, Integer.toString(value));
    }

    /**
     * Tries the path first, then only the first obj type, first by nav and then by kind; the
     * remaining types are never tried.
     */
    private DataObject findItem(long serial) {
        String firstType;
        String[] objTypes = getObjTypes();
        if (objTypes == null || objTypes.length == 0) {
            firstType = null;
        } else {
            firstType = objTypes[0];
        }
        DataObject item = DataObject.createByNav(this.path, serial);
        if (item == null && !TextUtils.isEmpty(firstType)) {
            item = DataObject.createByNav(firstType, serial);
            if (item == null) {
                item = DataObject.createByKind(firstType, serial);
            }
        }
        return item;
    }

    public void setTabs(JSONArray tabs) {
        // When JsonArrayUtils.isEmpty reports the array empty, nothing is written and any existing
        // tabs stay.
        if (!JsonArrayUtils.isEmpty(tabs)) {
            putParam("tabs", tabs.toString());
        }
    }

    /**
     * The path comes from the object's default title, and the delegated constructor has already
     * applied the nav rules before types and serials are set. Trace: serial "42" and original
     * "abc" store both and use "42" as wildcard; with no serial the wildcard is "abc"; with
     * neither, the empty wildcard is removed.
     */
    public Nav(DataObject dataObject) {
        this(resolveAlias(dataObject.getDefaultTitle()));
        setObjTypes(new String[]{dataObject.getType()});
        String serialText = dataObject.getSerialText();
        if (serialText != null) {
            setSerial(serialText);
        } else {
            serialText = "";
        }
        String originalSerial = dataObject.getOriginalSerial();
        if (originalSerial != null) {
            setOriginalSerial(originalSerial);
            if (!TextUtils.isEmpty(serialText)) {
                originalSerial = serialText;
            }
        } else {
            originalSerial = serialText;
        }
        setWildcardSerial(originalSerial);
        setPid(AppStorage.getCurrentDbName());
    }

    /**
     * host and isCustom are left at their defaults, and the activity check is recomputed for the
     * copy.
     */
    private Nav(Nav nav) {
        this.host = "";
        this.params = new HashMap();
        this.isActivity = null;
        copyFrom(nav);
    }

    public void mergeParams(JSONObject object) {
        // Overwrites existing keys and stores values without processParam, so placeholders and
        // interstitial rerouting are not applied.
        mergeParamsIfAbsent(object, false);
    }

    /**
     * When keepExisting is true, keys already present are kept. The presence check uses the key before alias
     * resolution, while the value is stored under the resolved alias, so an aliased key can still
     * overwrite an existing value.
     */
    public void mergeParamsIfAbsent(JSONObject obj, boolean keepExisting) {
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            try {
                String key = keys.next();
                if (!(keepExisting && this.params.get(key) != null)) {
                    String value = obj.getString(key);
                    key = resolveParamAlias(key);
                    this.params.put(key, value);
                }
            } catch (JSONException e) {
                LogUtils.logVerbose("com.selbero.azimov.Nav", e.getMessage());
            }
        }
    }

    public void setMenuId(int menu_id) {
        putInt("menu_id", menu_id);
    }

    /**
     * The params map is copied, so changing the copy's parameters never affects the source.
     */
    private void copyFrom(Nav nav) {
        this.path = nav.path;
        this.className = nav.className;
        this.params = new HashMap(nav.params);
        this.fragmentFactory = nav.fragmentFactory;
        this.hasScheme = nav.hasScheme;
    }

    public static void registerPath(String route, String routeTarget) {
        register(route, routeTarget, null);
    }

    /**
     * The template is stored under its alias-resolved path; a null target keeps it out of the
     * class-name map.
     */
    private static void register(String route, String routeTarget, FragmentFactory fragmentFactory) {
        Nav nav = new Nav(route, routeTarget, null, fragmentFactory, false);
        navByPath.put(nav.getPath(), nav);
        if (routeTarget != null) {
            navByClassName.put(routeTarget, nav);
        }
    }

    public static Nav forClass(Class requiredClass) {
        // Uses the fully qualified class name, so it only finds classes registered with that exact
        // name.
        return copyForClassName(requiredClass.getName());
    }

    public void setLocation(Location location) {
        // Null removes both coordinates together, so getLocation never sees only one of them.
        if (location == null) {
            this.params.remove("lat");
            this.params.remove("lng");
        } else {
            this.params.put("lat", Double.toString(location.getLatitude()));
            this.params.put("lng", Double.toString(location.getLongitude()));
        }
    }

    public boolean getBoolParam(String key) {
        return getBool(key, false);
    }

    /**
     * "1" or "true" in any case gives true; other non-empty text such as "0" or "yes" gives false;
     * null or empty gives the default.
     */
    public boolean getBool(String key, boolean def) {
        String value = this.params.get(key);
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        return "1".equals(value) || Boolean.parseBoolean(value);
    }

    /**
     * Non-numeric text is logged and gives the default, the same as a missing key.
     */
    public int getInt(String key, int def) {
        String value = this.params.get(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                LogUtils.logWarning("com.selbero.azimov.Nav", "getQueryInt", e);
                return def;
            }
        }
        return def;
    }

    /**
     * Items that contain commas would read back as separate items through getList.
     */
    private void putList(String key, String[] list) {
        if (list != null && list.length != 0) {
            this.params.put(key, TextUtils.join(",", list));
        } else {
            this.params.remove(key);
        }
    }

    /**
     * Stored even when the serial is -1, since the text "-1" is not empty.
     */
    public void setDirectionsVenue(long venueSerial) {
        putParam("directions_venue", String.valueOf(venueSerial));
    }

    public void setObjTypes(String[] types) {
        putList("obj_types", types);
    }

    // Legacy pin links: "pin/.../<lat>_<lng>_<message>" or a host of that form
    private boolean parseOldPinSharingFormat(String[] pathParts, Uri uri) {
        String pinText;
        // The array passed in starts with the empty string before the first slash, so "pin" is
        // looked for at index 1.
        if (pathParts.length > 1 && "pin".equals(pathParts[1])) {
            // Trace: "/pin/12.5_-3.25_Hi" gives pin text "12.5_-3.25_Hi", latitude 12.5, longitude
            // -3.25 and message "Hi"; text after a further underscore is ignored.
            pinText = pathParts[pathParts.length - 1];
        } else if (pathParts.length == 1 && pathParts[0].length() == 0) {
            pinText = uri.getHost();
        } else {
            pinText = null;
        }
        if (pinText != null) {
            String[] pinParts = pinText.split("_");
            // At least three underscore parts are needed, so a pin with only latitude and
            // longitude is not accepted.
            if (pinParts.length > 2) {
                try {
                    double latitude = Double.parseDouble(pinParts[0]);
                    double longitude = Double.parseDouble(pinParts[1]);
                    // Only the class name is copied from the registry; the factory stays unset.
                    this.path = "/share_pin";
                    Nav nav = navByPath.get(this.path);
                    if (nav != null) {
                        this.className = nav.className;
                    }
                    setFullscreen(true);
                    setLocation(GeoUtils.createLocation(Double.valueOf(latitude), Double.valueOf(longitude)));
                    if (pinParts.length > 2) {
                        try {
                            setMessage(URLDecoder.decode(pinParts[2], "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            LogUtils.logWarning("com.selbero.azimov.Nav", "parseOldPinSharingFormat", e);
                        }
                    }
                    // Returning true skips the normal path parsing, while the caller still reads
                    // the query parameters.
                    return true;
                } catch (NumberFormatException e2) {
                    // Non-numeric coordinates fall back to normal path parsing.
                    return false;
                }
            }
        }
        return false;
    }

    public void setAlertBackground(boolean on) {
        putParamFlag("alert_background", on);
    }

    public void setRedirect(URI uri) {
        // The URI's text is stored; an empty URI removes the key.
        putParam("redirect", uri.toString());
    }

    public void setSearchTabs(JSONArray tabs) {
        if (!JsonArrayUtils.isEmpty(tabs)) {
            putParam("search_tabs", tabs.toString());
        }
    }

    public boolean isDontTrackScreen() {
        // Set for every nav parsed onto the "/tabs" path.
        return getBoolParam("dont_track_screen");
    }

    /**
     * Lets a path build its own fragment; returning null makes createFragment fall back to
     * reflective instantiation of the class name.
     */
    public interface FragmentFactory {
        Fragment create(Nav nav);
    }
}
