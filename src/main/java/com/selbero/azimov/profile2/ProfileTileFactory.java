/*
 * Builds the profile screen's action tiles from a JSON array in the configuration, falling back to
 * a fixed default set when none is configured or the JSON fails to parse. getTiles passes each
 * entry to parseTile, which takes the tile type from the "type" field or infers it from the link,
 * then creates the matching tile and applies color, text, login flag, height and column span.
 * Tiles whose isAvailable is false are dropped. In both paths, height and column span defaults
 * come from the theme.
 */
package com.selbero.azimov.profile2;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds2;
import app.config.ConfigValues;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.profiletiles.InboxTile;
import com.selbero.azimov.profiletiles.NotesTile;
import com.selbero.azimov.profiletiles.RegistrationTile;
import com.selbero.azimov.profiletiles.RolesTile;
import com.selbero.azimov.profiletiles.SettingsTile;
import com.selbero.azimov.profiletiles.WebsiteTile;
import com.selbero.azimov.preferences.ActionItemProvider;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileTileFactory implements ProfileTileSource {

    @Override
    public List<ActionItemProvider> getTiles() {

        String tilesString = ConfigValues.myProfileTile();
        List<ActionItemProvider> actionItems = null;

        // A configured but empty array such as "[]" yields an empty list, not the defaults; only
        // an empty config string or a parse error falls back.
        if (!TextUtils.isEmpty(tilesString)) {
            List<ActionItemProvider> parsedItems = new ArrayList<ActionItemProvider>();

            try {

                JSONArray tiles = new JSONArray(tilesString);

                for (int i = 0; i < tiles.length(); i++) {
                    JSONObject tileObject = tiles.getJSONObject(i);
                    ActionItemProvider tile = parseTile(tileObject);

                    if (tile != null && tile.isAvailable(Controller.getAppContext())) {
                        parsedItems.add(tile);
                    }

                }
                actionItems = parsedItems;
            } catch (JSONException ex) {
                LogUtils.logWarning("ProfileTileFactory", "getMyProfileTiles", ex);
            }

        }

        if (actionItems == null) {
            actionItems = getDefaultTiles();
        }

        return actionItems;
    }

    protected List<ActionItemProvider> getDefaultTiles() {

        // The theme defaults are column span 1 and height 130 when the theme does not set them.
        final int defaultColSpan = ThemeManager.getIntegerOrDefault("my_profile_tile_default_tile_col_span", 1);
        final int defaultHeight = ThemeManager.getIntegerOrDefault("my_profile_tile_default_tile_height", 130);

        Context context = Controller.getApplicationInstance();

        List<ActionItemProvider> tiles = new ArrayList<ActionItemProvider>();

        tiles.add(new NotesTile(context.getString(StringResourceIds2.attendee_my_profile_notes)));
        tiles.add(new InboxTile(context.getString(StringResourceIds2.attendee_my_profile_inbox)));


        boolean showSettings = ConfigValues.myProfileShowSettings();
        boolean showSettingsInTop = ConfigValues.myProfileShowSettingsInTopBar();

        // The settings tile is added only when settings are shown and not placed in the top bar.
        if (showSettings && !showSettingsInTop) {
            tiles.add(new SettingsTile(context.getString(StringResourceIds2.attendee_my_profile_settings)));
        }
        List<ActionItemProvider> actionItems = new ArrayList<ActionItemProvider>();

        for (ActionItemProvider tile : tiles) {
            if (tile.isAvailable(context)) {
                actionItems.add(tile);
            }

            // Height goes to setSubtitleRes and column span to setIconRes, the same pairing
            // parseTile uses. Every tile is set, including ones filtered out above.
            tile.setSubtitleRes(defaultHeight);
            tile.setIconRes(defaultColSpan);
        }

        return actionItems;
    }

    protected ActionItemProvider parseTile(JSONObject tileObject) throws JSONException {

        final int defaultColSpan = ThemeManager.getIntegerOrDefault("my_profile_tile_default_tile_col_span", 1);
        final int defaultHeight = ThemeManager.getIntegerOrDefault("my_profile_tile_default_tile_height", 130);

        ActionItemProvider tile = null;

        String title = tileObject.optString("title");
        String typeString = tileObject.optString("type");
        TileType type = null;

        if (typeString != null) {
            try {
                // Matching ignores case, so "inbox" selects INBOX. An unknown or empty value
                // throws and leaves type null, so the link decides instead.
                type = TileType.valueOf(typeString.toUpperCase());
            } catch (IllegalArgumentException ex) {
                type = null;
            }
        }

        String link = tileObject.optString("link_url");

        // Fall back to the "url" key
        if (TextUtils.isEmpty(link)) {
            link = tileObject.optString("url");
        }

        // An explicit type always wins, and the link only decides when no type was resolved. Any
        // link not matching the listed paths becomes WEBSITE, e.g. "/agenda". A missing link reads
        // as an empty string, so it also becomes WEBSITE and then yields no tile below.
        if (type == null && link != null) {
            if (link.equals("/inbox")) {
                type = TileType.INBOX;
            } else if (link.equals("/notes")) {
                type = TileType.NOTES;
            } else if (link.equals("/qr_viewer")) {
                type = TileType.QR_VIEWER;
            } else if (link.startsWith("/barcode_viewer")) {
                type = TileType.BARCODE_VIEWER;
            } else if (link.equals("/settings")) {
                type = TileType.SETTINGS;
            } else {
                type = TileType.WEBSITE;
            }
        }

        if (type == null) {
            LogUtils.logWtf("ProfileTileFactory", "Invalid profile tile type: " + typeString);
            return null;
        }

        switch (type) {
            case NOTES:
                tile = new NotesTile(title);
                break;
            case INBOX:
                tile = new InboxTile(title);
                break;
            case SETTINGS:
                tile = new SettingsTile(title);
                break;
            case QR_VIEWER:
                // QR and Code 39 tiles ignore the configured link and build a fixed barcode_viewer
                // path: 512x512 for QR and 512x256 for Code 39.
                tile = createLinkTile(title, "/barcode_viewer?barcode_format=" + com.google.zxing.BarcodeFormat.QR_CODE + "&width=512&height=512");
                break;
            case BARCODE_CODE_39:
                tile = createLinkTile(title, "/barcode_viewer?barcode_format=" + com.google.zxing.BarcodeFormat.CODE_39 + "&width=512&height=256");
                break;
            case BARCODE_VIEWER:
                tile = createLinkTile(title, link);
                break;
            case WEBSITE:
                // A website tile needs a link; without one the entry is skipped rather than
                // failing the whole list.
                if (TextUtils.isEmpty(link)) {
                    return null;
                }
                tile = new WebsiteTile(title, link);
                break;
            case ROLES:
                tile = new RolesTile(title);
                break;
        }

        String colorCode = tileObject.optString("titleColor");

        if (!TextUtils.isEmpty(colorCode)) {
            // A color string that does not parse leaves the tile unchanged.
            Integer color = ViewUtil.parseHexColor(colorCode);

            if (color != null) {
                tile.setBadgeCount(color);
            }
        }

        String subtitle = tileObject.optString("thumb-android");

        if (!TextUtils.isEmpty(subtitle)) {
            tile.setTitleText(subtitle);
        }

        // "needs_login" may be a boolean or 0/1
        boolean needsLogin;
        try {
            // getBoolean throws for a number, so 1 or 0 is read through optInt; a missing key
            // reads as 0 and gives false.
            needsLogin = tileObject.getBoolean("needs_login");
        } catch (JSONException ex) {
            needsLogin = tileObject.optInt("needs_login", 0) == 1;
        }

        tile.setVisible(needsLogin);

        // Per-entry height and column_span override the theme defaults computed above.
        final int height = tileObject.optInt("height", defaultHeight);
        tile.setSubtitleRes(height);
        final int colSpan = tileObject.optInt("column_span", defaultColSpan);
        tile.setIconRes(colSpan);

        return tile;
    }

    /**
     * Link tiles are created as RegistrationTile; subclasses can override this to supply a
     * different tile.
     */
    protected RegistrationTile createLinkTile(String title, String url) {
        return new RegistrationTile(title, url);
    }


    public enum TileType {
        NOTES,
        INBOX,
        SETTINGS,
        WEBSITE,
        BARCODE_VIEWER,
        QR_VIEWER,
        BARCODE_CODE_39,
        ROLES
    }
}
