/*
 * Builds a screen's display title, analytics url and needed semantics from a nav item and raw
 * config strings. The constructor resolves the title first, then the url, which falls back to that
 * title, then keeps only the required keys of the semantics JSON and stores the tabs array as
 * given. Both title and url text go through pickLocalized, which fills in the nav item's tokens
 * and picks the first '|'-separated option that resolves.
 */
package app.info;

import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.DataObject;

import app.extensions.LogHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenConfig {

    private String url;
    private String title;
    private JSONArray items;
    private Map<String, String> semantics = new HashMap<>();

    /**
     * Resolves the title, the url and the required semantics of a screen.
     */
    public ScreenConfig(Nav nav, String content, String linkPattern, boolean ignoreAnalytics,
                        String semanticsMeta, Set<String> requiredSemantics, JSONArray tabsEntry) {

        // The title must be set first, because resolveUrl falls back to getTitle() and
        // parseSemantics logs the title.
        resolveTitle(nav, content);
        // With analytics ignored, the url is "" and no pattern is resolved.
        if (ignoreAnalytics) {
            url = "";
        } else {
            resolveUrl(nav, linkPattern);
        }

        parseSemantics(semanticsMeta, requiredSemantics);
        items = tabsEntry;
    }

    /**
     * The item's title becomes the content, its analytics the link pattern, and its uri params the
     * semantics JSON.
     */
    public ScreenConfig(Nav nav, Set<String> requiredSemantics, ScreenItem item) {
        this(nav, item.getTitle(),
                item.getAnalytics(),
                item.getAnalyticsDisabled(),
                item.getUriParams(),
                requiredSemantics,
                item.getTabs());
    }

    private void resolveUrl(Nav nav, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            // default to the title
            pattern = getTitle();
        }

        // if we don't have one, default to navigation
        if (TextUtils.isEmpty(pattern)) {
            pattern = nav.getTitle();
        }

        if (!TextUtils.isEmpty(pattern)) {
            // replace {:nav.<param>:} tokens with the nav parameters
            Pattern pNav = Pattern.compile("\\{:nav\\.(.+?):\\}");
            Matcher mNav = pNav.matcher(pattern);

            while (mNav.find()) {
                String token = mNav.group();
                String param = token.replace("{:nav.", "").replace(":}", "");

                // resolve value
                param = nav.getParamOrEmpty(param);
                pattern = pattern.replace(token, param);
            }

            // Localizing can empty the pattern, for example when a SEMANTICS_ option fails, so the
            // nav title is tried once more.
            pattern = pickLocalized(nav, pattern);

            if (TextUtils.isEmpty(pattern)) {
                pattern = nav.getTitle();
            }
        }

        // The url is never left null, only empty.
        if (pattern == null) {
            url = "";
        } else {
            url = pattern;
        }
    }

    private static final CharSequence semanticsPrefix = "SEMANTICS_";

    /**
     * The parameter holds the title content, not a url; a null result is stored as "" so the title
     * is never null.
     */
    private void resolveTitle(Nav nav, String url) {
        url = pickLocalized(nav, url);
        if (url == null) {
            url = "";
        }
        title = url;
    }

    private String pickLocalized(Nav nav, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // replace the tokens of the nav item first
        DataObject event = nav.resolveItem();
        if (event != null) {
            url = event.replaceTokens(Controller.getAppContext(), url, null, false);
        }

        // options are separated by '|', the first one that resolves is used
        String[] options = url.split("\\|");
        for (String option : options) {
            String localized = option;

            // Example: for "SEMANTICS_a|Home", if the lookup of "SEMANTICS_a" is empty, "Home" is
            // tried and returned. The first option without the prefix always ends the loop.
            if (localized.contains(semanticsPrefix)) {
                localized = Settings2.getString2(option);
                if (TextUtils.isEmpty(localized)) {
                    // lookup failed, try the next option
                    continue;
                }
            }

            // an unresolved semantic is returned as empty
            if (localized.contains(semanticsPrefix)) {
                localized = "";
            }

            return localized;
        }

        // This is reached when no option resolved; text still holding the prefix becomes "".
        if (url.contains(semanticsPrefix)) {
            return "";
        }
        return url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getSemantics() {
        return semantics;
    }

    public JSONArray getItems() {
        return items;
    }

    /**
     * Keys not in requiredSemantics are dropped. Malformed JSON is logged with the title and keeps
     * any pairs already added.
     */
    private void parseSemantics(String semanticsMeta, Set<String> requiredSemantics) {
        if (!TextUtils.isEmpty(semanticsMeta)) {
            try {
                JSONObject jsonSemantics = new JSONObject(semanticsMeta);
                Iterator<String> iterator = jsonSemantics.keys();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    if (requiredSemantics.contains(next)) {
                        semantics.put(next, jsonSemantics.getString(next));
                    }
                }
            } catch (JSONException e) {
                LogHelper.logMessage("Screen", title + ": " + e.getMessage());
            }
        }
    }
}
