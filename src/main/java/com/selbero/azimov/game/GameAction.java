/*
 * Parses one game action, with its nested child actions, from JSON and carries it between Android
 * components as a Parcelable. The constructor derives the event type from the key and picks the
 * picture by whether an unlock object is present. It builds each child through the same
 * constructor with the same locked picture. GameActionsTab builds these objects and indexes them
 * by key, while getSubtitle and getVisibleChildren derive display data from the parsed fields.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.selbero.azimov.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents a game action to be performed
 */
@SuppressWarnings("unused")
public class GameAction implements Parcelable {
    private String label;
    private String description;
    private String pictureUrl;
    private String type;
    private Integer value;
    private Integer maxUses;
    /**
     * Present only when the JSON has a "user" object; its presence also decides which picture is
     * used and whether getSubtitle returns any text.
     */
    private GameActionUnlock user;
    private List<GameAction> children = new ArrayList<>();
    private String key;
    private Boolean visible;

    /**
     * Create a new instance of the action model object from json
     *
     * @param json the json object
     * @param lockedUrl the picture url used while the action is locked
     */
    public GameAction(JSONObject json, String lockedUrl) {
        label = json.optString("label");
        description = json.optString("desc");
        visible = json.optBoolean("visible", true);

        // has() is checked first so a missing value stays null instead of becoming optInt's
        // default of 0; maxUses follows the same rule.
        value = json.has("value") ? json.optInt("value") : null;
        maxUses = json.has("max_uses") ? json.optInt("max_uses") : null;

        // event type
        key = json.optString("key", "");
        try {
            // A key such as "enable_bluetooth" becomes ENABLE_BLUETOOTH; an empty or unknown key
            // makes valueOf throw, and the type falls back to CODE.
            EventType eventType = EventType.valueOf(key.toUpperCase());
            type = eventType.toString();
        } catch (IllegalArgumentException ignored) {
            type = EventType.CODE.toString();
        }

        // user
        if (json.has("user")) {
            user = new GameActionUnlock(json.optJSONObject("user"));
        }

        // picture url
        if (user == null) {
            // Without an unlock the JSON picture is ignored and the tab's locked picture is shown
            // instead.
            pictureUrl = lockedUrl;
        } else {
            pictureUrl = json.optString("picture_url");
        }

        // children
        JSONArray childrenJson = json.optJSONArray("children");
        if (childrenJson != null) {
            children = new ArrayList<>(childrenJson.length());
            for (int i = 0; i < childrenJson.length(); i++) {
                JSONObject childJson = childrenJson.optJSONObject(i);
                if (childJson != null) {
                    // Children inherit the same locked picture; array entries that are not objects
                    // are skipped.
                    children.add(new GameAction(childJson, lockedUrl));
                }
            }
        }
    }

    /**
     * Create an empty action
     */
    public GameAction() {
    }

    public String getKey() {
        return key;
    }

    public List<GameAction> getChildren() {
        return children;
    }

    public String getSubtitle() {
        // Text appears only with an unlock and when maxUses is not exactly 1. For a count of 2:
        // maxUses 5 gives "2/5", maxUses null or 0 gives "2", and maxUses 1 gives null.
        if (user != null && (maxUses == null || maxUses != 1)) {
            String subtitle = user.getCount().toString();

            // display the max allowed uses
            if (maxUses != null && maxUses > 1) {
                subtitle += "/" + maxUses;
            }

            return subtitle;
        } else {
            return null;
        }
    }

    public String getDescription() {
        return description;
    }

    public String getLabel() {
        return label;
    }

    public Integer getMaxUses() {
        return maxUses;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public Integer getValue() {
        return value;
    }

    public GameActionUnlock getUser() {
        return user;
    }

    /**
     * Get a list of the actions visible children
     *
     * @return the visible children, or null if there are no children
     */
    public ArrayList<GameAction> getVisibleChildren() {
        if (children == null) {
            return null;
        }

        ArrayList<GameAction> visibleChildren = new ArrayList<>(children.size());
        for (GameAction child : children) {
            // Only direct children are filtered; their own children are returned untouched.
            if (child.isVisible()) {
                visibleChildren.add(child);
            }
        }

        return visibleChildren;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(description);
        dest.writeString(pictureUrl);
        dest.writeString(type);
        dest.writeValue(value);
        dest.writeValue(maxUses);
        dest.writeParcelable(user, 0);
        dest.writeTypedList(children);
        dest.writeValue(visible);
        dest.writeString(key);
    }

    private GameAction(Parcel in) {
        label = in.readString();
        description = in.readString();
        pictureUrl = in.readString();
        type = in.readString();
        value = (Integer) in.readValue(Integer.class.getClassLoader());
        maxUses = (Integer) in.readValue(Integer.class.getClassLoader());
        user = in.readParcelable(GameActionUnlock.class.getClassLoader());
        // Reads into the list made by the field initializer; the reads must mirror writeToParcel
        // exactly, including visible before key.
        in.readTypedList(children, GameAction.CREATOR);
        visible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        key = in.readString();
    }

    public static final Parcelable.Creator<GameAction> CREATOR = new Parcelable.Creator<GameAction>() {
        public GameAction createFromParcel(Parcel in) {
            return new GameAction(in);
        }

        public GameAction[] newArray(int size) {
            return new GameAction[size];
        }
    };

    public boolean hasUser() {
        return user != null;
    }

    public Boolean isVisible() {
        return this.visible;
    }
}
